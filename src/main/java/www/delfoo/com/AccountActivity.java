/*
 * Account hub: a grid of six labelled tiles, each opening one customer screen, under a custom
 * action bar with a back control and a cart badge. The label array built in onCreate feeds
 * AccountAdapter, and the click listener relies on the same order, so a tile's position decides
 * which activity starts. The cart count is read once from the cart preferences when the screen is
 * created. Options-menu handling checks each known item id, starts the matching screen, and then
 * defers to the base class.
 */
package www.delfoo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountActivity extends ActionBarActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		
		// Order matters: the grid listener below maps positions 0 to 5 to screens in exactly this
		// sequence, and AccountAdapter picks each icon by the same index.
		String [] items={"Information","Orders","Address","Rewards","Order Tracking","Refer Friend"};
				
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);        
        getSupportActionBar().setCustomView(R.layout.action_bar_item);
        
        // These lookups come after setCustomView, so ids that live in the custom bar can be found
        // as well.
        LinearLayout back_btn_layout=(LinearLayout)findViewById(R.id.back_btn_layout);
        TextView back_btn=(TextView)findViewById(R.id.back_arrow);
        back_btn_layout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				AccountActivity.this.onBackPressed();
			}        	
        });
        
        //------------------------ Set value for CART LAYOUT --------------------//
      	SharedPreferences pref_cart=getApplicationContext().getSharedPreferences("cart", MODE_PRIVATE);
      	LinearLayout custom_cart_layout=(LinearLayout)findViewById(R.id.custom_cart_layout);
      	TextView cart_count=(TextView)findViewById(R.id.cart_count);
      	// Shows the stored cart size, or 0 if none was saved; it is set only here, so the badge
      	// keeps the value read at creation.
      	cart_count.setText(""+pref_cart.getInt("cartcount", 0));
      	//------------------------------------------------------------------------//
      	
      	//*********** Set The BACK BUTTON and Heading **************//
        TextView title=(TextView)findViewById(R.id.heading_title);
        title.setText("Account");
        Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(font_awesome);
      	//*******************************************************************************//
        
        //*********** Frame cart button click event ***********//
        custom_cart_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent cart_activity=new Intent(AccountActivity.this,CartActivity.class);
				startActivity(cart_activity);
			}
        	
        });
        
		GridView gridview = (GridView) findViewById(R.id.gridview);
        AccountAdapter adapter = new AccountAdapter(this,items);
        gridview.setAdapter(adapter);
        
        // Each branch tests one position, so a tap matches at most one. Example: tapping the
        // fourth tile (position 3, "Rewards") opens StroeCredit.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id)
			{
				if(position==0)
				{
					Intent intent=new Intent(getBaseContext(), ActivityCustomerInfo.class);
					startActivity(intent);
				}
				
				if(position==1)
				{
					Intent intent=new Intent(getBaseContext(), ActivityCustomerOrders.class);
					startActivity(intent);
				}
				
				if(position==2)
				{
					Intent intent=new Intent(getBaseContext(), CustomerAddressActivity.class);
					startActivity(intent);
				}
				
				if(position==3)
				{
					Intent intent=new Intent(getBaseContext(), StroeCredit.class);
					startActivity(intent);
				}
				
				if(position==4)
				{
					Intent intent=new Intent(getBaseContext(), OrderTracking.class);
					startActivity(intent);
				}
				
				if(position==5)
				{
					Intent intent=new Intent(getBaseContext(), ReferFriend.class);
					startActivity(intent);
				}
			}
		});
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
		// Adds no items here and returns the base result.
		return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Ids are tested one after another without else, so each matching id starts its screen; the
     * base result is returned in every case.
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
		
		// The home id takes the same back step and slide as onBackPressed, although the up arrow
		// is disabled in onCreate.
		if (id == android.R.id.home) 
		{	
			super.onBackPressed();
	    	overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	    }
		//---------------------------------------------------------------------------------------------------------------//
		
		return super.onOptionsItemSelected(item);
	}    
}
