/*
 * Shows one vendor's page: a custom action bar with a back button, the vendor's name and a cart
 * counter, above a ViewPager of four tabs whose fragments come from TabsPagerAdapter, built with
 * the vendor id and name read from the launching Intent. The tabs live on the ActionBar returned
 * by getActionBar(), while the custom header uses the support action bar. Selecting a tab moves
 * the pager, and swiping the pager selects the tab, so the two stay in step both ways. The cart
 * count is read from the "cart" preferences in onCreate and again in each onResume.
 */
package www.delfoo.com;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class VendorActivity extends ActionBarActivity {
	/**
	 * These are the icon views used as custom tab views. onTabSelected recolours them, so they
	 * must exist before any tab is added.
	 */
	TextView deal_icon, food_icon, review_icon, info_icon;
	ViewPager viewPager;
	/**
	 * Both are read from the launching Intent's extras in onCreate, and either is null if the
	 * caller did not supply it. Both are passed on to the pager adapter and to writeReview.
	 */
	String vendor_id,vendor_name;
	/**
	 * Kept as a field so that onResume can refresh the count each time the activity resumes.
	 */
	TextView cart_count;
	
	SearchView menu_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendor);
		//animation on prev screen
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		//code for custom action bar
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);

		getSupportActionBar().setHomeAsUpIndicator(android.R.color.transparent);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
   		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//go back
				VendorActivity.this.onBackPressed();
				
			}
		});
		// "cartcount" defaults to 0 when the preference has never been written, so an empty store
		// shows 0.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
		LinearLayout custom_cart_layout = (LinearLayout) findViewById(R.id.custom_cart_layout);
		cart_count = (TextView) findViewById(R.id.cart_count);
		cart_count.setText(String.valueOf(pref.getInt("cartcount",0)));
		final TextView heading_title = (TextView) findViewById(R.id.heading_title);
		final Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);
		custom_cart_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//create intent
				Intent cart_activity = new Intent(VendorActivity.this, CartActivity.class);
				VendorActivity.this.startActivity(cart_activity);
			}
		});
		Intent intent = getIntent();
		 vendor_id = intent.getStringExtra("vendor_id");
		 vendor_name = intent.getStringExtra("vendor_name");
		
		heading_title.setText(vendor_name);
		// The tabs go on the platform ActionBar, not on the support action bar configured above.
		ActionBar actionBar = getActionBar();
	   	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	   	info_icon = new TextView(this);
	   	food_icon = new TextView(this);
	   	review_icon = new TextView(this);
	   	deal_icon = new TextView(this);

	   	// One listener serves all four tabs and tells them apart only by position. Position 0 is
	   	// the food tab, 1 info, 2 review, and any other position the deal tab, matching the order
	   	// of the addTab calls below. The selected tab's icon turns white and the others grey; for
	   	// example, selecting position 2 whitens only review_icon.
	   	ActionBar.TabListener tabListener = new ActionBar.TabListener(){

	   		@Override
	   		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

	   		@Override
	   		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	   			viewPager.setCurrentItem(tab.getPosition());
	   			if(tab.getPosition()==0) {
	   				info_icon.setTextColor(Color.parseColor("#737373"));
	   				food_icon.setTextColor(Color.parseColor("#ffffff"));
	   				review_icon.setTextColor(Color.parseColor("#737373"));
	   				deal_icon.setTextColor(Color.parseColor("#737373"));
	   			} else if(tab.getPosition()==1) {
	   				info_icon.setTextColor(Color.parseColor("#ffffff"));
	   				food_icon.setTextColor(Color.parseColor("#737373"));
	   				review_icon.setTextColor(Color.parseColor("#737373"));
	   				deal_icon.setTextColor(Color.parseColor("#737373"));
	   			} else if(tab.getPosition()==2) {
	   				info_icon.setTextColor(Color.parseColor("#737373"));
	   				food_icon.setTextColor(Color.parseColor("#737373"));
	   				review_icon.setTextColor(Color.parseColor("#ffffff"));
	   				deal_icon.setTextColor(Color.parseColor("#737373"));
	   			} else {
	   				info_icon.setTextColor(Color.parseColor("#737373"));
	   				food_icon.setTextColor(Color.parseColor("#737373"));
	   				review_icon.setTextColor(Color.parseColor("#737373"));
	   				deal_icon.setTextColor(Color.parseColor("#ffffff"));
	   			}
	   		}
	   		@Override
	   		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	  
	   		}
	   	};
	    // Must be assigned before the first addTab, because adding the first tab selects it and
	    // onTabSelected then calls viewPager.setCurrentItem.
	    viewPager = (ViewPager) findViewById(R.id.pager);
		TabsPagerAdapter mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),vendor_id,vendor_name);
		viewPager.setAdapter(mAdapter);
	   		
		final Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		info_icon.setText(R.string.icon_info_alternate);
		info_icon.setTextSize(getResources().getDimension(
						R.dimen.tab_text_size));
		info_icon.setTypeface(font);
		info_icon.setPadding(0, 15, 0, 0);
		
		food_icon.setText(R.string.icon_cutlery);
		food_icon.setTextSize(getResources().getDimension(
				R.dimen.tab_text_size));
		food_icon.setTypeface(font);
		food_icon.setPadding(0, 15, 0, 0);
		
		review_icon.setText(R.string.icon_review);
		review_icon.setTextSize(getResources().getDimension(
				R.dimen.tab_text_size));
		review_icon.setTypeface(font);
		review_icon.setPadding(0, 15, 0, 0);

		deal_icon.setText(R.string.icon_deal_alternate);
		deal_icon.setTextSize(getResources().getDimension(
				R.dimen.tab_text_size));
		deal_icon.setTypeface(font);
		deal_icon.setPadding(0, 15, 0, 0);
		
		// The order of insertion sets the positions that onTabSelected matches: food 0, info 1,
		// review 2, deal 3. Adding the first tab selects it, which whitens food_icon at once.
		actionBar.addTab(actionBar.newTab().setCustomView(food_icon).setTabListener(tabListener));
	   	actionBar.addTab(actionBar.newTab().setCustomView(info_icon).setTabListener(tabListener));
	   	actionBar.addTab(actionBar.newTab().setCustomView(review_icon).setTabListener(tabListener));
	   	actionBar.addTab(actionBar.newTab().setCustomView(deal_icon).setTabListener(tabListener));
		
		// Enabling Up / Back navigation
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(android.R.color.transparent);
	   	actionBar.setTitle(vendor_name);
	    // Swiping selects the matching tab. The tab listener then asks the pager for the page it
	    // is already on, so no further page change fires and the two listeners do not loop.
	    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
	           @Override
	           public void onPageSelected(int position) {
	               getActionBar().setSelectedNavigationItem(position);
	           }
	       });
	    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#2d2d2a")));
	}
	/**
	 * Re-reads the count so that it is current whenever the activity returns to the foreground,
	 * for example after coming back from CartActivity.
	 */
	public void onResume() {
		super.onResume();
		SharedPreferences pref = getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
		cart_count.setText(String.valueOf(pref.getInt("cartcount",0)));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * The header back button ends here, and the Home item repeats the same two steps, so every
	 * exit slides right, the reverse of the left slide played on entry.
	 */
	@Override
	public void onBackPressed(){
	    super.onBackPressed();

	    //animation on prev screen
	    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each id is tested on its own and starts its screen. The method returns whatever super
		// reports, even after starting a screen.
		int id = item.getItemId();
		if(id == R.id.action_cart) {
			Intent cart_activity = new Intent(VendorActivity.this, CartActivity.class);
			startActivity(cart_activity);
		}
		if(id == R.id.action_login) {
			Intent login_activity = new Intent(VendorActivity.this, LoginActivity.class);
			startActivity(login_activity);
		}
		if(id == R.id.action_logout) {
			Intent logout_activity = new Intent(VendorActivity.this, LogoutActivity.class);
			startActivity(logout_activity);
		}
		if(id == R.id.action_register) {
			Intent register_activity = new Intent(VendorActivity.this, RegisterActivity.class);
			startActivity(register_activity);
		}
		if(id == R.id.action_account) {
			Intent account_activity = new Intent(VendorActivity.this, AccountActivity.class);
			startActivity(account_activity);
		}
		if(id == R.id.customer_delivery_preference) {
			Intent pref_activity = new Intent(VendorActivity.this, ActivityPreference.class);
			startActivity(pref_activity);
		}
		if(id == android.R.id.home) {
			super.onBackPressed();

		    //animation on prev screen
		    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Only the action bar's menu is touched, and only when its class is named MenuBuilder.
		// setOptionalIconsVisible is not public, so it is found by reflection, made accessible and
		// called with true. A missing method is only logged; any other failure is rethrown
		// unchecked.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					Log.e("DS", "onMenuOpened", e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}
	/**
	 * Forwards the vendor id and name this activity received, so the review screen gets the same
	 * vendor. The View parameter is the signature a layout's onClick attribute needs.
	 */
	public void writeReview(View v) {
		Intent intent = new Intent(this, WriteReviewActivity.class);
		intent.putExtra("vendor_id", vendor_id);
		intent.putExtra("vendor_name", vendor_name);
		startActivity(intent);
	}
}
