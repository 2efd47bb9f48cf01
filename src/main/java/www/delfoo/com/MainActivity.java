/*
 * Runs the home screen. onCreate loads the stored city, builds a navigation drawer whose rows and
 * targets depend on whether a customer id is stored, and starts ReadJSONFeed to fetch the home
 * slider. ReadJSONFeed posts to the slider URL off the main thread, parses the reply as a JSON
 * array and swaps a HomeFragment built from it into the content frame. HomeFragment assigns the
 * shared static field et, which openSearchPage and openCityDialog read, so those two handlers
 * depend on the fragment's view existing. city_id is shared by the drawer, the city dialog and
 * openSearchPage, and only openSearchPage writes it back to the city preferences.
 */
package www.delfoo.com;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class MainActivity extends ActionBarActivity {
    
    /**
     * Links the drawer to the action bar home button. It is created in onCreate and used by
     * onPostCreate and onOptionsItemSelected, which the platform calls after onCreate.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Assigned near the end of onCreate, after the item click listener is set. The listener reads
     * it only when a row is clicked, and by then it is assigned.
     */
    private DrawerLayout drawerLayout;
    ListView drawer_listview;
    /**
     * City sent to SearchActivity from the drawer; it starts as the stored city, and openSearchPage
     * and the city dialog change it.
     */
    String city_id = "1";
    /**
     * Static, so the city text box that HomeFragment.onCreateView assigns is visible to this
     * activity. It stays unassigned until that fragment builds its view.
     */
    static EditText et;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An EXIT extra of true asks the activity to finish. finish() does not return from
		// onCreate, so the rest of the setup below still runs before the activity closes.
		boolean EXIT = getIntent().getBooleanExtra("EXIT", false);
	    if (EXIT) {
	        finish();
	    }
		
		setContentView(R.layout.activity_main);
		
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
			
		// The phone row below uses this typeface, so the icon_phone string is drawn with the icon
		// font before the number.
		Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(),"fontawesome-webfont.ttf");
		
		SharedPreferences pref1;
		SharedPreferences.Editor ced;
			pref1 = getApplicationContext().getSharedPreferences("city", MODE_PRIVATE);
			ced = pref1.edit();
			// Writes "1" only when no city_id is stored yet, so an existing choice is kept and the
			// read below always finds a stored value.
			if(!pref1.contains("city_id"))
			{
				ced.putString("city_id", "1");
				ced.commit();
			}
			city_id = pref1.getString("city_id", "1");
		
		// The home button has to be shown for the drawer toggle to work. The custom action_bar
		// layout replaces the title, and the transparent icon hides the app icon.
		getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP | getSupportActionBar().DISPLAY_SHOW_HOME | getSupportActionBar().DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar);
		getSupportActionBar().setIcon(android.R.color.transparent);
		   
		 // The drawer entries depend on whether a customer is logged in
		 SharedPreferences customer_pref = getApplicationContext().getSharedPreferences("customer_info", MODE_PRIVATE);
		 // Final so the click listener below can read it. The drawer is built only here, so a
		 // login or logout while this activity lives does not change its rows.
		 final boolean logged_in = customer_pref.contains("customer_id");
		 String menu_items[] = null;
		 if(logged_in)
		 {
			 // Both arrays have nine rows, and their order must match the position checks in the
			 // item click listener. For example, "Logout" is position 6 when logged in and does
			 // not appear otherwise.
			 menu_items = new String[] { " Cart", "Account", "Restaurant", "Deals", "Order Tracking", "About Us", "Logout", "Faq", "Contact Us" };
		 }
		 else
		 {
			 menu_items = new String[] { " Cart", "  Login", " Signup", "Restaurant", "Deals", "Order Tracking", "About Us", "Faq", "Contact Us" };
		 }
	    		
	    	drawer_listview = (ListView) findViewById(R.id.drawer_listview);
	    	DrawerListViewAdapter adapter = new DrawerListViewAdapter(getBaseContext(),menu_items);
	        LinearLayout footer_layout = new LinearLayout(getBaseContext());
	        footer_layout.setOrientation(LinearLayout.VERTICAL);
	        footer_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        LinearLayout call_us_layout = new LinearLayout(getBaseContext());
	        call_us_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        TextView call_us = new TextView(getBaseContext());
	        call_us.setText(R.string.icon_phone);
	        call_us.setTypeface(font);
	        call_us.append("  5550123456");
	        call_us.setGravity(Gravity.CENTER_HORIZONTAL);
	        call_us_layout.addView(call_us);
	        call_us_layout.setBackgroundResource(R.drawable.home_call_us);
	        LinearLayout copy_right_layout = new LinearLayout(getBaseContext());
	        copy_right_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        TextView copy_right = new TextView(getBaseContext());
	        copy_right.setText("© Examplefood - All Rights Reserved");
	        copy_right.setGravity(Gravity.CENTER_HORIZONTAL);
	        copy_right_layout.addView(copy_right);
	        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 40);
	        lparams.setMargins(0, 30, 0, 5);
	        LayoutParams dparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 40);
	        dparams.setMargins(0, 5, 0, 5);
	        call_us_layout.setLayoutParams(lparams);
	        copy_right_layout.setLayoutParams(dparams);
	        footer_layout.addView(call_us_layout);
	        footer_layout.addView(copy_right_layout);
	        // The footer is added before setAdapter, because older ListView versions accept
	        // footers only before an adapter is set.
	        drawer_listview.addFooterView(footer_layout);
	    	drawer_listview.setAdapter(adapter);
	        // Tapping the call row opens the dialer with the footer's number already filled in.
	        // ACTION_DIAL does not place the call itself.
	        call_us_layout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(Intent.ACTION_DIAL);
					 intent.setData(Uri.parse("tel:" + "5550123456"));
					 startActivity(intent);
				}
	        	
	        });
	    	
	    	// Closes the drawer and starts the screen for the tapped row. The Restaurant row
	    	// passes city_id so that SearchActivity opens for the current city.
	    	drawer_listview.setOnItemClickListener(new OnItemClickListener()
	    	{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					view.getFocusables(position);
					view.setSelected(true);
					drawerLayout.closeDrawers();
					Intent go_other_activity;
					// The branch is picked from the login state the rows were built with, so
					// both position tables stay in step with the two arrays.
					if(logged_in)
					{
						// Position 6 is Logout, and position 8 (Contact Us) or any higher position
						// falls through to the last else.
						if(position == 0)
					    {
							go_other_activity = new Intent(MainActivity.this,CartActivity.class);
						} 
						else if(position == 1)
						{
							go_other_activity = new Intent(MainActivity.this,AccountActivity.class);
						}
						else if(position == 2)
						{
							go_other_activity = new Intent(MainActivity.this,SearchActivity.class);
				    		// city_id holds the last value set by openSearchPage or the city
				    		// dialog. The dialog does not store its choice, so this value can
				    		// differ from the stored one.
				    		go_other_activity.putExtra("city_id", city_id);
						} 
						else if(position == 3)
						{
							go_other_activity = new Intent(MainActivity.this,Deals.class);
						}
						else if(position == 4)
						{
							go_other_activity = new Intent(MainActivity.this,OrderTracking.class);
						}
						else if(position == 5)
						{
							go_other_activity = new Intent(MainActivity.this,AboutDelfoo.class);
						}
						else if(position == 6)
						{
							go_other_activity = new Intent(MainActivity.this,LogoutActivity.class);
						}
						else if(position == 7)
						{
							go_other_activity = new Intent(MainActivity.this,Faq.class);
						}
						else
						{
							go_other_activity = new Intent(MainActivity.this,ContactUs.class);
						}
					}
					else
					{
					    // Login and Signup take positions 1 and 2, so Restaurant moves to 3 and
					    // each later row moves down by one. Account and Logout are absent here.
					    if(position == 0)
					    {
							go_other_activity = new Intent(MainActivity.this,CartActivity.class);
						} 
						else if(position == 1)
						{
							go_other_activity = new Intent(MainActivity.this,LoginActivity.class);
						}
						else if(position == 2)
						{
							go_other_activity = new Intent(MainActivity.this,RegisterActivity.class);
						} 
						else if(position == 3)
						{
							go_other_activity = new Intent(MainActivity.this,SearchActivity.class);
				    		go_other_activity.putExtra("city_id", city_id);
						}
						else if(position == 4)
						{
							go_other_activity = new Intent(MainActivity.this,Deals.class);
						}
						else if(position == 5)
						{
							go_other_activity = new Intent(MainActivity.this,OrderTracking.class);
						}
						else if(position == 6)
						{
							go_other_activity = new Intent(MainActivity.this,AboutDelfoo.class);
						}
						else if(position == 7)
						{
							go_other_activity = new Intent(MainActivity.this,Faq.class);
						}
						else
						{
							go_other_activity = new Intent(MainActivity.this,ContactUs.class);
						}
					}
					startActivity(go_other_activity);
				}
	    	
	    	});
	    	drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	    	
			// Uses ic_drawer_2 as the drawer indicator, with 0 for both content description
			// resources. Registering the toggle as the drawer listener keeps the indicator in step
			// while the drawer slides.
			actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.drawable.ic_drawer_2, 0, 0);
			drawerLayout.setDrawerListener(actionBarDrawerToggle);
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			String URL = "https://beta.app.example/index.php?route=api/vendor/getHomeSliderVendor";
			// The HomeFragment is added only when this fetch completes, so the content frame stays
			// empty until then.
			new ReadJSONFeed().execute(URL);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Matches the drawer indicator to the drawer's open state after the activity state has
		// been restored.
		actionBarDrawerToggle.syncState();
	}
	@Override 
	public void onBackPressed() {
		
		// Back moves the whole task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles taps on the home button by opening or closing the drawer. All other
		// items go to the default handling.
		if(actionBarDrawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Maps the city text to an id: exactly "Vadodara" gives "1", and any other text, including
	 * empty text, gives "2". The id is stored in the city preferences so the next onCreate starts
	 * from it, and it is passed to SearchActivity. et must already be assigned by HomeFragment.
	 */
	public void openSearchPage(View v)
	{
		SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = getSharedPreferences("city", MODE_PRIVATE);
		editor = pref.edit();
		if(et.getText().toString().equals("Vadodara"))
		{
			city_id = "1";
		}
		else
		{
			city_id = "2";
		}
		editor.putString("city_id", city_id);
		editor.commit();
		Intent search = new Intent(MainActivity.this,SearchActivity.class);
		search.putExtra("city_id", city_id);
		startActivity(search);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
 
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Shows a single-choice list of the two cities, preselected from et. On OK, the chosen index
	 * plus one becomes city_id; for example, Surat at index 1 gives "2", and et then shows
	 * "Surat". The choice is not written to preferences here.
	 */
	public void openCityDialog(View v)
	{
		final String [ ] city_array = {"Vadodara", "Surat"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Your City");					
		builder.setSingleChoiceItems (city_array, -1, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
										   
			}
		});
		// This second call replaces the list set above. It keeps the same items, adds the
		// preselection ("Vadodara" selects 0, anything else 1) and drops the empty listener.
		if(et.getText().toString().equals("Vadodara"))
		{
			builder.setSingleChoiceItems (city_array, 0, null);
		}
		else
		{
			builder.setSingleChoiceItems (city_array, 1, null);
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Read from the dialog's list view because no listener records the choice. With a
				// preselection set, the position is 0 or 1.
				final int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
				final SharedPreferences.Editor editor = pref_cart.edit();
				// Changing the city empties a non-empty cart after confirmation
				if(pref_cart.getInt("cartcount", 0)>0 && !et.getText().toString().equals(city_array[selectedPosition]))
				{
					// Yes clears every key in the cart preferences, not only cartcount, and then
					// applies the city the same way the else branch does. No leaves et, city_id
					// and the cart unchanged.
					new AlertDialog.Builder(MainActivity.this)
					  .setTitle("Change City?")
					  .setMessage("Your Previously Add Product Will Be Removed From Your Cart! Are You Sure Want To Continue?")
					  .setCancelable(false)
					  .setPositiveButton("Yes",
					   new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int id) 
					     {
					    	 editor.clear();
					    	 editor.commit();
					    	 et.setText(city_array[selectedPosition]);
					    	 city_id = (selectedPosition + 1) + "";
					     }
					   })
					  .setNegativeButton("No",
					   new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int id) 
					     {
						    dialog.cancel();
						 }
					   }).show();
				}
				else
				{
					// Runs when the cart is empty or the same city is picked again, and applies
					// the city without asking.
					et.setText(city_array[selectedPosition]);
					city_id = (selectedPosition + 1) + "";
				}
			}
		});
		builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
										   
			}
		});
		builder.show();
	}
	
	/**
	 * Shows three slider vendors from the fetched array. It needs at least three entries, each
	 * with vendor_name, image and vendor_id, and it assigns the activity's static et.
	 */
	public static class HomeFragment extends Fragment {
		JSONArray slider_array;
		
		public HomeFragment()
		{
		}

		/**
		 * ReadJSONFeed.onPostExecute uses this constructor to pass in the parsed slider array.
		 */
		public HomeFragment(JSONArray slider_array)
		{
			this.slider_array = slider_array;
		}

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Restored by the system without its data: the screen adds a filled one in its place
	        if(slider_array == null) return null;
	        View rootView = inflater.inflate(R.layout.home_layout, container, false);
	        Button home_city_btn = (Button)rootView.findViewById(R.id.home_select_city_button);
	        home_city_btn.setTextColor(Color.parseColor("#00bcd4"));
	        // Assigned before any JSON work, so et is set even when reading the slider data below
	        // throws.
	        et = (EditText)rootView.findViewById(R.id.editText1);
	        try {
	        	  // All three objects are fetched before any view is filled. With fewer than three
	        	  // entries the catch below runs, and the view is returned with no names or
	        	  // images.
	        	  final JSONObject slider_object1 = slider_array.getJSONObject(0);
	        	  final JSONObject slider_object2 = slider_array.getJSONObject(1);
	        	  final JSONObject slider_object3 = slider_array.getJSONObject(2);
	        	  
	        	  ImageView slider_img_1 = (ImageView)rootView.findViewById(R.id.slider_img_1);
	        	  ImageView slider_img_2 = (ImageView)rootView.findViewById(R.id.slider_img_2);
	        	  ImageView slider_img_3 = (ImageView)rootView.findViewById(R.id.slider_img_3);
	        	  TextView  slider_textView1 = (TextView)rootView.findViewById(R.id.slider_textView1);
	        	  TextView  slider_textView2 = (TextView)rootView.findViewById(R.id.slider_textView2);
	        	  TextView  slider_textView3 = (TextView)rootView.findViewById(R.id.slider_textView3);
	        	  slider_textView1.setText(slider_object1.getString("vendor_name"));
	        	  slider_textView2.setText(slider_object2.getString("vendor_name"));
	        	  slider_textView3.setText(slider_object3.getString("vendor_name"));
	        	// Picasso loads each image URL asynchronously and shows no_delfoo while it loads
	        	// and if the load fails.
	        	Picasso.with(getActivity().getBaseContext()).load(slider_object1.getString("image")).error(R.drawable.no_delfoo).placeholder(R.drawable.no_delfoo).into(slider_img_1);
	        	Picasso.with(getActivity().getBaseContext()).load(slider_object2.getString("image")).error(R.drawable.no_delfoo).placeholder(R.drawable.no_delfoo).into(slider_img_2);
	        	Picasso.with(getActivity().getBaseContext()).load(slider_object3.getString("image")).error(R.drawable.no_delfoo).placeholder(R.drawable.no_delfoo).into(slider_img_3);
	        	// Starts VendorActivity for this vendor. A JSON error is only logged, so the
	        	// intent may lack an extra. Returning false leaves the touch event unconsumed.
	        	slider_img_1.setOnTouchListener(new OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Intent intent = new Intent(getActivity(),VendorActivity.class);
						try {
							intent.putExtra("vendor_name", slider_object1.getString("vendor_name"));
							intent.putExtra("vendor_id", slider_object1.getString("vendor_id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
						return false;
					}
					});
	        	slider_img_2.setOnTouchListener(new OnTouchListener(){

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Intent intent = new Intent(getActivity(),VendorActivity.class);
							try {
								intent.putExtra("vendor_name", slider_object2.getString("vendor_name"));
								intent.putExtra("vendor_id", slider_object2.getString("vendor_id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
							return false;
						}
						});
	        	slider_img_3.setOnTouchListener(new OnTouchListener(){

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								Intent intent = new Intent(getActivity(),VendorActivity.class);
								try {
									intent.putExtra("vendor_name", slider_object3.getString("vendor_name"));
									intent.putExtra("vendor_id", slider_object3.getString("vendor_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								startActivity(intent);
								return false;
							}
							});
	        	  
	        	  // This sits inside the try, so when any slider step throws, the city button
	        	  // keeps its default typeface.
	        	  Typeface font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(),"fontawesome-webfont.ttf");
		          home_city_btn.setTypeface(font);
			} catch (Exception e) {
				Log.e("Exceptiopn", "yes");
				e.printStackTrace();
			}
	        return rootView;
	    }
	    
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
	 * The progress dialog is shown before the request and dismissed before the reply is parsed.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		ProgressDialog dialog1;
        protected void onPreExecute() {
               dialog1 = ProgressDialog.show(MainActivity.this, "", "Please wait...", true);
        }

		protected String doInBackground(String... urls) {
        	
            HttpClient httpclient = new DefaultHttpClient();
            
            StringBuilder builder = new StringBuilder();
            // Sends a POST with no body to the first URL only. Any other arguments are ignored.
            HttpPost httppost = new HttpPost(urls[0]);
            try {
                    HttpResponse response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    
                    // Only a 200 reply's body is read, with its lines joined and no separator
                    // between them. Any other status, or a network or read error, returns the
                    // empty string.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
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

		protected void onPostExecute(String result) {

		        try
		        {
		        dialog1.dismiss();
            	// The dialog is dismissed before parsing, so it closes even on failure. An empty
            	// or non-array result throws and is caught below, which shows an "error" toast and
            	// adds no HomeFragment.
            	JSONArray slider_array = new JSONArray(result);
            	
        		// replace removes whatever fragment is in content_frame, so a repeated fetch
        		// leaves only the newest slider.
        		Fragment fragment = new HomeFragment(slider_array);
	            android.app.FragmentManager fragmentManager = getFragmentManager();
	            fragmentManager.beginTransaction()
	            .replace(R.id.content_frame, fragment)
	            .commit();
		         
		        }
	        	catch(Exception e)
	        	{
	        		Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
					e.printStackTrace();
	        	}
		}
}
}
