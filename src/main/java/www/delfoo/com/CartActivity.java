/*
 * Shows the shopping cart and its bill. When the "cart" preferences hold items, a background task
 * collects the distinct vendor ids and a base sub-total from the stored entries and posts them,
 * with the customer id, to a delivery-charges endpoint. When the JSON answer returns to the UI
 * thread, the task saves the charge fields to the "delivery_charges" preferences and recomputes
 * the sub-total with option prices included. It then builds a list footer that adds and subtracts
 * delivery, credit, referral credit, tax and service charge into cart_total. Finally it adds a
 * Login or a Checkout button, chosen by whether a customer id is stored, and wires the beverage
 * and utensil shortcuts.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends ActionBarActivity {

	/**
	 * Grand total shown in the footer. Only ReadJSONFeed.onPostExecute writes it: it starts from
	 * the delivery value plus the sub-total, then credit, referral, tax and service charge adjust
	 * it.
	 */
	int cart_total = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		
		// Set Transition Back to App
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		
		// Remove Default Title
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// hide app icon in action bar
		getSupportActionBar().setIcon(android.R.color.transparent);

		// The back arrow and the title looked up next belong to this custom action bar view, so it
		// must be set before those findViewById calls.
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);

		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		
		// Tapping the back area goes through onBackPressed, so it gets the same right-slide exit
		// animation as the hardware back key.
		back_btn_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// The "cart" preferences keep the entry count under "cartcount" and the entries under
		// "cartdata1" to "cartdataN". Each entry is a JSON array, and only its first object is
		// read.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE); 
		TextView heading_title = (TextView)findViewById(R.id.heading_title);
		heading_title.setText("Cart");
		
		
		// The back arrow's text is drawn as a glyph from the Font Awesome asset, not as a plain
		// letter.
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(),"fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);
		
		// The request starts only when the cart has entries. The list, footer and buttons are all
		// built in onPostExecute, so an empty cart gets none of them.
		if(pref.getInt("cartcount",0)>0){	
			
			
			String URL = "http://beta.foodhop.example/index.php?route=api/customer/getDeliveryCharges";
			
			new ReadJSONFeed().execute(URL);
		}
		else{
			TextView no_product = (TextView)findViewById(R.id.empty_cart);
			no_product.setVisibility(1);			
		}
		
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow the finish that super.onBackPressed triggers, or
		// it will not replace the default exit animation.
		super.onBackPressed();
		// Set Transition For Back Pressed
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Cart action Item
		if (id == R.id.action_cart) {
			// Starts a fresh CartActivity on top of this one. It rereads the preferences and
			// requests the charges again.
			Intent cart_activity = new Intent(CartActivity.this,
					CartActivity.class);
			startActivity(cart_activity);
		}

		// Login Action Item
		if (id == R.id.action_login) {
			Intent login_activity = new Intent(CartActivity.this,
					LoginActivity.class);
			startActivity(login_activity);
		}

		// Logout Action Item
		if (id == R.id.action_logout) {
			Intent logout_activity = new Intent(CartActivity.this,
					LogoutActivity.class);
			startActivity(logout_activity);
		}

		// Register Action Item
		if (id == R.id.action_register) {
			Intent register_activity = new Intent(CartActivity.this,
					RegisterActivity.class);
			startActivity(register_activity);
		}

		// Account Action Item
		if (id == R.id.action_account) {
			Intent account_activity = new Intent(CartActivity.this,
					AccountActivity.class);
			startActivity(account_activity);
		}
		
		//Preference Action Item
		if(id==R.id.customer_delivery_preference){
			Intent pref_activity = new Intent(CartActivity.this,
					ActivityPreference.class);
			startActivity(pref_activity);
		}

		// If You Press Home Icon
		if (id == android.R.id.home) {
			// Calls the superclass back handling directly, then applies the same right-slide
			// transition as this class's onBackPressed.
			super.onBackPressed();
			// Set Transition For Back Pressed
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes the endpoint URL in urls[0] and returns the response body as one string. It returns an
	 * empty string on a non-200 status or a network error, which then fails to parse in
	 * onPostExecute and shows the error toast.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// The indeterminate dialog stays up for the whole request. onPostExecute dismisses it
			// first.
			dialog = ProgressDialog.show(CartActivity.this, "","Please wait...", true);
		}

		@Override
		protected String doInBackground(String... urls) {

			
			  HttpClient httpclient = new DefaultHttpClient();
	          StringBuilder builder = new StringBuilder(); 
	          HttpPost httppost = new HttpPost(urls[0]);
	          
	          // vendorIdList ends with each vendor id once, in order of first appearance.
	          // tempVendorIdList holds the same ids and is the list the duplicate check scans.
	          ArrayList<String> vendorIdList = new ArrayList<String>();
	          ArrayList<String> tempVendorIdList = new ArrayList<String>();
	          
	          SharedPreferences pref = getBaseContext().getSharedPreferences("cart", MODE_PRIVATE); 
	          
	          // Collect the distinct vendor ids of the cart items
	          for (int i = 0; i < pref.getInt("cartcount",0); i++) {
					String strJson = pref.getString("cartdata" + (i + 1), "");

					if (strJson != null) {

						try {
							JSONArray cartItems = new JSONArray(strJson);
							Log.e("Temp Array Vendor Id", tempVendorIdList.size()+"");
							
							// count is the number of collected ids equal to this entry's vendor
							// id, and zero means it is new. For example, entries with vendor ids
							// 7, 9, 7 give [7, 9].
							int count = 0;
							
							// The first readable entry has nothing to compare against, so its
							// vendor id is taken directly.
							if(tempVendorIdList.size()>0)
							{
							for (int z=0;z<tempVendorIdList.size();z++)
							{
								if (cartItems.getJSONObject(0).getString("vendor_id").equals(tempVendorIdList.get(z).toString())) {
									count++;
								}
							}
							
							if (count==0)
							{
								vendorIdList.add(cartItems.getJSONObject(0).getString("vendor_id"));
								tempVendorIdList.add(cartItems.getJSONObject(0).getString("vendor_id"));
							}
							
							}
							else
							{
								vendorIdList.add(cartItems.getJSONObject(0).getString("vendor_id"));
								tempVendorIdList.add(cartItems.getJSONObject(0).getString("vendor_id"));
							}
							
							
						} catch (JSONException e) {

							// An entry that is not a JSON array, or has no vendor_id in its first
							// object, adds no vendor.
							e.printStackTrace();
						}		
					}
	          }	          
	          
		          // This sub-total is price times quantity summed over every entry of every
		          // collected vendor, with option prices left out. For example, price 120 qty 2
		          // plus price 50 qty 1 gives 290.
		          int sub_total = 0;
		          
		          for(int i=0;i<vendorIdList.size();i++)
		          {
		        	  int vendor_sub_total = 0;
		        	  // Every entry is scanned again for each vendor, so the work grows with
		        	  // vendors times entries. Each entry counts once, under the vendor it
		        	  // matches.
		        	  for (int j = 0; j < pref.getInt("cartcount",0); j++) {
		        			String strJson = pref.getString("cartdata" + (j + 1), "");
		        			JSONArray cartItems = null;
		        					try {
		        						cartItems = new JSONArray(strJson);
		        					} catch (JSONException e1) {
		        						// An unreadable cart entry adds nothing
		        						e1.printStackTrace();
		        						continue;
		        					}
		        			
		        			try {
		        				// Only the first object of an entry decides its vendor and its
		        				// amount.
		        				if(vendorIdList.get(i).toString().equals(cartItems.getJSONObject(0).getString("vendor_id").toString()))
		        				{
		        					vendor_sub_total += Integer.parseInt(cartItems.getJSONObject(0).getString("price"))*Integer.parseInt(cartItems.getJSONObject(0).getString("quantity"));
		        				}
							} catch (JSONException e) {
								e.printStackTrace();
							}
		        	  }
			          sub_total += vendor_sub_total;
		          }          
	               	          

	          SharedPreferences customer_pref = getBaseContext().getSharedPreferences("customer_info", MODE_PRIVATE); 
	          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
	          // The vendor list is sent in ArrayList.toString form, for example "[7, 9]".
	          nameValuePairs.add(new BasicNameValuePair("products",vendorIdList.toString()));
	          nameValuePairs.add(new BasicNameValuePair("sub_total",sub_total+""));
	          // The delivery area is sent as a fixed string, whatever the customer has stored.
	          nameValuePairs.add(new BasicNameValuePair("delivery_area","Alkapuri"));
	          // A customer with no stored id is sent as 0.
	          nameValuePairs.add(new BasicNameValuePair("customer_id",customer_pref.getInt("customer_id", 0)+""));                   
	          
	          try {
                  // If the form cannot be encoded, the POST is still sent, without a body.
                  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              }

	          try {
	            HttpResponse response = httpclient.execute(httppost);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
	            // Only a 200 response is read. Any other status leaves builder empty.
	            if (statusCode == HttpStatus.SC_OK) {
	              HttpEntity entity = response.getEntity();
	              InputStream content = entity.getContent();
	              BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	              String line;
	              // Lines are joined without separators, so a JSON body that spans lines still
	              // parses as one value.
	              while ((line = reader.readLine()) != null) {
	                builder.append(line);
	              }
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          }
	          return builder.toString();
		}
		/**
		 * Shared between onPreExecute, which creates it, and onPostExecute, which dismisses it.
		 */
		ProgressDialog dialog;
		@Override
		protected void onPostExecute(String result) {

			try {
				dialog.dismiss();
				Log.e("Result",result);
				// The answer must be a JSON array whose first object holds all the charge fields.
				// Anything else throws into the outer catch and shows the error toast.
				JSONArray jArray = new JSONArray(result);
				final JSONObject delivery_object =  jArray.getJSONObject(0);				
				
		        SharedPreferences.Editor ed;
		        // Each of the nine fields is read before the commit, so a missing one throws and
		        // saves nothing. commit writes at once, so the charges stay saved even if building
		        // the footer fails later.
		        ed = getBaseContext().getSharedPreferences("delivery_charges", MODE_PRIVATE).edit();
		        ed.putString("code", delivery_object.getString("code"));
		        ed.putString("title", delivery_object.getString("title"));
		        ed.putString("value", delivery_object.getString("value"));
		        ed.putString("alert", delivery_object.getString("alert"));
		        ed.putString("time_estimation", delivery_object.getString("time_estimation"));
		        ed.putString("credit", delivery_object.getString("credit"));
		        ed.putString("refer_credit", delivery_object.getString("refer_credit"));
		        ed.putString("total_tax", delivery_object.getString("total_tax"));
		        ed.putString("service_charge", delivery_object.getString("service_charge"));
		        ed.commit();
				
				SharedPreferences pref = getBaseContext().getSharedPreferences("cart", MODE_PRIVATE); 
				// Unlike the sub-total that was posted, this one also adds each option_price times
				// the quantity. For example, price 100, qty 2 and options 10 and 5 give 200 + 30 =
				// 230.
				int sub_total = 0;
				
				for (int i = 0; i < pref.getInt("cartcount", 0); i++) {
					String strJson = pref.getString("cartdata" + (i + 1), "");
					try {

					JSONArray cartItems = new JSONArray(strJson);
					
					// "option" holds a JSON array stored as a string. If it is missing or
					// unreadable, the entry adds nothing, because its base price line is skipped
					// too.
					JSONArray option_array = new JSONArray(cartItems.getJSONObject(0)
							.getString("option"));
					
					if(option_array.length()>0){
					
						for (int z = 0; z < option_array.length(); z++) {
	
							JSONObject option_object = option_array.getJSONObject(z);
	
							sub_total += Integer.parseInt(option_object.getString("option_price"))*Integer.parseInt(cartItems.getJSONObject(0)
									.getString("quantity"));
						}
					}
					
					sub_total += Integer.parseInt(cartItems.getJSONObject(0).getString("price"))*Integer.parseInt(cartItems.getJSONObject(0).getString("quantity"));

					} catch (JSONException e2) {

						e2.printStackTrace();
					}
				}
				
				Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(),"fontawesome-webfont.ttf");
				
												
		        ListView cart_listview = (ListView)findViewById(R.id.cart_listview);		       
		        // The list rows come from CartAdapter. This method supplies only the footer.
		        CartAdapter adapter = new CartAdapter(getBaseContext(),CartActivity.this);		       
				LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
				// Inflated with no parent, the footer stays detached until addFooterView. Rows
				// whose amount is zero are removed from it before that.
				View footerView = inflater.inflate(R.layout.cart_footer, null, false);
				
				TextView sub_total_value = (TextView) footerView.findViewById(R.id.sub_total_value);
				sub_total_value.setTypeface(font);
				// append keeps the text the layout already holds and adds the amount after a
				// space.
				sub_total_value.append(" "+sub_total);
				
				TextView delivery_text = (TextView) footerView.findViewById(R.id.delivery_text);
				delivery_text.setText(delivery_object.getString("title")+":");
				
				
				TextView delivery_value = (TextView) footerView.findViewById(R.id.delivery_value_cart);
				delivery_value.setTypeface(font);
				delivery_value.append(" "+delivery_object.getString("value"));
				// The delivery value must be a whole-number string, or parseInt throws into the
				// outer catch. For example, value "30" with sub-total 230 starts cart_total at
				// 260.
				cart_total = Integer.parseInt(delivery_object.getString("value")) + sub_total;
				
				TextView delfoo_credit_text = (TextView) footerView.findViewById(R.id.delfoo_credit_text);
				TextView delfoo_credit_value = (TextView) footerView.findViewById(R.id.delfoo_credit_value);
				TextView delfoo_refer_value = (TextView) footerView.findViewById(R.id.delfoo_refer_value);
				TextView tax_value =(TextView) footerView.findViewById(R.id.tax_value);
				TextView service_charge_value = (TextView) footerView.findViewById(R.id.service_charge_value);
				TextView cart_approx_delivery_time = (TextView) footerView.findViewById(R.id.cart_approx_delivery_time);
				cart_approx_delivery_time.setText("Approx. Delivery Time: "+delivery_object.getString("time_estimation"));
				
				
				// Credit is subtracted whatever its sign, and only the label changes. With a 260
				// start, credit 20 gives 240 and credit -20 gives 280. A zero credit removes its
				// row.
				if(delivery_object.getInt("credit")!=0){
					if(delivery_object.getInt("credit")>0){
					  delfoo_credit_text.setText("Foodhop Credit");
					  cart_total = cart_total-delivery_object.getInt("credit");
					}
					else{
						delfoo_credit_text.setText("Foodhop Debit");
						cart_total = cart_total - delivery_object.getInt("credit");
					}					
				 delfoo_credit_value.setTypeface(font);
				 delfoo_credit_value.append(" "+delivery_object.getString("credit"));
									
				}
				else{
					LinearLayout cart_child_layout = (LinearLayout) footerView.findViewById(R.id.cart_child_layout);
					LinearLayout credit_layout = (LinearLayout) footerView.findViewById(R.id.credit_layout);
					cart_child_layout.removeView(credit_layout);
				}
				
				// A non-zero referral credit is shown and subtracted. Zero removes its row from
				// the footer.
				if(delivery_object.getInt("refer_credit")!=0){
					delfoo_refer_value.setTypeface(font);
					delfoo_refer_value.append(" "+delivery_object.getInt("refer_credit"));
					cart_total = cart_total - delivery_object.getInt("refer_credit");
				}
				else{
					LinearLayout cart_child_layout = (LinearLayout) footerView.findViewById(R.id.cart_child_layout);
					LinearLayout refer_layout = (LinearLayout) footerView.findViewById(R.id.refer_layout);
					cart_child_layout.removeView(refer_layout);
				}
				
				// Tax and service charge are added when non-zero. Zero values remove their rows.
				if(delivery_object.getInt("total_tax")!=0){
					tax_value.setTypeface(font);
					tax_value.append(" "+delivery_object.getInt("total_tax"));
					cart_total = cart_total + delivery_object.getInt("total_tax");
				}
				else{
					LinearLayout cart_child_layout = (LinearLayout) footerView.findViewById(R.id.cart_child_layout);
					LinearLayout tax_layout = (LinearLayout) footerView.findViewById(R.id.tax_layout);
					cart_child_layout.removeView(tax_layout);				
				}
				
				if(delivery_object.getInt("service_charge")!=0){
					service_charge_value.setTypeface(font);
					service_charge_value.append(" "+delivery_object.getInt("service_charge"));
					cart_total = cart_total + delivery_object.getInt("service_charge");
				}
				else{
					LinearLayout cart_child_layout = (LinearLayout) footerView.findViewById(R.id.cart_child_layout);
					LinearLayout service_charge_layout = (LinearLayout) footerView.findViewById(R.id.service_charge_layout);
					cart_child_layout.removeView(service_charge_layout);				
				}
				
				
				TextView total_value = (TextView) footerView.findViewById(R.id.total_value);
				total_value.setTypeface(font);
				// For example, 260 − 20 credit − 10 referral + 12 tax + 5 service charge shows
				// 247.
				total_value.append(" "+cart_total);
				
				TextView alert_value = null;
				
				// An empty alert removes the whole alert block from cart_parent.
				if(!delivery_object.getString("alert").equals(""))
				 {
					 alert_value = (TextView)footerView.findViewById(R.id.alert_value);
					 alert_value.setText(delivery_object.getString("alert"));
				 }
				 else{
					 RelativeLayout cart_parent = (RelativeLayout) footerView.findViewById(R.id.cart_parent);
					 RelativeLayout delivery_alert = (RelativeLayout) footerView.findViewById(R.id.delivery_alert);
					 cart_parent.removeView(delivery_alert);
				 
				 }
				 
				// The footer is added before setAdapter because older ListView versions accept
				// footers only before an adapter is set.
				cart_listview.addFooterView(footerView);				
				cart_listview.setAdapter(adapter);		
				
				SharedPreferences pref1 = getBaseContext().getSharedPreferences("customer_info", MODE_PRIVATE);
				  
				  RelativeLayout cart_layout_1 = (RelativeLayout)findViewById(R.id.cart_layout_1);
				
				  // The presence of the customer_id key decides, not its value.
				  if(!pref1.contains("customer_id")){
					  
					Button login_btn = new Button(getBaseContext());
					login_btn.setText("Login");
					login_btn.setBackgroundColor(Color.parseColor("#d2322d"));
					login_btn.setTextColor(Color.parseColor("#ffffff"));
					login_btn.setTextSize(getResources().getDimension(R.dimen.button_text));					
					// Both buttons fill the width and are pinned to the bottom of cart_layout_1,
					// with the height taken from cart_button_size.
					RelativeLayout.LayoutParams rll_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.cart_button_size));
					rll_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.cart_layout_1);
					login_btn.setLayoutParams(rll_params);
					cart_layout_1.addView(login_btn);					
					
					login_btn.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							// finish takes the cart off the back stack before Login opens, so
							// leaving Login does not return here.
							finish();
							Intent login = new Intent(CartActivity.this,LoginActivity.class);
							startActivity(login);
						}
					});					
					Toast.makeText(getBaseContext(), "You Must Need To Login Or Create Account,To Place This Order", Toast.LENGTH_LONG).show();					
					
				}
				else{
				
				
					
				Button checkout_btn = new Button(getBaseContext());
				checkout_btn.setText("Checkout");
				checkout_btn.setBackgroundColor(Color.parseColor("#5FBF00"));
				checkout_btn.setTextColor(Color.parseColor("#ffffff"));
				checkout_btn.setTextSize(getResources().getDimension(R.dimen.button_text));					
				RelativeLayout.LayoutParams rll_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.cart_button_size));
				rll_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.cart_layout_1);
				checkout_btn.setLayoutParams(rll_params);
				
				cart_layout_1.addView(checkout_btn);
				
				
				checkout_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the delivery value and title to checkout. If reading them fails,
						// checkout still starts, without those extras.
						Intent checkout = new Intent(CartActivity.this,CheckoutActivity.class);
						try {
							checkout.putExtra("delivery_charge", delivery_object.getString("value"));
							checkout.putExtra("delivery_heading", delivery_object.getString("title"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(checkout);
					}
				});
			}
				// The beverage and utensil buttons belong to the activity layout, but they are
				// wired only after a readable response.
				Button beverage_btn = (Button)findViewById(R.id.beverage_btn);				
				beverage_btn.setTypeface(font);
				beverage_btn.append(" Beverages");
				beverage_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(CartActivity.this,VendorActivity.class);
						// Opens VendorActivity with a fixed vendor id and display name. The
						// Utensils button below does the same with its own pair.
						intent.putExtra("vendor_id", "104");
						intent.putExtra("vendor_name", "Foodhop Beverages");
						startActivity(intent);						
					}
				});
				
				Button utensils_btn = (Button)findViewById(R.id.utensils_btn);				
				utensils_btn.setTypeface(font);
				utensils_btn.append(" Utensils");
				utensils_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(CartActivity.this,VendorActivity.class);
						intent.putExtra("vendor_id", "105");
						intent.putExtra("vendor_name", "Foodhop Utensils");
						startActivity(intent);						
					}
				});
				
			}
			catch(Exception e)
			{
				// No answer, or one that can't be read, leaves the cart unbuilt: say so
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
