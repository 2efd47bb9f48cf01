package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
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

public class DealItem extends ActionBarActivity {

	Typeface font;
	
	/**
	 * Both come from the launching intent's extras and are passed on to ViewPagerAdapter;
	 * vendor_id is also appended to the request URL.
	 */
	String vendor_id,vendor_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_item);
		// This entry animation is paired with the reverse one set in onBackPressed.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setCustomView(R.layout.action_bar_item);	
	    TextView back_btn= (TextView)findViewById(R.id.back_arrow) ;
	    LinearLayout back_btn_layout= (LinearLayout)findViewById(R.id.back_btn_layout) ;
	    back_btn_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View clicked) {
				// Goes through onBackPressed so this control also gets the exit animation.
				DealItem.this.onBackPressed();
			}
		
		});
	    
	    font = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf"); 
	    Intent intent=getIntent();
	    vendor_id=intent.getStringExtra("vendor_id");
	    vendor_name=intent.getStringExtra("vendor_name");
	    
	    SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart",MODE_PRIVATE);
	    LinearLayout custom_cart_layout = (LinearLayout)findViewById(R.id.custom_cart_layout);
		  TextView cart_count= (TextView)findViewById(R.id.cart_count);
		  // The badge shows the int stored under "cartcount" in the "cart" preferences, or 0 if
		  // none is stored, and is read only once here.
		  cart_count.setText(pref_cart.getInt("cartcount", 0)+"");	
		
		TextView heading_title = (TextView)findViewById(R.id.heading_title);
		heading_title.setText(vendor_name);
		
		
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf"); 
		
		// The back arrow is drawn with the fontawesome typeface loaded from assets just above.
		back_btn.setTypeface(font_awesome);
		custom_cart_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View clicked) {
			
				Intent cart_activity = new Intent(DealItem.this,CartActivity.class);
				startActivity(cart_activity);
			}
		
		});
	 
		// vendor_id is concatenated as is; string concatenation turns a missing extra into the
		// text "null".
		String URL="http://beta.foodshop.example/index.php?route=api/vendor/getVendorDeals&vendor_id=" + vendor_id;	  
		new GetDealMenu().execute(URL);
		
	}
	
	   @Override
		public void onBackPressed() {
		   // super finishes the activity, and the transition set afterwards replaces the default
		   // exit animation.
		   super.onBackPressed();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
	private class GetDealMenu extends AsyncTask<String,String,String>
	 	{
	 	/**
	 	 * Created in onPreExecute on the main thread and dismissed in onPostExecute, also on the
	 	 * main thread.
	 	 */
	 	ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(DealItem.this, "","Please wait...", true);
		}
		/**
		 * Runs off the main thread. It returns the body lines joined without separators. A non-200
		 * status yields an empty string, and an exception yields whatever was read before it.
		 */
		protected String doInBackground(String... urls)
		{
			String generated_json = null;
			HttpClient httpclient = new DefaultHttpClient();
            StringBuilder builder = new StringBuilder();
            HttpPost httppost = new HttpPost(urls[0]);
             
            try {
            	
                HttpResponse response = httpclient.execute(httppost);
               
                StatusLine statusLine = response.getStatusLine();
               
                int statusCode = statusLine.getStatusCode();
              
                // Only a 200 reply's body is read.
                if (statusCode == HttpStatus.SC_OK) {
                	
                    HttpEntity entity = response.getEntity();
                   
                    InputStream content = entity.getContent();
                    
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                   
                    String line;
                    
                    // readLine drops line breaks, so the lines are joined directly; JSON parsing
                    // does not need them.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } 
            } 
            
            catch (Exception e) 
            {
                e.printStackTrace();
            }
 
            generated_json = builder.toString();
           
		          return generated_json;
		}

		protected void onPostExecute(String result)
		{

			 try {
		 			// Dismissing first closes the dialog even when parsing throws.
		 			dialog.dismiss();
				 	// An empty or non-array body throws here and ends in the toast below.
				 	JSONArray deal_array = new JSONArray(result);		 			
		 				ViewPagerAdapter adapter = new ViewPagerAdapter(DealItem.this,getBaseContext(),deal_array,vendor_id,vendor_name);
		 				ViewPager myPager = (ViewPager) findViewById(R.id.deal_item_view_pagger);
		 				myPager.setAdapter(adapter);
		 				myPager.setCurrentItem(0);
		 			
		 			
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		 	
		}
  }
}
