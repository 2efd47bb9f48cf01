/*
 * Shows one product loaded from the server and stores the user's pick as a cart entry in the
 * "cart" shared preferences. onCreate reads the product, vendor id and vendor name extras and
 * starts ReadJSONFeed, whose onPostExecute adds the product, diet, taste and option fragments and
 * wires the add-to-cart button. That button's handler reads quantity, spinners and option choices
 * into the cart fields, and only then calls addToCart. addToCart merges the pick into a matching
 * stored entry or appends a new one, then refreshes the badge and closes the screen.
 */
package www.delfoo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class ProductActivity extends ActionBarActivity {
		/**
		 * Assigned only when the product has options; the add-to-cart handler asks it for the
		 * chosen values of each option.
		 */
		OptionFragment frg_option;
		OptionCheckboxFragment frg_checkbox;
		ProgressBar pb;
		LinearLayout product_qty_layout;
		//Cart Values
		String product_id,vendor_id,vendor_name;
		/**
		 * The cart_* fields, diet_value and taste_value are filled by the add-to-cart handler and
		 * must be set before addToCart reads them.
		 */
		String cart_product_name;
		int cart_quantity,cart_price,cart_total,city_id;
		String diet_value,taste_value;
		String cart_special_instruction;
		/**
		 * Chosen options as JSON objects; its string form is also compared to tell whether a
		 * stored entry holds the same choices.
		 */
		JSONArray cart_option_array;
		TextView cart_count;
		String cart_diet_name,cart_taste_name;
		List<String> diet_list = new ArrayList<String>();
		List<String> taste_list = new ArrayList<String>();
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_product);
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				
			//custom actionbar
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setIcon(android.R.color.transparent);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setCustomView(R.layout.action_bar_item);
			getWindow().setSoftInputMode(			 
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			LinearLayout back_btn_layout=(LinearLayout)findViewById(R.id.back_btn_layout);
		    TextView back_btn=(TextView)findViewById(R.id.back_arrow);
		    
	         //Back Button Click Function
	         back_btn_layout.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                	onBackPressed();
	                }
	        });
	         
	         // The "cart" preferences hold "cartcount" and one JSON string per entry under
	         // "cartdata1" to "cartdataN".
	         SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
	         //cart layout
	         LinearLayout custom_cart_layout=(LinearLayout)findViewById(R.id.custom_cart_layout);
	         cart_count=(TextView)findViewById(R.id.cart_count);
	         // With no stored count the badge shows 0.
	         cart_count.setText(""+pref_cart.getInt("cartcount", 0));
	         TextView heading_title=(TextView)findViewById(R.id.heading_title);
	        //Font Awsome Fonts
	 		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf"); 
	 		back_btn.setTypeface(font_awesome);
	         //Cart Activity Start
	         custom_cart_layout.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View arg0) {
	                	Intent cart_activity = new Intent(ProductActivity.this,CartActivity.class);
	        			startActivity(cart_activity);
	                }
	         });
			product_qty_layout=(LinearLayout)findViewById(R.id.product_qty_layout);
			pb=(ProgressBar)findViewById(R.id.product_progressBar1);
			Intent intent = getIntent();
			// product_id is appended to the request URL; vendor_id and vendor_name are copied into
			// every cart entry.
			product_id = intent.getStringExtra("product_id");
			vendor_id = intent.getStringExtra("vendor_id");
			vendor_name = intent.getStringExtra("vendor_name");
			heading_title.setText(vendor_name);
			//URL
			String URL="http://beta.vendor-shop.example/index.php?route=api/vendor/getProductInfo&product_id="+product_id;
			
			// The request runs off the main thread; the rest of the screen is built once it
			// returns.
			new ReadJSONFeed().execute(URL);
		}
		@Override
		public void onBackPressed() {
				super.onBackPressed();
				// Runs after the base call so the exit uses the right-side animation instead of
				// the default one.
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
			//Quantity Increase Function
			public void increaseQuantity(View v)
			{
				EditText product_quantity=(EditText)findViewById(R.id.qty_text);
				String qty=product_quantity.getText().toString();
				int qty_val;
				try {
					// For example "5" becomes 6.
					qty_val=Integer.parseInt(qty)+1;
				} catch (NumberFormatException e) {
					// An empty quantity starts again from 1
					qty_val=1;
				}
				product_quantity.setText(""+qty_val);
			}
			//Quantity Decrease Function
			public void decreaseQuantity(View v)
			{
				EditText product_quantity=(EditText)findViewById(R.id.qty_text);
				String qty=product_quantity.getText().toString();
				int qty_val;
				try {
					qty_val=Integer.parseInt(qty);
				} catch (NumberFormatException e) {
					// An empty quantity is left as it is
					qty_val=0;
				}
				// Quantity never drops below 1: "3" becomes 2, "1" stays 1 and an unparsable value
				// is left unchanged.
				if(qty_val>1)
				{
					qty_val=qty_val-1;
					product_quantity.setText(""+qty_val);
				}
			}
			/**
			 * Looks for a stored entry with the same product, options, diet and taste and adds the
			 * new quantity to it; otherwise writes a new entry at the next index. Either way it
			 * ends by showing a toast, refreshing the badge and leaving the screen.
			 */
			public void addToCart() {
				int  m_getCartCount=1,flag=0;
				JSONArray c_array = new JSONArray();
		        JSONObject c_object = new JSONObject();
		        
		        SharedPreferences pref=getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
		        Editor editor=pref.edit();
		        // On the first add no count exists yet, so the search is skipped and flag stays 0.
		        if(pref.contains("cartcount"))
		        {
		        	//Array Count
		            int m_getArrayCount=pref.getInt("cartcount",0);
		            for(int s=0;s<m_getArrayCount;s++)
		            {
		            	// Entry keys are 1-based, so loop index s maps to "cartdata"+(s+1).
		            	String m_getCartDetail=pref.getString("cartdata"+(s+1), "");
		            	if(m_getCartDetail!=null)
		            	{
		            		//convert string value to array
			            	try {
								JSONArray j1 = new JSONArray(m_getCartDetail);
								// Only the same product with the same choices joins an entry
								if(j1.getJSONObject(0).getString("product_id").equals(product_id) && j1.getJSONObject(0).getString("option").equals(cart_option_array.toString())
										&& j1.getJSONObject(0).getString("diet_name").equals(diet_value) && j1.getJSONObject(0).getString("taste_name").equals(taste_value))
								{
									//Quantity Increase
									cart_quantity=Integer.parseInt(j1.getJSONObject(0).getString("quantity"))+cart_quantity;
									flag=1;
									c_object.put("vendor_name",vendor_name);
									c_object.put("vendor_id", vendor_id);
									c_object.put("product_id", product_id);
									c_object.put("product_name", cart_product_name);
									c_object.put("price", cart_price);
									// The total is recomputed from the merged quantity rather than
									// taken from cart_total.
									c_object.put("total", cart_price*cart_quantity);
									c_object.put("quantity", cart_quantity);
									c_object.put("city_id", city_id);
									c_object.put("diet_name", diet_value);
									c_object.put("taste_name", taste_value);
									c_object.put("option", cart_option_array);
									c_object.put("special_instruction", cart_special_instruction);
									// Puting value
									c_array.put(c_object);
		        					//array string value set
									editor.putString("cartdata"+(s+1),c_array.toString()); 
									editor.apply();
								}
							} catch (Exception e) {}
		            	}
		            }
		        }
		        Log.e("Quantity",""+cart_quantity);
		        //if product is not already in the cart
		        if(flag==0)
		        {
		        	try {
						c_object.put("vendor_name",vendor_name);
						c_object.put("vendor_id", vendor_id);
						c_object.put("product_id", product_id);
						c_object.put("product_name", cart_product_name);
						c_object.put("price", cart_price);
						c_object.put("total", cart_total);
						c_object.put("quantity", cart_quantity);
						c_object.put("city_id", city_id);
						c_object.put("diet_name", diet_value);
						c_object.put("taste_name", taste_value);
						c_object.put("option", cart_option_array);
						c_object.put("special_instruction", cart_special_instruction);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					c_array.put(c_object);
		        	// The preferences file on disk is checked along with the stored count to
		        	// decide which index the new entry gets.
		        	File f = new File(getApplicationInfo().dataDir + "/shared_prefs/cart.xml");
		            if(f.exists())
		            {
		            	// With a stored count of 3 the entry goes to "cartdata4" and the count
		            	// becomes 4; with no count the entry goes to "cartdata1" and the count
		            	// becomes 1.
		            	if(pref.contains("cartcount"))
			            {
		            		//Array Count
			            	m_getCartCount=pref.getInt("cartcount",1);
			            	m_getCartCount=m_getCartCount+1;
			            	//Sring Array set
				            editor.putString("cartdata"+(m_getCartCount),c_array.toString()); 
				            //intger array set 
				            editor.putInt("cartcount", m_getCartCount);
				            editor.commit();
				            Log.e("Cartcount:","Available");
			            }
		                else
		                {
		                	//array string value set
		                	editor.putString("cartdata"+(m_getCartCount),c_array.toString()); 
		                	//array count set
			                editor.putInt("cartcount",m_getCartCount); 
			                editor.commit();
			                Log.e("Cartcount:","NA");
		                }
		            }
		            else
		            {
		            	//array string value set
			            editor.putString("cartdata"+(m_getCartCount),c_array.toString());
			            //array count set
			            editor.putInt("cartcount",m_getCartCount); 
			            editor.commit();
		            }
		        }
		        // The badge is refreshed from the count just committed, then the screen closes
		        // back to the previous one.
		        Toast.makeText(getBaseContext(),cart_product_name+" Added To Your Cart",Toast .LENGTH_LONG).show();
	        	setCartNotifCount();
	        	super.onBackPressed();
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
				// Each menu id opens its own screen; every branch still falls through to the base
				// handler.
				if (id == R.id.action_cart) {
					Intent cart_activity = new Intent(ProductActivity.this,CartActivity.class);
					startActivity(cart_activity);
				}
				if (id == R.id.action_login) {
					Intent login_activity = new Intent(ProductActivity.this,LoginActivity.class);
					startActivity(login_activity);
				}
				if (id == R.id.action_logout) {
					Intent logout_activity = new Intent(ProductActivity.this,LogoutActivity.class);
					startActivity(logout_activity);
				}
				if (id == R.id.action_register) {
					Intent register_activity = new Intent(ProductActivity.this,RegisterActivity.class);
					startActivity(register_activity);
				}
				if (id == R.id.action_account) {
					Intent account_activity = new Intent(ProductActivity.this,AccountActivity.class);
					startActivity(account_activity);
				}
				if (id ==  R.id.customer_delivery_preference) {
					Intent pref_activity = new Intent(ProductActivity.this,ActivityPreference.class);
					startActivity(pref_activity);
				}
				// The Up item closes this screen with the same animation as the back button.
				if (id == android.R.id.home) {
					super.onBackPressed();
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				}
				return super.onOptionsItemSelected(item);
			}
			/**
			 * Rereads the stored count into the badge and makes the options menu be rebuilt.
			 */
			private void setCartNotifCount() {
				SharedPreferences pref1 = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
				
				cart_count.setText(""+pref1.getInt("cartcount", 0));
				
				invalidateOptionsMenu();  
			}
		//Background Class Start
		private class ReadJSONFeed extends AsyncTask<String, String, String> implements OnItemSelectedListener {
			/**
			 * Hides the quantity row and shows the spinner while the product loads.
			 */
			@Override
			protected void onPreExecute() {
				product_qty_layout.setVisibility(View.INVISIBLE);
				pb.setVisibility(ProgressBar.VISIBLE);
			}
			 
			/**
			 * Posts to the given URL and gathers the body line by line into one string.
			 */
			protected String doInBackground(String... urls) {
				HttpClient httpclient = new DefaultHttpClient();
				StringBuilder builder = new StringBuilder();
				
				HttpPost httppost = new HttpPost(urls[0]);
				try {
					HttpResponse response = httpclient.execute(httppost);
					StatusLine statusLine = response.getStatusLine();
					// A non-200 reply or an exception returns an empty string, so the JSON parse
					// in onPostExecute fails and shows the "error" toast.
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream content = entity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(content));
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
			/**
			 * Builds the screen from the reply: the product fragment always, and the diet, taste
			 * and option fragments only when the matching arrays are non-empty. It then wires the
			 * add-to-cart handler, which closes over json_data and the three arrays.
			 */
			protected void onPostExecute(final String result) {
				try {
					//Main LinearLayout Set
					product_qty_layout.setVisibility(View.VISIBLE);
					pb.setVisibility(ProgressBar.INVISIBLE);
					//Get JArray
					JSONArray jArray = new JSONArray(result);
					// The product is the first element of the returned array; every fragment
					// receives the whole array.
					final JSONObject json_data = jArray.getJSONObject(0);
					//Diet Array
					final JSONArray diet_array = json_data.getJSONArray("product_diet");
					//taste Array
					final JSONArray taste_array = json_data.getJSONArray("product_taste");
					//Option Array's
					final JSONArray option_array = json_data.getJSONArray("product_option");
					//Fragment Call Start
					//Product Fragment
			        ProductFragment frg=new ProductFragment(getBaseContext(),jArray);
				   // Add the fragments to the activity in one transaction
			       FragmentManager manager = getSupportFragmentManager();
			       // All fragment replacements join one transaction that is committed after the
			       // price is set.
			       FragmentTransaction transaction = manager.beginTransaction();						
				   // Place the fragment in the container layout
				   transaction.replace(R.id.product_heading_layout, frg, "Frag_Top_tag");
				   //Diet Fragment
				   if(diet_array.length()>0)
				   {
					   DietFragment frg_diet=new DietFragment(getBaseContext(),jArray);
					   transaction.replace(R.id.product_diet_display_layout, frg_diet, "Frag_Top_tag1");
				   }
				   //Taste Fragment
				   if(taste_array.length()>0)
				   {
					   TasteFragment frg_taste=new TasteFragment(getBaseContext(),jArray);
					   transaction.replace(R.id.product_taste_display_layout, frg_taste, "Frag_Top_tag2");
				   }
				   	 Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
			         TextView product_price=(TextView)findViewById(R.id.product_price_value);
			         product_price.setTypeface(font);
					 // append keeps whatever text the layout already shows and puts the price
					 // after it.
					 product_price.append(" "+json_data.getString("product_price"));
					  //Option Array
					   Log.e("product option",option_array.toString());
					   //calling Fragment
					   if(option_array.length()>0)
					   {
						   // frg_option is kept in a field because the click handler reads option
						   // choices from it later.
						   frg_option=new OptionFragment(getBaseContext(),jArray);
						   transaction.replace(R.id.product_option_display_layout, frg_option, "Frag_Top_tag3");
					   }
					   //fragment transaction commited
					   transaction.commit();
					
					LinearLayout product_main_layout=(LinearLayout)findViewById(R.id.product_main_layout);
					product_main_layout.setVisibility(View.VISIBLE);
					//Add to cart button visible
					Button add_to_cart=(Button)findViewById(R.id.add_to_cart_btn);
			    	add_to_cart.setVisibility(View.VISIBLE);
			    	// Reads quantity, diet, taste and options into the cart fields and calls
			    	// addToCart only when the quantity is positive and every required option has a
			    	// value.
			    	add_to_cart.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EditText qty_text=(EditText)findViewById(R.id.qty_text);
							try {
								// An empty or non-numeric quantity becomes 0 and is rejected below
								// with a toast.
								cart_quantity=Integer.parseInt(qty_text.getText().toString());
							} catch (NumberFormatException e) {
								cart_quantity=0;
							}
							
							EditText special_instruction=(EditText)findViewById(R.id.special_inst_text);
							if(!special_instruction.getText().toString().isEmpty())
							{
								cart_special_instruction=special_instruction.getText().toString();
							}
							else
							{
								cart_special_instruction="";
							}
							//Quantity Check
							if(cart_quantity>0)
							{
								//Diet
								if(diet_array.length()>0)
								{
									// The spinner is read only when there are two or more diets; a
									// single diet or none stores an empty string.
									if(diet_array.length()>1)
									{
										Spinner diet_spinner_value=(Spinner)findViewById(R.id.diet_spinner);
										diet_value=diet_spinner_value.getSelectedItem().toString();
									}
									else
									{
										diet_value="";
									}
								}
								else
								{
									diet_value="";
								}
								//Taste
								if(taste_array.length()>0)
								{
									if(taste_array.length()>1)
									{
										Spinner taste_spinner_value=(Spinner)findViewById(R.id.taste_spinner);
										taste_value=taste_spinner_value.getSelectedItem().toString();
									}
									else
									{
										taste_value="";
									}
								}
								else
								{
									taste_value="";
								}
								
								//Cart product Value
								try {
									cart_product_name=json_data.getString("product_name");
									cart_price=json_data.getInt("product_price");
									// For example a price of 120 and quantity 3 give a total of
									// 360.
									cart_total=json_data.getInt("product_price")*cart_quantity;
									city_id=1;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								//Option
								cart_option_array=new JSONArray();
								// Set to 0 when a required option has no value, which stops the
								// add.
								int add_to_cart_count=1;
								if(option_array.length()>0)
								{
									try {
									option_array.getJSONObject(0);
									for(int i=0;i<option_array.length();i++)
									{
										 // getOptionValues returns a flat list in groups of six:
										 // name, id, value, value id, price and type; 12 entries
										 // give two option objects.
										 JSONObject option_object=option_array.getJSONObject(i);
										 //Selected option values
										 ArrayList<String> option_value_array=frg_option.getOptionValues(i, option_object.getString("type"), Integer.parseInt(option_object.getString("option_id")));
										 JSONObject cart_option_object=new JSONObject();
										  if(!option_value_array.isEmpty())
										  {
											  // A fresh object is made after each group so the one
											  // already added to the array is not overwritten.
											  for(int k=0;k<option_value_array.size();k+=6,cart_option_object=new JSONObject()) {
												  cart_option_object.put("option_name", option_value_array.get(k));
												  cart_option_object.put("option_id", option_value_array.get(k+1));
												  cart_option_object.put("option_value", option_value_array.get(k+2));
												  cart_option_object.put("option_value_id", option_value_array.get(k+3));
												  cart_option_object.put("option_price", option_value_array.get(k+4));
												  cart_option_object.put("option_type", option_value_array.get(k+5));
												  cart_option_array.put(cart_option_object);
											  }
										  }
										  else
										  {
											  // An unselected option blocks the add only when its
											  // "required" value is 1; optional ones are skipped.
											  int opt_req = option_object.getInt("required");
											  if(opt_req == 1)
											  {
												// 0 means Not followed condition
												add_to_cart_count = 0;
													Toast.makeText(getBaseContext(), option_object.getString("name") + " Required! Please Select", Toast.LENGTH_LONG).show();
													break;
												}
										  } 
									}
									Log.e("Value",cart_option_array.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								if(add_to_cart_count == 1){
									//Add To Cart
									addToCart();
								}
								
							}
							else
							{
								Toast.makeText(getBaseContext(), "Please Enter Valid Quantity",Toast .LENGTH_SHORT).show();
							}
						}
			    	});
				} catch (Exception e) {
					// Any failure while building the screen, including an empty reply, ends here
					// with a generic toast.
					Toast.makeText(ProductActivity.this, "error", Toast.LENGTH_LONG).show();
					e.printStackTrace();	
				}
			}
				
			//Spinner Methods
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				 // An item was selected
				 String item = parent.getItemAtPosition(pos).toString();
                 // Showing selected spinner item
                 Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
			}
			/**
			 * Nothing changes when a spinner loses its selection.
			 */
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	}
		//Background Class End
}
