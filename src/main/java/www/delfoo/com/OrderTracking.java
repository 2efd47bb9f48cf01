/*
 * Screen where the user types an order id and opens TrackingDetails with it. onCreate slides the
 * screen in from the left and puts a custom action bar with a back arrow in place of the title.
 * Tapping the arrow calls onBackPressed, the same path as the system back key, so both leave with
 * the matching right-slide animation. The typed id is passed as a string extra under "order_id"
 * without any check, so an empty field sends an empty string.
 */
package www.delfoo.com;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderTracking extends ActionBarActivity {

	Button track_order_btn;
	EditText editText1;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_tracking);
		
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Only DISPLAY_SHOW_CUSTOM is set, so the bar shows the custom view and not the default
		// title or home icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");

		LinearLayout back_btn_Layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn.setTypeface(font_awesome);
		
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Order Tracking");
		
		back_btn_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Going through the overridden onBackPressed makes the arrow play the same exit
				// animation as the back key.
				onBackPressed();
			}
		});
		
		
		 track_order_btn = (Button) findViewById(R.id.track_order_btn);
		 editText1 = (EditText) findViewById(R.id.editText1);
		 
		 getActionBar().setIcon(android.R.color.transparent);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setTitle("Order Tracking");
		 
		 track_order_btn.setOnClickListener(new View.OnClickListener() {
				// Performing action on Button Click
				@Override
				public void onClick(View v) {
					Intent tracking_details = new Intent(OrderTracking.this, TrackingDetails.class);
					tracking_details.putExtra("order_id", editText1.getText().toString());
					startActivity(tracking_details);
				}
			});
		 
		
	}
	 @Override
		public void onBackPressed(){
			super.onBackPressed();
			// This runs after super.onBackPressed so that the right-slide animation replaces the
			// default exit transition.
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			
			int id = item.getItemId();
	        // The settings item is handled with no action, and every other item goes to the
	        // superclass.
	        if (id == R.id.action_settings) {
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	        
		}
}
