/*
 * Customer information screen: it builds the same custom action bar as the other account screens,
 * then fetches the customer's details and hands them to a fragment. onCreate assigns the progress
 * bar before starting ReadJSONFeed, because the task shows the bar in onPreExecute and hides it in
 * onPostExecute. The task downloads the response on a worker thread, then on the UI thread parses
 * it as a JSON array and swaps CustomerInfoFragment into customer_info_parent_layout. Any download
 * or parse failure ends with an "error" toast.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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

public class ActivityCustomerInfo extends ActionBarActivity 
{
	/**
	 * Shared between onCreate, which assigns it, and ReadJSONFeed, which toggles it; it must be
	 * set before the task is executed.
	 */
	ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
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
				ActivityCustomerInfo.this.onBackPressed();
			}        	
        });
        
        //------------------------ Set value for CART LAYOUT --------------------//
      	SharedPreferences pref_cart=getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
      	LinearLayout custom_cart_layout=(LinearLayout)findViewById(R.id.custom_cart_layout);
      	TextView cart_count=(TextView)findViewById(R.id.cart_count);
      	// Reads the cart size once, with 0 if nothing was stored.
      	cart_count.setText(""+pref_cart.getInt("cartcount", 0));
      	//------------------------------------------------------------------------//
      	
      	//*********** Set The BACK BUTTON and Heading **************//
        TextView title=(TextView)findViewById(R.id.heading_title);
        title.setText("Information");
        Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font_awesome);
      	//*******************************************************************************//
        
        //*********** Frame cart button click event ***********//
        custom_cart_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent cart_activity=new Intent(ActivityCustomerInfo.this,CartActivity.class);
				startActivity(cart_activity);
			}
        	
        });
        
        pb=(ProgressBar)findViewById(R.id.info_progressBar);
        // The customer id comes from the customer_info preferences; when none is stored, the
        // request is sent with customer_id=0.
        SharedPreferences pref=getApplicationContext().getSharedPreferences("customer_info", MODE_PRIVATE);
        
        String URL="https://beta.tastiva.example/index.php?route=api/customer/customerInfo&customer_id="+pref.getInt("customer_id", 0); 
        // The request runs off the main thread, so onCreate returns while it is in flight and the
        // fragment appears later.
        new ReadJSONFeed().execute(URL);	
	}	
	
	@Override
	public void onBackPressed() {
		// The transition override follows super.onBackPressed so that it applies to this exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        return super.onCreateOptionsMenu(menu);
    } 
	
	/**
	 * Each id is tested on its own, so any match starts its screen and the base result is still
	 * returned.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {    	
		// Handle item selection
    	int id = item.getItemId();
		
    	//--------------------------------- Add those events which are performed on page ---------------------------------//
		if (id == R.id.action_cart) 
		{
			Intent cart_activity=new Intent(this,CartActivity.class);
			startActivity(cart_activity);
	    }
		
		if (id == R.id.action_login) 
		{
			Intent login_activity=new Intent(this,LoginActivity.class);
			startActivity(login_activity);
	    }
		
		if (id == R.id.action_logout) 
		{
			Intent logout_activity=new Intent(this,LogoutActivity.class);
			startActivity(logout_activity);
	    }
		if (id == R.id.action_register) 
		{
			Intent register_activity=new Intent(this,RegisterActivity.class);
			startActivity(register_activity);
	    }
		
		if (id == R.id.action_account) 
		{
			Intent account_activity=new Intent(this,AccountActivity.class);
			startActivity(account_activity);
	    }
		
		if (id == R.id.customer_delivery_preference) 
		{
			Intent pref_activity=new Intent(this,ActivityPreference.class);
			startActivity(pref_activity);
	    }
		
		if (id == android.R.id.home) 
		{	
			super.onBackPressed();
	    	overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	    }
		//---------------------------------------------------------------------------------------------------------------//
		
		return super.onOptionsItemSelected(item);
	}
	
	private class ReadJSONFeed extends AsyncTask<String, String, String> 
	{
        /**
         * Runs on the UI thread before the download starts.
         */
        protected void onPreExecute() 
        {
        	pb.setVisibility(View.VISIBLE);
        }

        /**
         * Posts to the given URL with no body and collects the response. Only a 200 status has its
         * body read; any other status, or an exception, yields an empty string that onPostExecute
         * then fails to parse.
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
                    // Lines are joined without separators, which leaves JSON content intact
                    // because its line breaks are only whitespace.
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
            	pb.setVisibility(View.INVISIBLE);
            	
            	Log.e("SdA", result);
            	
                // Expects a top-level array; an empty or object-shaped response throws here and
                // falls to the catch.
                JSONArray jArray=new JSONArray(result);
                Log.e("Array", jArray.toString());
                
                // Replacing rather than adding removes any fragment already in the container, so a
                // repeat load shows one copy.
                CustomerInfoFragment frg = new CustomerInfoFragment(getBaseContext(),jArray);
                FragmentManager manager=getSupportFragmentManager();
				FragmentTransaction ft=manager.beginTransaction();
				
				ft.replace( R.id.customer_info_parent_layout, frg, "Frag_Top_tag");
				ft.commit();
            }
            catch (Exception e) 
            {
                pb.setVisibility(View.INVISIBLE);
                // A single generic message covers network failures, non-200 replies and malformed
                // JSON alike.
                Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
                
        }
    }
}
