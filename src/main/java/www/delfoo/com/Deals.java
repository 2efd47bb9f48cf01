package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Deals extends ActionBarActivity {


	/**
	 * Looked up and filled only once the request finishes, in onPostExecute.
	 */
	ListView deals_listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal);
		// This entry animation is paired with the reverse one in onBackPressed.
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
				Deals.this.onBackPressed();
			}
		
		});
	   
	    SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart",MODE_PRIVATE );
	    LinearLayout custom_cart_layout = (LinearLayout)findViewById(R.id.custom_cart_layout);
		  TextView cart_count= (TextView)findViewById(R.id.cart_count);
		  // The badge shows "cartcount" from the "cart" preferences, or 0, and is read once when
		  // the screen is created.
		  cart_count.setText(pref_cart.getInt("cartcount", 0)+"");	
		
		TextView heading_title = (TextView)findViewById(R.id.heading_title);
		heading_title.setText("Deals By Restaurants");
		
		
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf"); 
		
		back_btn.setTypeface(font_awesome);
		custom_cart_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View clicked) {
			
				Intent cart_activity = new Intent(Deals.this,CartActivity.class);
				startActivity(cart_activity);
			}
		
		});
	     
		SharedPreferences city_pref = getSharedPreferences("city", MODE_PRIVATE);
	      
  	    
	    // city_id falls back to an empty string when no city has been saved.
	    String URL1="http://beta.foodshop.example/index.php?route=api/vendor/getAllDeals&city_id="+city_pref.getString("city_id", "");

	    new GetDealsByVendor().execute(URL1);
	     
	}
	   @Override
		public void onBackPressed() {
		   super.onBackPressed();
			// super finishes the activity first, then the exit animation is set.
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
	 private class GetDealsByVendor extends AsyncTask<String,String,String>
	 	{
	 	/**
	 	 * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
	 	 */
	 	ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(Deals.this, "","Please wait...", true);
		}
		/**
		 * Runs off the main thread and returns the body lines joined without separators. A non-200
		 * status gives an empty string, and an exception gives whatever was read before it.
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
		 			// Dismissing before parsing closes the dialog even when the body is not a JSON
		 			// array.
		 			dialog.dismiss();
				 			// final so the click listener can read it later. Any parse or binding
				 			// error falls through to the toast below.
				 			final JSONArray jArray = new JSONArray(result);		 			
		 			    deals_listView = ( ListView ) findViewById(R.id.deals_listView);
		 			    final DealsAdapter adapter=new DealsAdapter(getBaseContext(),jArray);
		 				deals_listView.setAdapter(adapter);
		 				deals_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		 					@Override
		 					public void onItemClick(AdapterView<?> parent, View view,
		 							int position,long id) {
		 						
		 					view.getFocusables(position);
		 					  view.setSelected(true);
		 						Intent vendor_details = new Intent(Deals.this, DealItem.class);
		 						
		 						JSONObject object;
									
									// The extras are set in order, so a missing "name" sets
									// neither of them and a missing "vendor_id" sets only the
									// name. The error is only logged, and DealItem still starts
									// below.
									try {
										// The list position equals the array index because
										// DealsAdapter builds one row per element in order.
										object = jArray.getJSONObject(position);

					 						vendor_details.putExtra("vendor_name", object.getString("name"));
			 								vendor_details.putExtra("vendor_id", object.getString("vendor_id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									
									
					 			
									startActivity(vendor_details);
		 		

		 					}
         
		 				});
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		 	
		}
  }
}
