/*
 * Has no screen of its own. onCreate builds a plain-text share intent, wraps it in a chooser
 * titled "Refer Friend" and finishes.
 */
package www.delfoo.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Hands an invitation to the system share sheet.
 */
public class ReferFriend extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Order food with Foodhop");
		share.putExtra(Intent.EXTRA_TEXT, "I order food from the best restaurants of Vadodara and Surat with Foodhop. Join me!");
		startActivity(Intent.createChooser(share, "Refer Friend"));
		// Finishing right after launching the chooser keeps this empty activity off the back
		// stack, so leaving the share sheet returns to the previous screen.
		finish();
	}
}
