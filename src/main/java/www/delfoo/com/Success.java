/*
 * Confirmation screen after an order: onCreate clears the "cart" and "preference" preference files
 * so the next order starts empty, and both the back key and openHome start MainActivity.
 */
package www.delfoo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class Success extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		getActionBar().hide();

		// Empty the total cart
		SharedPreferences pref = getBaseContext().getSharedPreferences("cart",
				MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.clear();
		// commit writes to disk synchronously, so the cart is already empty before any later
		// screen reads it.
		ed.commit();
		
		// Clear the delivery preferences
		SharedPreferences delivery_pref = getBaseContext().getSharedPreferences(
				"preference", MODE_PRIVATE);
		SharedPreferences.Editor ed1 = delivery_pref.edit();
		ed1.clear();
		ed1.commit();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never returns to the earlier checkout screens; it starts
		// MainActivity instead.
		Intent home = new Intent(Success.this, MainActivity.class);
		startActivity(home);
	}

	public void openHome(View v) {
		Intent home = new Intent(Success.this, MainActivity.class);
		startActivity(home);
	}
}
