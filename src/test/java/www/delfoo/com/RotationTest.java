/*
 * Checks that screens show their loaded content again after being recreated, as on a rotation.
 * rotate builds the activity from the intent's component class with Robolectric and waits for the
 * text anywhere in the window's views. It then recreates the activity and waits again. The test
 * logs in and calls CheckoutTest.cart first, before any screen is built.
 */
package www.delfoo.com;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RotationTest extends AppTestSupport {

	/** Waits for the screen to show the text, recreates it as a rotation does and waits again. */
	private static void rotate(Intent intent, String shown) throws Exception {
		// The class is looked up by name from the intent so one helper serves every screen. setup
		// takes the activity through create, start and resume.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		waitFor(() -> texts(screen.get().getWindow().getDecorView()).contains(shown));
		screen.recreate();
		waitFor(() -> texts(screen.get().getWindow().getDecorView()).contains(shown));
	}

	private static Intent screen(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void screensBuiltFromFragmentsShowTheirContentAgainAfterARotation() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		CheckoutTest.cart();
		rotate(screen(MainActivity.class), "Punjab Dhaba");
		rotate(screen(ActivityCustomerInfo.class), "Asha Patel");
		rotate(screen(ActivityCustomerOrders.class), "Order id: 1001");
		rotate(screen(CustomerAddressActivity.class), "12 Race Course Road");
		rotate(screen(ActivityPreference.class), "40 Minutes");
		rotate(screen(ProductActivity.class).putExtra("product_id", "201").putExtra("vendor_id", "101")
				.putExtra("vendor_name", "Pizza Piazza"), "Cooking Note");
		// The checkout screen takes its delivery charge and heading as extras.
		rotate(screen(CheckoutActivity.class).putExtra("delivery_charge", "30").putExtra("delivery_heading", "Delivery Charges"),
				"Margherita");
	}
}
