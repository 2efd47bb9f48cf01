/*
 * Robolectric tests for the account area: the hub tiles, the profile screen and its dialogs,
 * rewards, refer-a-friend, and screens opened without a login. Each test logs in a known server
 * customer or signs up a new one, starts the activity, and polls with waitFor until the
 * asynchronous API replies have reached the views. Tests that save changes use a freshly signed-up
 * customer. Customer 4's values, which other tests assert, are only read.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestSupport {

	/** Opens Information as the Account hub does and waits for the customer's profile. */
	private static Activity openInformation() throws Exception {
		Activity info = start(ActivityCustomerInfo.class);
		// Polls until the save button exists, which the tests take as the profile having loaded.
		waitFor(() -> info.findViewById(R.id.save_btn) != null);
		return info;
	}

	/** Signs a fresh customer up through RegisterActivity (logged in afterwards). */
	private static void signUpFreshCustomer() throws Exception {
		// The email embeds System.nanoTime, so each call registers an address that no earlier run
		// has used.
		RegisterActivity register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_firstname)).setText("Dev");
		((EditText) register.findViewById(R.id.register_lastname)).setText("Rao");
		((EditText) register.findViewById(R.id.register_email)).setText("dev" + System.nanoTime() + "@example.com");
		((EditText) register.findViewById(R.id.register_telephone)).setText("9000054321");
		((EditText) register.findViewById(R.id.register_password)).setText("dev123");
		// Passes null for the view, which registerFunction never reads.
		register.registerFunction(null);
		// The test treats the activity finishing as the signal that sign-up and login completed.
		waitFor(register::isFinishing);
	}

	@Test
	public void accountTilesOpenTheirScreens() throws Exception {
		logIn(4, "Karan", "Desai", "karan@example.com", 9724097240L, 0);
		Activity account = start(AccountActivity.class);
		GridView grid = (GridView) account.findViewById(R.id.gridview);
		Class<?>[] screens = { ActivityCustomerInfo.class, ActivityCustomerOrders.class, CustomerAddressActivity.class,
				StroeCredit.class, OrderTracking.class, ReferFriend.class };
		// Tile order must match the screens array: position 0 is Information, 2 Addresses and 5
		// Refer Friend. Each tap's intent is checked by class name, then that activity is started
		// with it so its startup code runs too.
		for (int position = 0; position < screens.length; position++) {
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
			Intent started = nextStarted();
			assertEquals(screens[position].getName(), started.getComponent().getClassName());
			start(screens[position].asSubclass(Activity.class), started);
		}
	}

	@Test
	public void informationShowsTheCustomersProfileAndCounts() throws Exception {
		logIn(4, "Karan", "Desai", "karan@example.com", 9724097240L, 0);
		Activity info = openInformation();
		assertEquals("Karan Desai", text(info, R.id.customer_name_text));
		assertEquals("karan@example.com", text(info, R.id.email_value));
		assertEquals("9724097240", text(info, R.id.phone_value));
		assertEquals("Male", text(info, R.id.gender_value));
		assertEquals("1", text(info, R.id.order_count));
		assertEquals("0", text(info, R.id.review_count));
		assertEquals("21-07-1992", text(info, R.id.birthday_value));
		assertEquals("Single", text(info, R.id.marital_value));
	}

	private static void choose(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		// Clicks the row at position, then OK, then drains the main looper so the dialog's
		// listener has updated the field before the caller asserts.
		choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void genderAndMaritalDialogsAndTheBirthdayPickerFillTheirFields() throws Exception {
		logIn(4, "Karan", "Desai", "karan@example.com", 9724097240L, 0);
		Activity info = openInformation();
		info.findViewById(R.id.gender_value).performClick();
		choose(2);
		assertEquals("Prefer Not To Answer", text(info, R.id.gender_value));
		info.findViewById(R.id.marital_value).performClick();
		choose(0);
		assertEquals("Married", text(info, R.id.marital_value));
		info.findViewById(R.id.birthday_value).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Date picker months are zero-based, so (1995, 1, 3) is 3 February 1995, shown
		// day-month-year as "03-02-1995".
		picker.updateDate(1995, 1, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("03-02-1995", text(info, R.id.birthday_value));
	}

	@Test
	public void saveStoresTheNewValuesTheNextVisitShows() throws Exception {
		signUpFreshCustomer();
		Activity info = openInformation();
		((EditText) info.findViewById(R.id.phone_value)).setText("9111122222");
		((EditText) info.findViewById(R.id.birthday_value)).setText("09-09-1999");
		info.findViewById(R.id.gender_value).performClick();
		// Choice 1 of the gender dialog later reads "Female"; choice 2 in the earlier test reads
		// "Prefer Not To Answer".
		choose(1);
		info.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));
		// The save button hides after a successful save.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.save_btn).getVisibility());

		// A second Information screen reloads from the server, showing the values were stored and
		// not only displayed.
		Activity again = openInformation();
		assertEquals("9111122222", text(again, R.id.phone_value));
		assertEquals("09-09-1999", text(again, R.id.birthday_value));
		assertEquals("Female", text(again, R.id.gender_value));
	}

	@Test
	public void updateWithAnotherCustomersOrAnEmptyEmailIsRefused() throws Exception {
		signUpFreshCustomer();
		Activity info = openInformation();
		String email = text(info, R.id.email_value);
		((EditText) info.findViewById(R.id.email_value)).setText("asha@example.com");
		info.findViewById(R.id.save_btn).performClick();
		// The button staying visible shows that the refused update left the form open for editing.
		waitFor(() -> "E-Mail Address is already registered!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, info.findViewById(R.id.save_btn).getVisibility());
		((EditText) info.findViewById(R.id.email_value)).setText("");
		info.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "Please fill in email".equals(ShadowToast.getTextOfLatestToast()));
		// The email read at the start survives both refused saves when the profile is loaded
		// again.
		assertEquals(email, text(openInformation(), R.id.email_value));
	}

	@Test
	public void rewardsShowsTheCustomersPointsAndCredit() throws Exception {
		logIn(4, "Karan", "Desai", "karan@example.com", 9724097240L, 0);
		Activity rewards = start(StroeCredit.class);
		waitFor(() -> rewards.findViewById(R.id.credit_parent).getVisibility() == View.VISIBLE);
		assertEquals("75", text(rewards, R.id.reward_point_value));
		// Only the trailing amount is checked; whatever text comes before it is not asserted.
		assertTrue(text(rewards, R.id.store_credit_value).endsWith(" 30"));
	}

	/** Customer 2838 is stored on the server: no screen may fall back to them without a login. */
	@Test
	public void withoutALoginTheScreensAskForNoOtherCustomer() throws Exception {
		Activity info = start(ActivityCustomerInfo.class);
		waitFor(() -> info.findViewById(R.id.save_btn) != null);
		// None of the stored customer's data may appear anywhere in the profile screen.
		assertFalse(texts(info.getWindow().getDecorView()).contains("Vikram"));
		Activity orders = start(ActivityCustomerOrders.class);
		waitFor(() -> orders.findViewById(R.id.no_orders_textview).isShown());
		Activity rewards = start(StroeCredit.class);
		waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, rewards.findViewById(R.id.credit_parent).getVisibility());
		// A cart is set up first so checkout opens; without a login it must report that no
		// delivery address is available.
		CheckoutTest.cart();
		Activity checkout = start(CheckoutActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
				.putExtra("delivery_charge", "30").putExtra("delivery_heading", "Delivery Charges"));
		waitFor(() -> texts(checkout.getWindow().getDecorView()).contains("Delivery Address Is not available"));
	}

	@Test
	public void referFriendHandsItsInvitationToTheShareSheet() throws Exception {
		// ReferFriend finishes in onCreate, so the test reads the chooser from the started intents
		// and unwraps the ACTION_SEND intent from EXTRA_INTENT.
		Activity refer = start(ReferFriend.class);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Join me"));
		assertTrue(refer.isFinishing());
	}
}
