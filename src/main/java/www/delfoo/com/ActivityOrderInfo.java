/*
 * Shows the details of one past order fetched from a shop server and lets the user put its
 * products back into a cart kept in the "cart" SharedPreferences. onCreate reads the order id from
 * the launching Intent, sets up a custom action bar with back and cart buttons and the current
 * cart count, then starts ReadJSONFeed with a URL carrying that id. ReadJSONFeed posts in the
 * background and, on the UI thread, parses the reply into text fields and table rows, storing the
 * vendor and product arrays in fields. addToCart reads those fields, so it only acts once the
 * reply has been parsed; it then merges or appends cart entries and refreshes the count.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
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

public class ActivityOrderInfo extends ActionBarActivity {

	/**
	 * Taken from the "order_id" Intent extra, 0 when absent, and appended to the request URL.
	 */
	int order_id;
	/**
	 * Each entry pairs a vendor with one product_id; null until onPostExecute parses the reply,
	 * and read by addToCart.
	 */
	JSONArray vendor_array;
	/**
	 * Ordered products with name, quantity and price; joined to vendor_array entries by
	 * product_id, both when rendering and in addToCart.
	 */
	JSONArray vendor_products;
	/**
	 * Badge showing the stored cart count; set in onCreate and again by setCartNotifCount.
	 */
	TextView cart_count;

	/**
	 * Shown only when onPostExecute runs, after the request has finished.
	 */
	RelativeLayout order_info_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		// Slide-in animation for entry; onBackPressed plays the matching right-side pair on exit.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		Intent i = getIntent();
		order_id = i.getIntExtra("order_id", 0);
		
		 // Getting Action Bar Setup 
		 order_info_layout = (RelativeLayout) findViewById(R.id.order_info_layout); 
		 getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		 getSupportActionBar().setIcon(android.R.color.transparent);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(false); 
		 getSupportActionBar().setCustomView(R.layout.action_bar_item);
		 getSupportActionBar().setHomeAsUpIndicator(android.R.color.transparent);
		 

		 LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		 final TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		 
		  back_btn_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		  });
		  
		 
		// Getting Shared Preferences 
		
		SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
		// Cart Notification Layout 
		LinearLayout  custom_cart_layout = (LinearLayout) findViewById(R.id. custom_cart_layout);
		cart_count = (TextView) findViewById(R.id.cart_count);
		// Missing "cartcount" shows 0.
		cart_count.setText(pref_cart.getInt("cartcount", 0) + "");
		// Setting Up Custom Font for action bar 
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Order Info");
		 // The back arrow is drawn as an icon-font glyph, so it needs this typeface.
		 Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		 back_btn.setTypeface(font_awesome);
		// Getting Action Bar Setup complete
		 
		 
		// cart layout onClick
		custom_cart_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent cart_activity = new Intent(ActivityOrderInfo.this, CartActivity.class);
				startActivity(cart_activity);
			}
		});
		 
		 
		// Sending Request To The Server 						

				String URL = "https://beta.shop.example/index.php?route=api/customer/getOrderInfo&order_id=" + order_id;
				// Runs asynchronously; the order views stay empty until onPostExecute fills them.
				new ReadJSONFeed().execute(URL);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the reverse slide replaces the default close animation.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items of its own.
		return super.onCreateOptionsMenu(menu);
	}
	
	//Adding an item to the cart 
	public void addToCart(View v) throws JSONException {
		// Reset for each matched product; true once that product is merged into an existing cart
		// entry.
		boolean product_available = false;
		int input_qty = 1;
		// Starts at 1 so that with no stored count a new item goes under key "cartdata1".
		int cartcount = 1;
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"cart", 0);
		SharedPreferences.Editor editor = pref.edit();
		
		// Does nothing until the order has loaded, because vendor_array and vendor_products stay
		// null until onPostExecute fills them. A product is added once for each vendor entry whose
		// product_id matches it.
		if(vendor_array == null || vendor_products == null) return;
		// Same vendor-to-product join as onPostExecute: a product is added once for every vendor
		// entry with its product_id.
		for(int k=0; k<vendor_array.length(); k++){
			JSONObject vendor_object = vendor_array.getJSONObject(k);
		for(int j=0; j<vendor_products.length(); j++){
			JSONObject product_object = vendor_products.getJSONObject(j);
			
			if(vendor_object.getInt("product_id") == product_object.getInt("product_id")){
			int cart_quantity = 0;
			
			 // Ordered quantity; raised below if the same product is already in the cart.
			 cart_quantity = product_object.getInt("quantity");
			
			// Re-added items carry no diet, taste or options, and the match test below compares
			// against these empty values.
			String diet_value = "";
			String taste_value = "";
			JSONArray cart_option_array = new JSONArray();
			
			// Each product is looked up in the cart on its own and stored as its own cart entry
			JSONArray cart_array = new JSONArray();
			JSONObject cart_object = new JSONObject();
			product_available = false;
			
			// Checking If My Cart count exists before 
			if (pref.contains("cartcount")) {
				// Cart entries live under keys "cartdata1" to "cartdataN", N being "cartcount";
				// each holds a JSON array whose first object is the item.
				for (int i = 0; i < pref.getInt("cartcount", 0); i++) {
					// A missing key returns "", which the JSONArray parse rejects, so the catch
					// below skips it.
					String  strJson = pref.getString("cartdata" + (i+1), "");
					if(strJson != null){
						try {
							JSONArray j1 = new JSONArray(strJson);
							// Only an entry of the same product with no choices is joined
							if(j1.getJSONObject(0).getString("product_id").equals(product_object.getString("product_id")) && j1.getJSONObject(0).getString("option").equals(cart_option_array.toString())
									&& j1.getJSONObject(0).getString("diet_name").equals(diet_value) && j1.getJSONObject(0).getString("taste_name").equals(taste_value)) {
								// Stored quantity, read as a string and parsed.
								input_qty = Integer.parseInt(j1.getJSONObject(0).getString("quantity"));
								// Example: 2 already in the cart plus 3 ordered gives 5, and at
								// price 40 the total below becomes 200.
								cart_quantity  = input_qty + product_object.getInt("quantity");
								product_available = true;
							
								 cart_object.put("vendor_name", vendor_object.getString("vendor_name"));
								 cart_object.put("vendor_id", vendor_object.getString("vendor_id"));
								 cart_object.put("product_id", product_object.getString("product_id"));
								 
							
								cart_object.put("product_name",
										product_object.getString("name"));
								cart_object.put("price",
										product_object.getInt("price"));
								cart_object.put(
										"total",
										cart_quantity
												* product_object.getInt("price"));
								cart_object.put("quantity", (cart_quantity));
								cart_object.put("city_id", 1);
								cart_object.put("diet_name", diet_value);
								cart_object.put("taste_name", taste_value);
								cart_object.put("option", cart_option_array);
								cart_object.put("special_instruction", "");
								cart_array.put(cart_object);
								// Rewrites the same slot, so the cart count does not change for a
								// merge.
								editor.putString("cartdata" + (i+1), cart_array.toString());
								editor.apply();
							}
						} catch (Exception e) {
							// Unreadable cart entries are skipped
						}
					}
				}
			}
			
			// No matching entry, so the product becomes a new cart entry with the ordered
			// quantity.
			if (!product_available) {
						try {
							Log.e("pp", product_object.getInt("price") + "");
							Log.e("pq", cart_quantity + "");
							 cart_object.put("vendor_name", vendor_object.getString("vendor_name"));
							 cart_object.put("vendor_id", vendor_object.getString("vendor_id"));
							 cart_object.put("product_id", product_object.getString("product_id"));
						
							cart_object.put("product_name",
									product_object.getString("name"));
							cart_object.put("price",
									product_object.getInt("price"));
							// Here the quantity is the ordered one, the same value cart_quantity
							// holds when nothing was merged.
							cart_object.put(
									"total",
									product_object.getInt("quantity")
											* product_object.getInt("price"));
							cart_object.put("quantity", cart_quantity);
							cart_object.put("city_id", 1);
							cart_object.put("diet_name", diet_value);
							cart_object.put("taste_name", taste_value);
							cart_object.put("option", cart_option_array);
							cart_object.put("special_instruction", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}

				
				cart_array.put(cart_object);

				
				// The preferences file's presence on disk decides, together with "cartcount",
				// which slot the new entry takes.
				File f = new File(getApplicationInfo().dataDir
						+ "/shared_prefs/cart.xml");

				if (f.exists()) {
					
					if (pref.contains("cartcount")) {

						// Example: stored count 3 puts the entry under "cartdata4" and stores 4.
						cartcount = pref.getInt("cartcount", 1) + 1;
						
							
							editor.putString("cartdata" + cartcount,
									cart_array.toString());
						

						editor.putInt("cartcount", cartcount);
						editor.commit();
						
							Log.e("Cartcount:", "Available");
						} else {
							editor.putString("cartdata"
									+ cartcount, cart_array.toString());
						
							editor.putInt("cartcount", 1);
							editor.commit();
							Log.e("Cartcount:", "NA");
						}
						

					

				} else {
					editor.putString("cartdata" + cartcount,
							cart_array.toString());

					editor.putInt("cartcount", 1);
					editor.commit();

				}

			}
		}
		}
		
		}
		// Shown whenever the loops finish, even if no vendor entry matched a product; the early
		// return above skips it.
		Toast.makeText(getBaseContext(), "Products Added To Your Cart", Toast.LENGTH_LONG).show();
		// Re-reads the count just committed so the badge matches storage.
		setCartNotifCount();

	}

	/**
	 * Setting cart count in the action bar and refreshing menu options
	 */
	private void setCartNotifCount() {

		// Same preferences name as addToCart, so it sees the count written there.
		SharedPreferences pref1 = getApplicationContext()
				.getSharedPreferences("cart", MODE_PRIVATE);
		cart_count.setText(pref1.getInt("cartcount", 0) + "");
		// Asks for the options menu to be rebuilt.
		invalidateOptionsMenu();
	}

	// Asyntask For Sending Request In another Thread Calls URL
	/**
	 * JSON Request through POST method
	 * 
	 * @param String
	 *            URL
	 * 
	 **/
	private class ReadJSONFeed extends AsyncTask<String, String, String> {

		/**
		 * The dialog is created here on the UI thread, before doInBackground, and closed in
		 * onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ActivityOrderInfo.this, "",
					"Please wait...", true);
		}

		/**
		 * Set in onPreExecute; onPostExecute assumes it is already assigned.
		 */
		ProgressDialog dialog;

		/**
		 * Posts to urls[0] with no body and returns the reply text with line breaks removed; a
		 * non-200 status gives "" and an exception gives whatever was read before it.
		 */
		@Override
		protected String doInBackground(String... urls) {

			// Creating httpClient Object
			HttpClient httpclient = new DefaultHttpClient();

			// Initializing Response String Builder
			StringBuilder builder = new StringBuilder();

			// Converting URL into HttpPost
			HttpPost httppost = new HttpPost(urls[0]);

			// All failures are only printed, so the caller tells an error apart only by an empty
			// or partial result.
			try {
				// Executing Post Request
				HttpResponse response = httpclient.execute(httppost);

				// Converting response into statusLine
				StatusLine statusLine = response.getStatusLine();

				// Checking status code of response equals to 200 i.e. success.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					// 200 represents HTTP OK

					// Converting into HttpEntity
					HttpEntity entity = response.getEntity();

					// Getting Response Content
					InputStream content = entity.getContent();

					// Creating BufferReader Object
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					// Lines are appended without separators, which JSON parsing does not need.
					String line;

					// Reading Lines From Buffer and Adding it to String Builder
					// Object
					while ((line = reader.readLine()) != null) {

						// Appending Line to StringBuilder Object
						builder.append(line);
					}
				}

			} catch (Exception e) {

				// Printing Exception if found
				e.printStackTrace();
			}

			// Returning String
			return builder.toString();
		}

		/**
		 * Showing the order details returned by the server
		 * 
		 * @param String
		 *            result
		 * 
		 */

		@Override
		protected void onPostExecute(String result) {

			// Parse String to JSON Object

			try {
				// Dismissed before parsing so the dialog closes even when the reply cannot be
				// parsed.
				dialog.dismiss();
				// Made visible before parsing, so it shows even when the fields below stay empty.
				order_info_layout.setVisibility(View.VISIBLE);
				// Setting RETURNED JSON STRING into JSON ARRAY
				Log.e("Result", result);
				// An empty or broken reply throws here; the catch at the end stops rendering, and
				// the arrays stay null so addToCart does nothing.
				JSONArray jArray = new JSONArray(result);
				// Only the first object of the reply array is used.
				JSONObject obj = jArray.getJSONObject(0);
				Typeface font = Typeface.createFromAsset(getBaseContext()
						.getAssets(), "fontawesome-webfont.ttf");
				// Setting Icons to text views

				TextView order_info_heading = (TextView) findViewById(R.id.order_info_heading);
				TextView product_heading = (TextView) findViewById(R.id.product_heading);
				order_info_heading.setTypeface(font);
				// Appends to the text already in the view, rendered with the icon font set just
				// above.
				order_info_heading.append(" Order Details");
				product_heading.setTypeface(font);
				product_heading.append(" Product Information");
				
				// order id
				
				TextView order_id_text = (TextView) findViewById(R.id.order_id_text);
				// Each field is read by key; a missing key throws and stops every row below it.
				order_id_text.setText("Order Id: "+obj.getString("order_id"));
				
				// date

				TextView date_added_text = (TextView) findViewById(R.id.date_added_text);
				date_added_text.setText("Date Added: "+obj.getString("date_added"));
				
				// payment method 
				
				TextView payment_method_text = (TextView) findViewById(R.id.payment_method_text);
				payment_method_text.setText("Payment Method: "+obj.getString("payment_method"));
				
				// delivery_date
				TextView delivery_date_text = (TextView) findViewById(R.id.delivery_date_text);
				delivery_date_text.setText("Delivery Date: "+obj.getString("delivery_date"));
				
				// estimated_delivery_time
				TextView estimated_delivery_time_text = (TextView) findViewById(R.id.estimated_delivery_time_text);
				estimated_delivery_time_text.setText("Estimated Delivery Time: "+obj.getString("delivery_time_estimation"));
				
				// Heading Layout Parameters for table rows except bottom
				android.widget.TableRow.LayoutParams headingParams = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
						1f);
				// Margins are in pixels, not dp.
				headingParams.setMargins(10, 10, 0, 0);
				
				// Bottom Layout Parameters for table rows which appear in the bottom of table
				android.widget.TableRow.LayoutParams bottomParam = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
						1f);
				// Shared by each vendor sub-total and total row.
				bottomParam.setMargins(0, 5, 10, 5);
				
				// Row layout parameters for product row 

				android.widget.TableRow.LayoutParams productNameParam = new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				productNameParam.setMargins(5, 5, 0, 5);
				
				// Getting Table Layout which holds every row
				TableLayout order_info_table = (TableLayout) findViewById(R.id.order_info_table);

				// From here on addToCart can act, since both arrays it needs are set.
				vendor_array = obj.getJSONArray("vendor");
				vendor_products = obj.getJSONArray("products");
				obj.getJSONArray("preference");
				// Order-level totals, each with a title and a value, rendered after all vendors.
				JSONArray total_array = obj.getJSONArray("total");
				// Rows For each vendor 
				for (int i = 0; i < vendor_array.length(); i++) {
					JSONObject vendor_object = vendor_array.getJSONObject(i);
					int vendor_sub_total=0;

					// Vendor heading
					
					TableRow vendor_name_row = new TableRow(getBaseContext());

					TextView vendor_name_label = new TextView(getBaseContext());
					vendor_name_label.setText(vendor_object.getString("vendor_name"));
					vendor_name_label.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
					vendor_name_label.setTextColor(Color.parseColor("#4d4d4d"));
					vendor_name_label.setGravity(Gravity.CENTER_VERTICAL);
				
					vendor_name_label.setLayoutParams(headingParams);
					vendor_name_label.setEllipsize(TextUtils.TruncateAt.END);
					//Adding vendor name label
					vendor_name_row.addView(vendor_name_label);
					// Minimum heights are pixels too.
					vendor_name_row.setMinimumHeight(50);
					View v = new View(getBaseContext());
			     	// A one-pixel-high grey view acts as the divider line between rows.
			     	v.setLayoutParams(new LayoutParams(
			     			LayoutParams.FILL_PARENT, 1));
			     	v.setBackgroundColor(Color.parseColor("#cccccc"));
			     	v.invalidate();
					// Adding The header row and the middle boundary view to the table layout

			     	order_info_table.addView(vendor_name_row);
			     	order_info_table.addView(v);
					
			     	Log.e("Vendor Name", vendor_object.getString("vendor_name"));
			     	for(int j=0; j<vendor_products.length(); j++){
			     		JSONObject product_object = vendor_products.getJSONObject(j);
						// Only products whose product_id equals this vendor entry's are listed
						// under it.
						if(vendor_object.getInt("product_id") == product_object.getInt("product_id")){
							
				     	TableRow product_row = new TableRow(getBaseContext());
				     	product_row.setMinimumHeight(60);
				     	
				     	TextView product_name = new TextView(getBaseContext());
				     	TextView product_diet = new TextView(getBaseContext());
				     	TextView product_taste = new TextView(getBaseContext());
				     	product_name.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
				     	product_taste.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
				     	product_diet.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
				     	product_name.setLayoutParams(productNameParam);
				     	// Up to 20 lines in a narrow column, about 5 ems wide, so long names wrap
				     	// instead of widening the row.
				     	product_name.setMaxLines(20);
				     	product_name.setText(product_object.getString("name"));
				     	product_name.setTextColor(Color.parseColor("#4d4d4d"));
				     	product_name.setMaxEms(5);
				     	TextView product_qty = new TextView(getBaseContext());
				     	product_qty.setText(product_object.getString("quantity"));
				     	product_qty.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
				     	product_qty.setTextColor(Color.parseColor("#4d4d4d"));
				     	product_qty.setGravity(Gravity.LEFT);
				     	product_qty.setLayoutParams(productNameParam);
				     	
				     	TextView product_price = new TextView(getBaseContext());
				     	product_price.setText(product_object.getString("price"));
				     	product_price.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
				     	product_price.setTextColor(Color.parseColor("#4d4d4d"));
				     	product_price.setLayoutParams(productNameParam);
				     	product_row.addView(product_name);
				     	product_row.addView(product_qty);
				     	product_row.addView(product_price);
				     	View v2 = new View(getBaseContext());
				     	v2.setLayoutParams(new LayoutParams(
				     			LayoutParams.FILL_PARENT, 1));
				     	v2.setBackgroundColor(Color.parseColor("#cccccc"));
				     	v2.invalidate();

				     	order_info_table.addView(product_row);
				     	order_info_table.addView(v2);
				     	// Computed locally, not taken from the reply; example: quantity 2 at price
				     	// 150 adds 300.
				     	vendor_sub_total += (product_object.getInt("quantity") * Math.round(product_object.getInt("price")));
						}
			     	} 
			     	//Sub Total For Each Vendor
			     	
			     	TableRow vendor_sub_total_row = new TableRow(getBaseContext());

			     	LinearLayout ll_vendor_sub_total = new LinearLayout(getBaseContext());
			     	ll_vendor_sub_total.setGravity(Gravity.RIGHT);
			     	ll_vendor_sub_total.setLayoutParams(bottomParam);
					TextView vendor_sub_total_label = new TextView(getBaseContext());
					vendor_sub_total_label.setText("Vendor Sub-Total:  ");
					vendor_sub_total_label.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
					vendor_sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));

					

					ll_vendor_sub_total.addView(vendor_sub_total_label);
					
					TextView inr_vendor_sub_total = new TextView(getBaseContext());
					// The currency sign comes from a string resource drawn in the icon font, with
					// the amount appended after a space.
					inr_vendor_sub_total.setText(R.string.icon_inr);
					inr_vendor_sub_total.setTypeface(font);
					inr_vendor_sub_total.append(" " + vendor_sub_total);
					inr_vendor_sub_total.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
					inr_vendor_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
					ll_vendor_sub_total.addView(inr_vendor_sub_total);
					
					vendor_sub_total_row.setMinimumHeight(40);
					vendor_sub_total_row.addView(ll_vendor_sub_total);
			     	
			     	
			     	View sv = new View(getBaseContext());
			     	sv.setLayoutParams(new LayoutParams(
			     			LayoutParams.FILL_PARENT, 1));
			     	sv.setBackgroundColor(Color.parseColor("#cccccc"));
			     	sv.invalidate();
			     	
			     	order_info_table.addView(vendor_sub_total_row);
			     	order_info_table.addView(sv);
			     	
			     	
					}
				// totals 
				
				for (int z = 0; z < total_array.length(); z++) {
					JSONObject total_object = total_array.getJSONObject(z);
					Log.e("Total", total_object.getString("title"));
					Log.e("Value", total_object.getString("value"));
					TableRow sub_total_row = new TableRow(getBaseContext());

			     	LinearLayout ll_sub_total = new LinearLayout(getBaseContext());
			     	ll_sub_total.setGravity(Gravity.RIGHT);
			     	ll_sub_total.setLayoutParams(bottomParam);
					TextView sub_total_label = new TextView(getBaseContext());
					
					sub_total_label.setText(total_object.getString("title")+": ");
					sub_total_label.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
					sub_total_label.setTextColor(Color.parseColor("#4d4d4d"));
					// adding sub-total label to the sub total row
					ll_sub_total.addView(sub_total_label);
					
					TextView inr_sub_total = new TextView(getBaseContext());
					inr_sub_total.setText(R.string.icon_inr);
					inr_sub_total.setTypeface(font);
					// The value is shown as the string the reply holds.
					inr_sub_total.append(" "+total_object.getString("value"));
					inr_sub_total.setTextSize(getResources().getDimension(R.dimen.text_size_smallest));
					inr_sub_total.setTextColor(Color.parseColor("#4d4d4d"));
					// adding sub_total to the sub total row
					ll_sub_total.addView(inr_sub_total);
					
					sub_total_row.setMinimumHeight(40);
					sub_total_row.addView(ll_sub_total);

			     	//Creating boundry view for below each total row
			     	
			     	View v3 = new View(getBaseContext());
			     	v3.setLayoutParams(new LayoutParams(
			     			LayoutParams.FILL_PARENT, 1));
			     	v3.setBackgroundColor(Color.parseColor("#cccccc"));
			     	v3.invalidate();
			     	order_info_table.addView(sub_total_row);
			     	order_info_table.addView(v3);
			     	
			     	
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
