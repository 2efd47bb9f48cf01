/*
 * Fetches the logged-in customer's saved addresses from the store API and shows them through
 * CustomerAddressFragment. onCreate sets up the shared custom action bar (back arrow, cart badge
 * read from the "cart" preferences, title), then starts ReadJSONFeed with the customer id from the
 * "customer_info" preferences. The task shows the progress bar and posts to the API off the UI
 * thread. On return it parses the body as a JSON array and swaps the fragment into
 * customer_address_parent_layout. Leaving, by the arrow or the system key, plays the right-slide
 * pair that reverses the left-slide used on entry.
 */
package www.delfoo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * The customer's saved addresses, listed by CustomerAddressFragment.
 */
public class CustomerAddressActivity extends ActionBarActivity 
{
	/**
	 * Shared by onCreate, which looks it up, and ReadJSONFeed, which shows it before the request
	 * and hides it when the body arrives. It must be assigned before the task executes.
	 */
	ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_address);
		// Entry animation; onBackPressed plays the reverse pair.
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);        
        getSupportActionBar().setCustomView(R.layout.action_bar_item);
        
        LinearLayout back_btn_layout=(LinearLayout)findViewById(R.id.back_btn_layout);
        TextView back_btn=(TextView)findViewById(R.id.back_arrow);
        back_btn_layout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Goes through onBackPressed so the arrow gets the same exit animation as the
				// system back key.
				CustomerAddressActivity.this.onBackPressed();
			}        	
        });
        
        //------------------------ Set value for CART LAYOUT --------------------//
      	SharedPreferences pref_cart=getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
      	LinearLayout custom_cart_layout=(LinearLayout)findViewById(R.id.custom_cart_layout);
      	TextView cart_count=(TextView)findViewById(R.id.cart_count);
      	// Shows the stored count, or 0 when none has been stored. It is read once, so the badge
      	// does not follow cart changes made while this screen stays open.
      	cart_count.setText(""+pref_cart.getInt("cartcount", 0));
      	//------------------------------------------------------------------------//
      	
      	//*********** Set The BACK BUTTON and Heading **************//
        TextView title=(TextView)findViewById(R.id.heading_title);
        title.setText("Address");
        // The back arrow's text is a glyph that renders only in this icon font.
        Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font_awesome);
      	//*******************************************************************************//
        
        //*********** Frame cart button click event ***********//
        custom_cart_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent cart_activity=new Intent(CustomerAddressActivity.this,CartActivity.class);
				startActivity(cart_activity);
			}
        	
        });
        
        pb=(ProgressBar)findViewById(R.id.customer_address_progressBar);
        SharedPreferences pref=getApplicationContext().getSharedPreferences("customer_info", MODE_PRIVATE);
        
        // Without a stored id the default 0 is used, so the request asks for customer_id=0.
        String URL="http://beta.tastiva.example/index.php?route=api/customer/customerAddress&customer_id="+pref.getInt("customer_id", 0); 
        // The request runs asynchronously, so onCreate returns before any address is shown.
        new ReadJSONFeed().execute(URL);	
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	}
	
	private class ReadJSONFeed extends AsyncTask<String, String, String> 
	{
        protected void onPreExecute() 
        {
        	pb.setVisibility(View.VISIBLE);
        }

        /**
         * Any exception or a non-200 status leaves the builder empty, so the task returns ""
         * rather than failing. Lines are appended without their line breaks.
         */
        protected String doInBackground(String... urls) {
            HttpClient httpclient = new DefaultHttpClient();
            StringBuilder builder = new StringBuilder();
            HttpPost httppost=new HttpPost(urls[0]);
            try{
                HttpResponse response = httpclient.execute(httppost);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if(statusCode == HttpStatus.SC_OK){
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while((line = reader.readLine()) != null){
                        builder.append(line);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return builder.toString();
        }
        protected void onPostExecute(String result) {
            try 
            {
            	// Hidden before parsing, so the bar also disappears when parsing fails.
            	pb.setVisibility(View.INVISIBLE);
            		            	
                // An empty or non-array body throws here and ends in the "error" toast, with no
                // fragment added.
                JSONArray jArray=new JSONArray(result);
                
                // The fragment is added for an empty list too: it holds the "Add New" button.
                CustomerAddressFragment frg = new CustomerAddressFragment(getBaseContext(),jArray);
                FragmentManager manager=getSupportFragmentManager();
				FragmentTransaction ft=manager.beginTransaction();
				
				// replace rather than add, so running the task again still leaves a single address
				// fragment in the container.
				ft.replace( R.id.customer_address_parent_layout, frg, "Frag_Top_tag");
				ft.commit();
            }
            catch (Exception e) 
            {
                Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
                
        }
    }
}
