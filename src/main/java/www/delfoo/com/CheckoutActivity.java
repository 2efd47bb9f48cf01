/*
 * Runs the checkout screen. On creation it reads the stored customer and city ids and fetches the
 * customer's default delivery address in a background task. When that reply arrives, it fills
 * three fragment containers (address, payment and cart) and a sliding pane that lists every saved
 * address. Tapping a row in that list replaces the address id and text held in activity fields.
 * placeOrder then posts the stored cart, the customer details, the delivery preferences, the
 * charge data, the chosen payment method and that address id. The reply opens either a payment
 * page for a returned url or a success screen, and the count field lets onResume rebuild the
 * address fragment only after the fetch has reached fragment setup.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends ActionBarActivity {

	
	/**
	 * Pane whose hidden side holds the address list; openSlidingPanel toggles it, and choosing an
	 * address closes it.
	 */
	SlidingPaneLayout checkout_sliding_panel_layout;
	/**
	 * Sent as address_id when an order is placed. It is set from the default address, replaced
	 * when a list row is tapped, and stays null until the fetch succeeds.
	 */
	String customer_adr_id;
	/**
	 * Spinner that is visible only while FetchAddressTask is running.
	 */
	ProgressBar pb1;
	/**
	 * Typeface loaded from the fontawesome asset and applied later to the footer's "Add New"
	 * button.
	 */
	Typeface font;
	/**
	 * Starts at 0 and is raised once the fetched fragments are committed. onResume redraws the
	 * address fragment only when count is above zero, so a resume that comes before the fetch
	 * finishes does nothing.
	 */
	int count = 0;
	/**
	 * Address text passed to the address and payment fragments and reused by onResume.
	 */
	String customer_address;
	JSONObject adr_object;
	/**
	 * Taken from the starting Intent and handed unchanged to DeliveryCartFragment; each is null if
	 * the Intent lacked that extra.
	 */
	String delivery_charge,delivery_heading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		// Slide-in pair; onBackPressed plays the mirrored right-hand pair.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Swaps the standard bar for a custom layout with no cart; the transparent icon and up
		// indicator leave only the custom view visible.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
		getSupportActionBar().setHomeAsUpIndicator(
				android.R.color.transparent);
		font = Typeface.createFromAsset(getBaseContext().getAssets(),
				"fontawesome-webfont.ttf");
		
		
		checkout_sliding_panel_layout=(SlidingPaneLayout)findViewById(R.id.checkout_sliding_panel_layout);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow); 

		// The custom back arrow calls onBackPressed so the reverse slide animation plays.
		back_btn_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{				
				CheckoutActivity.this.onBackPressed();
			}
			
			
		});
		TextView heading_title=(TextView)findViewById(R.id.heading_title);
		heading_title.setText("Checkout");
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(),"fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);
		
		
		pb1=(ProgressBar)findViewById(R.id.progressBar1_checkout);
		
	
		
		Intent intent=getIntent();
		delivery_charge=intent.getStringExtra("delivery_charge");
		delivery_heading=intent.getStringExtra("delivery_heading");
		
		//default address of that customer
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("customer_info", MODE_PRIVATE);
		SharedPreferences city_pref = getApplicationContext()
				.getSharedPreferences("city", MODE_PRIVATE);
		
		
		// Parameters go in the query string, and the POST body stays empty. Without a stored
		// customer, customer_id is 0 (no customer); city_id falls back to "1".
		String URL = "https://api.shop.example/index.php?route=api/customer/getDefaultAddress"+ "&customer_id=" + pref.getInt("customer_id", 0) +"&city_id=" + city_pref.getString("city_id", "1");
			// The request runs off the main thread, and the rest of the screen is built in
			// FetchAddressTask.onPostExecute.
			new FetchAddressTask().execute(URL);		
		
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each match starts its screen through a separate if. Every path returns the superclass
		// result, so this method never itself reports the item as handled.
		int id = item.getItemId();

		if (id == R.id.action_cart) {

			Intent cart_activity = new Intent(CheckoutActivity.this,
					CartActivity.class);
			startActivity(cart_activity);
		}

		if (id == R.id.action_login) {

			Intent login_activity = new Intent(CheckoutActivity.this,
					LoginActivity.class);
			startActivity(login_activity);
		}
		if (id == R.id.action_logout) {

			Intent logout_activity = new Intent(CheckoutActivity.this,
					LogoutActivity.class);
			startActivity(logout_activity);
		}

		if (id == R.id.action_register) {

			Intent register_activity = new Intent(CheckoutActivity.this,
					RegisterActivity.class);
			startActivity(register_activity);
		}
		if (id == R.id.action_account) {

			Intent account_activity = new Intent(CheckoutActivity.this,
					AccountActivity.class);
			startActivity(account_activity);
		}

		if (id == R.id.customer_delivery_preference) {

			Intent pref_activity = new Intent(CheckoutActivity.this,
					ActivityPreference.class);
			startActivity(pref_activity);
		}
		
		// Home goes back through the superclass directly and adds the same reverse animation that
		// onBackPressed adds.
		if (id == android.R.id.home) {
			super.onBackPressed();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Closes the address pane when it is open and opens it otherwise.
	 */
	public void openSlidingPanel(View v)
	{
		Log.e("In","yes");
		if(checkout_sliding_panel_layout.isOpen()){
			checkout_sliding_panel_layout.closePane();
		}else
		{
			checkout_sliding_panel_layout.openPane();
		}
	}
	
	
	/**
	 * Each call starts a new PlaceOrderTask; address_id is whatever customer_adr_id holds when
	 * that task builds its form.
	 */
	public void placeOrder(View v) {		
	String	URL="https://api.shop.example/index.php?route=api/vendor/placeOrder";
		new PlaceOrderTask().execute(URL);
	}
	
	/**
	 * Loads the default address and the list of saved addresses, then builds the fragments and the
	 * address pane, or a fallback prompt if that fails.
	 */
	private class FetchAddressTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pb1.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			
			HttpPost httppost = new HttpPost(urls[0]);
			try{
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				// Only a 200 reply is read. Any other status or an I/O error leaves the builder
				// empty, and onPostExecute then fails to parse it.
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					// Lines are joined without separators; for JSON the dropped newlines were only
					// whitespace between tokens.
					while((line = reader.readLine()) != null){
						builder.append(line);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return builder.toString();
		}

		
	
		@Override
		protected void onPostExecute(String result) {
			try {
				pb1.setVisibility(View.INVISIBLE);
				 
				
				Log.e("rsu",result);
				
				
				 // The reply is an array whose first element is the default address; that element
				 // also carries all_address_data.
				 JSONArray jArray = new JSONArray(result);
				 JSONObject adr_object=jArray.getJSONObject(0);
				 // Example: address_1 "12 Main St", address_2 "Flat 3", area "Centre", postcode
				 // "100", city "X", zone "Y", country "Z" give "12 Main St,Flat 3,Centre-100,X,Y
				 // Z".
				 customer_address=adr_object.getString("address_1")+","+adr_object.getString("address_2")+","+adr_object.getString("area")+"-"+adr_object.getString("postcode")+","+adr_object.getString("city")+","+adr_object.getString("zone")+" "+adr_object.getString("country");	
				customer_adr_id=adr_object.getString("address_id");
				
		
				DeliveryAddressFragment frg=new DeliveryAddressFragment(customer_address);
				DeliveryPaymentFragment frg_payment=new DeliveryPaymentFragment(getBaseContext(),customer_address);
				DeliveryCartFragment frg_cart=new  DeliveryCartFragment(getBaseContext(),delivery_charge,delivery_heading);
				FragmentManager manager=getSupportFragmentManager();
				// One transaction fills all three containers. The tags identify the fragments, and
				// onResume reuses the "Frag_Top_tag" tag when it swaps the address fragment.
				FragmentTransaction transaction=manager.beginTransaction();
				transaction.replace(R.id.add_info_layout,frg,"Frag_Top_tag");
				transaction.replace(R.id.payment_info_layout,frg_payment,"Frag_Middle_tag");
				transaction.replace(R.id.cart_info_layout,frg_cart,"Frag_Bottom_tag");
				transaction.commit();
				// The order button stays hidden until an address has loaded.
				Button place_order_button=(Button)findViewById(R.id.place_order_button);
				place_order_button.setVisibility(View.VISIBLE);
				// Raised right after the commit, so later resumes redraw the address fragment even
				// if parsing the address list below throws.
				count++;
				/**
				 * for selecting Address
				 */
				final JSONArray all_address = new JSONArray(adr_object.getString("all_address_data"));
				ListView select_adr_listView=(ListView)findViewById(R.id.select_adr_listView);
				
				
				/**
				 * footer
				 */
			
				
				SelectAdrAdapter sad=new SelectAdrAdapter(getBaseContext(), all_address);
				LayoutInflater inflater = (LayoutInflater)getBaseContext().
			            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 // Footer row with an "Add New" button that opens AddAddress; the text is appended
				 // to the layout's own button text.
				 final View footerView =  inflater.inflate(R.layout.change_address_footer, null,false);
				 Button checkout_add_new_adr=(Button)footerView.findViewById(R.id.checkout_add_new_adr);
				 checkout_add_new_adr.setTypeface(font);
				 checkout_add_new_adr.append(" Add New");
				 checkout_add_new_adr.setOnClickListener(new View.OnClickListener() {
				        public void onClick(View v) {
				            Intent intent = new Intent(CheckoutActivity.this ,AddAddress.class);
				            startActivity(intent);
				        }
				    });

				 // Added before setAdapter, which older ListView versions require.
				 select_adr_listView.addFooterView(footerView);
				
				select_adr_listView.setAdapter(sad);
				select_adr_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						try {
							// The position indexes all_address directly. A tap on the footer row
							// gives a position equal to the array length, so getJSONObject throws
							// a JSONException, which is caught below and nothing changes.
							JSONObject adr_object=all_address.getJSONObject(position);
							customer_adr_id=adr_object.getString("address_id");
							TextView delivery_adr_value=(TextView)findViewById(R.id.checkout_adr_value);
							// Updates the label and customer_address, which onResume shows. This text
							// uses landmark where the default address text uses address_2.
							delivery_adr_value.setText(customer_address=adr_object.getString("address_1")+","+adr_object.getString("landmark")+","+adr_object.getString("area")+"-"+adr_object.getString("postcode")+","+adr_object.getString("city")+","+adr_object.getString("zone")+" "+adr_object.getString("country"));
							
							// Closes the pane so the updated address label is visible.
							checkout_sliding_panel_layout.closePane();
							
							Toast.makeText(CheckoutActivity.this, "Delivery Address Updated", Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});

				
				
			}catch (Exception e) {
				// Fallback: a centred message with an "Add Address" button below it is added in
				// code to checkout_layout_1.
				e.printStackTrace();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		                                                       RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
		        TextView no_adr=new TextView(getBaseContext());
		        no_adr.setText("Delivery Address Is not available,Please Add");
		        no_adr.setTextColor(Color.parseColor("#4d4d4d"));
		        
		        no_adr.setTextSize(14.0f);
		        no_adr.setLayoutParams(params);
		        no_adr.setGravity(Gravity.CENTER_VERTICAL);
		        // A fixed id lets the button's BELOW rule refer to this TextView.
		        no_adr.setId(22);
		        Button add_adr=new Button(getBaseContext());
		        add_adr.setText("Add Address");
		        add_adr.setTextColor(Color.parseColor("#ffffff"));
		        add_adr.setBackgroundColor(Color.parseColor("#C90117"));
		        add_adr.setPadding(0, 5, 5, 0);
		        // Fixed size of 300 by 60 pixels, centred and placed under the message with a
		        // 20-pixel top margin.
		        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(300, 60);
		        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		        rlp.addRule(RelativeLayout.BELOW, no_adr.getId());
		        rlp.setMargins(0, 20, 0, 0);
		        add_adr.setLayoutParams(rlp);
		        
		        RelativeLayout rl=(RelativeLayout)findViewById(R.id.checkout_layout_1);
		        rl.addView(no_adr);
		        rl.addView(add_adr);
		        add_adr.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			            Intent intent = new Intent(CheckoutActivity.this ,AddAddress.class);
			            startActivity(intent);
			        }
			    });

		        }
		}
	}

	private class PlaceOrderTask extends AsyncTask<String, String, String> {
		/**
		 * Modal dialog opened in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			 dialog = ProgressDialog.show(CheckoutActivity.this, "",
		                "Please wait...", true);
		
		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			
			HttpPost httppost = new HttpPost(urls[0]);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			SharedPreferences pref = getBaseContext().getSharedPreferences("cart",
					Context.MODE_PRIVATE);
			ArrayList<String> cart_products = new ArrayList<String>();
			JSONArray delivery_charge_array=new JSONArray();
			// The cart is stored as cartcount plus keys cartdata1 to cartdataN, each holding a
			// JSON array, and every element is flattened into one list. For example, cartcount 2
			// reads cartdata1 and cartdata2. A missing key yields "", whose parse throws, so that
			// entry is skipped.
			for (int i = 0; i < pref.getInt("cartcount", 0); i++) {

				try {
					JSONArray cart_array = new JSONArray(pref.getString(
							"cartdata" + (i + 1), ""));
					if (cart_array != null) {
						int len = cart_array.length();
						for (int j = 0; j < len; j++) {
							cart_products.add(cart_array.get(j).toString());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			SharedPreferences customer_pref = getBaseContext().getSharedPreferences(
					"customer_info", Context.MODE_PRIVATE);
			SharedPreferences delivery_pref = getBaseContext().getSharedPreferences(
					"preference", Context.MODE_PRIVATE);
			
			SharedPreferences delivery_charges_pref = getBaseContext().getSharedPreferences(
					"delivery_charges", Context.MODE_PRIVATE);
			
			// Charge fields come from the delivery_charges preferences, default to empty strings,
			// and are sent wrapped in a one-element array.
			JSONObject delivery_charge_object=new JSONObject();
			try {
				delivery_charge_object.put("code",delivery_charges_pref.getString("code", ""));
				delivery_charge_object.put("title",delivery_charges_pref.getString("title", ""));
				delivery_charge_object.put("value",delivery_charges_pref.getString("value", ""));
				delivery_charge_object.put("alert",delivery_charges_pref.getString("alert", ""));
				delivery_charge_object.put("time_estimation",delivery_charges_pref.getString("time_estimation", ""));
				delivery_charge_object.put("credit",delivery_charges_pref.getString("credit", ""));
				delivery_charge_array.put(delivery_charge_object);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		
			
			Spinner payment_method_spinner=(Spinner)findViewById(R.id.payment_method_spinner);
			
			// List.toString joins each element's text inside brackets with ", ". For example, two
			// product objects become "[{...}, {...}]".
			params.add(new BasicNameValuePair("cart_products", cart_products
					.toString()));
			
			params.add(new BasicNameValuePair("customer_id", customer_pref.getInt(
					"customer_id", 0) + ""));
			params.add(new BasicNameValuePair("first_name", customer_pref
					.getString("first_name", "")));
			params.add(new BasicNameValuePair("last_name", customer_pref
					.getString("last_name", "")));
			params.add(new BasicNameValuePair("email", customer_pref.getString(
					"email", "")));
			// The phone is stored as a long, so an absent value is sent as "0".
			params.add(new BasicNameValuePair("phone_number", customer_pref
					.getLong("phone_number", 0) + ""));
			// If no preference is stored, the defaults sent are "TODAY" for the date and "ASAP"
			// for the time.
			params.add(new BasicNameValuePair("delivery_date", delivery_pref
					.getString("delivery_date", "TODAY")));
			params.add(new BasicNameValuePair("delivery_time", delivery_pref
					.getString("delivery_time", "ASAP")));
			params.add(new BasicNameValuePair("delivery_charge_array", delivery_charge_array.toString() ));
			// Sends the text of the spinner's current selection as the payment method.
			params.add(new BasicNameValuePair("payment_method", payment_method_spinner.getSelectedItem().toString() ));
			try {
				params.add(new BasicNameValuePair("address_id", customer_adr_id));
				
				
				// Form-encoded POST body, whereas the address fetch passes its parameters in the
				// query string.
				httppost.setEntity(new UrlEncodedFormEntity(params));
				 
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			
			try {
				HttpResponse response = httpclient.execute(httppost);
               StatusLine statusLine = response.getStatusLine();
               int statusCode = statusLine.getStatusCode();
               // As in the address fetch, only a 200 reply is read, and anything else returns an
               // empty string.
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

			} catch (Exception e) {
				e.printStackTrace();
			}

			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is dismissed first, so a parse failure below still clears it.
				dialog.dismiss();
				Log.e("Result",result);
				
				 // The reply's first array element must contain "url". A non-empty url opens
				 // Payment with that url as an extra, and an empty one opens Success.
				 JSONObject webObject = new JSONArray(result).getJSONObject(0);
				if(webObject.getString("url").length()>0)
				{
					   Intent i = new Intent(CheckoutActivity.this,Payment.class);
					   i.putExtra("url", webObject.getString("url"));
					   startActivity(i);
				}
				else{
					
					   Intent i = new Intent(CheckoutActivity.this,Success.class);
					   startActivity(i);
				}

			} catch (Exception ex) {
				// Any failure shows this toast, including an empty body from a failed request or a
				// missing "url" key.
				Toast.makeText(getBaseContext(), "Invalid Time,Please Change",
						Toast.LENGTH_LONG).show();
			}

		}
	}
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Also runs right after onCreate, while count is still 0, so nothing is replaced until the
		// fetch has set up the fragments.
		if(count > 0){
			// customer_address is the default address, or the row last picked from the list.
			DeliveryAddressFragment frg=new DeliveryAddressFragment(customer_address);
			 
			FragmentManager manager=getSupportFragmentManager();
			FragmentTransaction transaction=manager.beginTransaction();
			transaction.replace(R.id.add_info_layout,frg,"Frag_Top_tag");
			 
			transaction.commit();
			// Keeps growing with each resume; only whether it is above zero matters.
			count++;
		}
		
	}

	
}
