/*
 * Logs out as soon as this screen is created: onCreate clears every key in the customer_info
 * preferences that logIn filled, then shows the page. The back button, the system back key and
 * displayHome all finish this activity and start MainActivity, so leaving never returns here or to
 * the screen before it.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LogoutActivity extends ActionBarActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
		getSupportActionBar().setHomeAsUpIndicator(android.R.color.transparent);

		//Back button
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);

		back_btn_layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				onBackPressed();
			} 
		}); 

		//Set font for back button
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);

		//Title Heading
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Logout");

		//Delete All Content Of Shared Preferences customer_info
		SharedPreferences pref = getApplicationContext().getSharedPreferences("customer_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		// commit writes synchronously, so the customer data is gone before any later screen reads
		// it.
		editor.commit();
	} 

	/**
	 * Bound from the layout; does the same as back.
	 */
	public void displayHome(View v){
		finish();
		Intent home_act = new Intent(LogoutActivity.this,MainActivity.class);
		startActivity(home_act);
	}

	//Override Back Press
	@Override
	public void onBackPressed() {
		// super is not called, so the default back behavior is replaced by closing this screen and
		// opening home.
		finish();
		Intent home_act = new Intent(LogoutActivity.this,MainActivity.class);
		startActivity(home_act);
	}
}
