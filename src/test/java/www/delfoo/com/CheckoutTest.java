/*
 * Drives CheckoutActivity from a cart seeded in preferences. It covers the default and picked
 * delivery address, the payment method and its address row, the charges block, and setting the
 * delivery date and time through ActivityPreference. It also places cash and online orders and
 * reads the results back from the order screens and the server's payment page. cart() stores a
 * cart item and logIn stores a customer. checkout() goes through the cart's Checkout button so
 * CheckoutActivity gets the extras the cart builds.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends AppTestSupport {

	@Test
	public void checkoutShowsDefaultAddressPaymentAndCartAndListsAllAddresses() throws Exception {
		// Customer 1 has default address 1, and the server holds two addresses for this customer.
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		cart();
		CheckoutActivity checkout = checkout().get();
		String home = "12 Race Course Road,Near Circle,Alkapuri-390007,Vadodara,Gujarat India";
		assertEquals(home, text(checkout, R.id.checkout_adr_value));
		assertEquals(home, text(checkout, R.id.payment_address_value));
		String cart = texts(checkout.findViewById(R.id.cart_info_layout));
		// 2 × 199 = 398, plus 30 delivery, minus 50 credit, plus 19 tax and 10 service, gives 407.
		assertTrue(cart, cart.contains("Margherita\n2\n398\n") && cart.contains("Delivery Charges: \n₹ 30\n")
				&& cart.contains(" Delfoo Credit:\n₹ 50\n") && cart.contains("Total:  \n₹ 407\n"));
		String pane = texts(checkout.findViewById(R.id.select_adr_listView));
		assertTrue(pane, pane.contains(home) && pane.contains("5 University Road,Behind the library,Fatehgunj-390002"));

		// The payment address shows only for online payment.
		View paymentAddress = checkout.findViewById(R.id.payment_address_layout);
		// The payment address starts hidden while the spinner is on its first entry.
		assertEquals(View.INVISIBLE, paymentAddress.getVisibility());
		pay(checkout, "Online Credit/Debit");
		assertEquals(View.VISIBLE, paymentAddress.getVisibility());
		pay(checkout, "Cash On Delivery");
		assertEquals(View.INVISIBLE, paymentAddress.getVisibility());
	}

	@Test
	public void aPickedAddressStaysAfterTheUserComesBack() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		cart();
		ActivityController<CheckoutActivity> checkout = checkout();
		ListView pane = (ListView) checkout.get().findViewById(R.id.select_adr_listView);
		// Position 1 is the second address in the pane, and picking it changes the shown address
		// at once.
		pane.performItemClick(pane.getAdapter().getView(1, null, pane), 1, 1);
		String picked = "5 University Road,Behind the library,Fatehgunj-390002,Vadodara,Gujarat India";
		assertEquals(picked, text(checkout.get(), R.id.checkout_adr_value));
		// Leaving and coming back runs onRestart and onResume, and the picked address must survive
		// them. waitFor(() -> true) gives any reload one looper round.
		checkout.pause().stop().restart().resume();
		waitFor(() -> true);
		assertEquals(picked, text(checkout.get(), R.id.checkout_adr_value));
	}

	@Test
	public void aCustomerWithoutAddressIsAskedToAddOne() throws Exception {
		// The stored address id is 0, and checkout then shows the prompt to add an address.
		logIn(3, "Nisha", "Mehta", "nisha@example.com", 9825098250L, 0);
		cart();
		CheckoutActivity checkout = checkout().get();
		assertTrue(texts(checkout.getWindow().getDecorView()).contains("Delivery Address Is not available,Please Add"));
		find(checkout.getWindow().getDecorView(), "Add Address").performClick();
		Intent add = nextStarted();
		assertEquals(AddAddress.class.getName(), add.getComponent().getClassName());
		// The add intent carries no edit_address_id extra.
		assertFalse(add.hasExtra("edit_address_id"));
	}

	@Test
	public void changingTheDeliveryTimeShowsAtCheckout() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		cart();
		ActivityController<CheckoutActivity> checkout = checkout();
		checkout.get().findViewById(R.id.delivery_date_change_btn).performClick();
		// follow starts ActivityPreference from the intent the change button sent.
		final ActivityPreference preference = (ActivityPreference) follow();
		waitFor(() -> preference.findViewById(R.id.change_btn) != null);
		// Before any pick, the screen shows the defaults ASAP and TODAY with an approximate time
		// of 40 minutes.
		assertEquals("40 Minutes", text(preference, R.id.pref_approx_time_value));
		assertEquals("TODAY", text(preference, R.id.pref_delivery_date_value));
		assertEquals("ASAP", text(preference, R.id.pref_delivery_time_value));
		// The date dialog's month is zero-based, so month 0 in updateDate is January. The field
		// then reads day-month-year.
		preference.findViewById(R.id.user_date_text).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 5);
		ok();
		// Hour 21, minute 5 reads 9:05 PM.
		assertEquals("9:05 PM", pickTime(preference, 21, 5));
		assertEquals("05-01-2030", text(preference, R.id.user_date_text));
		preference.findViewById(R.id.change_btn).performClick();
		// change_btn saves the pick and finishes the screen, and the toast repeats the saved date
		// and time.
		waitFor(preference::isFinishing);
		assertEquals("Delivery set to 05-01-2030 9:05 PM", ShadowToast.getTextOfLatestToast());
		checkout.pause().stop().restart().resume();
		// Back at checkout the stored date and time show only after an asynchronous reload, hence
		// the wait.
		waitFor(() -> "9:05 PM".equals(text(checkout.get(), R.id.delivery_value)));
		assertEquals("05-01-2030", text(checkout.get(), R.id.delivery_date_value));
	}

	@Test
	public void pickedTimesReadAsTwelveHourClock() throws Exception {
		cart();
		// No login is stored here; the preference screen is opened directly.
		final ActivityPreference preference = start(ActivityPreference.class);
		waitFor(() -> preference.findViewById(R.id.change_btn) != null);
		// These are the edges of the 12-hour clock: hour 0 reads 12 AM, hour 12 reads PM, and
		// 23:59 reads 11:59 PM.
		assertEquals("12:00 AM", pickTime(preference, 0, 0));
		assertEquals("12:30 PM", pickTime(preference, 12, 30));
		assertEquals("11:59 PM", pickTime(preference, 23, 59));
	}

	@Test
	public void placingACashOrderEmptiesTheCartAndShowsSuccess() throws Exception {
		logIn(2, "Ravi", "Shah", "ravi@example.com", 9898989898L, 3);
		cart();
		// Delivery date and time are seeded in the preference store, which placing the order then
		// empties.
		prefs("preference").edit().putString("delivery_date", "TODAY").putString("delivery_time", "9:05 PM").commit();
		CheckoutActivity checkout = checkout().get();
		String cart = texts(checkout.findViewById(R.id.cart_info_layout));
		// Customer 2 owes 20: 398 + 30 + 20 + 19 + 10 = 477. Unlike the cart screen, checkout
		// applies no referral amount here.
		assertTrue(cart, cart.contains(" Delfoo Debit:\n₹ -20\n") && cart.contains("Total:  \n₹ 477\n"));
		checkout.findViewById(R.id.place_order_button).performClick();
		// The order request answers on another thread, so the next intent is polled for.
		Intent success = waitStarted();
		assertEquals(Success.class.getName(), success.getComponent().getClassName());
		Success screen = start(Success.class, success);
		// Both stores are empty once Success has started.
		assertTrue(prefs("cart").getAll().isEmpty());
		assertTrue(prefs("preference").getAll().isEmpty());
		find(screen.getWindow().getDecorView(), "Order Placed - Back To Home").performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Ravi's one stored order is "Processing": the new one joins it as "Pending".
		final ActivityCustomerOrders orders = start(ActivityCustomerOrders.class);
		waitFor(() -> texts(orders.getWindow().getDecorView()).contains("Pending"));
		// Splitting on the label gives one piece before the first order plus one per order, so 3
		// pieces means the stored order and the new one.
		assertEquals(3, texts(orders.getWindow().getDecorView()).split("Order id: ").length);
	}

	@Test
	public void thePlacedOrderKeepsTheCheckoutsChargesAndItsOptionPrices() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		// One cheese option priced 30 raises the unit price from 199 to 229.
		cart(new JSONArray().put(new JSONObject().put("option_name", "Extra Toppings").put("option_id", "12")
				.put("option_value", "Cheese").put("option_value_id", "1201").put("option_price", "30")
				.put("option_type", "checkbox")));
		CheckoutActivity checkout = checkout().get();
		// 2 × 229 = 458, then 458 + 30 - 50 + 19 + 10 = 467.
		String charges = "Delivery Charges: \n₹ 30\n Delfoo Credit:\n₹ 50\n Taxes(Restaurant):\n₹ 19\n"
				+ " Service Charge:\n₹ 10\nTotal:  \n₹ 467\n";
		String cart = texts(checkout.findViewById(R.id.cart_info_layout));
		assertTrue(cart, cart.contains(charges));
		checkout.findViewById(R.id.place_order_button).performClick();
		waitStarted();
		final ActivityCustomerOrders orders = start(ActivityCustomerOrders.class);
		waitFor(() -> orders.findViewById(R.id.order_listview) != null);
		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		// Row 0 holds the order just placed, with the checkout's total and status Pending.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("₹ 467\nPending"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final ActivityOrderInfo info = (ActivityOrderInfo) follow();
		waitFor(() -> texts(info.findViewById(R.id.order_info_layout)).contains("Total: "));
		String shown = texts(info.findViewById(R.id.order_info_layout));
		// The order detail keeps the unit price of 229, options included, and the same charges as
		// checkout.
		assertTrue(shown, shown.contains("Margherita\n2\n229\n") && shown.contains("Sub-Total: \n₹ 458\nDelivery Charges: \n₹ 30\n"
				+ "Delfoo Credit: \n₹ 50\nTaxes(Restaurant): \n₹ 19\nService Charge: \n₹ 10\nTotal: \n₹ 467\n"));
	}

	@Test
	public void aCartCountPastItsEntriesStillChecksOutAndSetsTheTime() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		cart();
		// The count says two entries while only cartdata1 exists.
		prefs("cart").edit().putInt("cartcount", 2).commit();
		ActivityController<CheckoutActivity> checkout = checkout();
		// Checkout still lists the one stored item.
		assertTrue(texts(checkout.get().findViewById(R.id.cart_info_layout)).contains("Margherita\n2\n398\n"));
		checkout.get().findViewById(R.id.delivery_date_change_btn).performClick();
		final ActivityPreference preference = (ActivityPreference) follow();
		// Reaching the preference screen's button shows the time flow still works with the
		// mismatched count.
		waitFor(() -> preference.findViewById(R.id.change_btn) != null);
	}

	@Test
	public void placingAnOnlineOrderOpensItsUnpaidPaymentPage() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		cart();
		CheckoutActivity checkout = checkout().get();
		pay(checkout, "Online Credit/Debit");
		checkout.findViewById(R.id.place_order_button).performClick();
		// The Payment intent carries the page address in its url extra.
		Intent payment = waitStarted();
		String url = payment.getStringExtra("url");
		Payment screen = start(Payment.class, payment);
		// The web view loads exactly the url from the intent.
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.payment_webview)).getLastLoadedUrl());
		// This fetches the page over a real connection to ApiServer. The \A delimiter makes next()
		// return the whole body.
		try (InputStream in = new URL(url).openStream()) {
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page, page.contains("the payment was not made"));
		}
		// The cart count is still 1: an unpaid online order leaves the cart stored.
		assertEquals(1, prefs("cart").getInt("cartcount", 0));
	}

	/** One Margherita (vendor 101) twice, stored as ProductActivity stores a cart item. */
	static void cart() throws Exception {
		// An empty options array gives the plain item.
		cart(new JSONArray());
	}

	static void cart(JSONArray options) throws Exception {
		JSONObject item = new JSONObject().put("vendor_name", "Pizza Piazza").put("vendor_id", "101")
				.put("product_id", "201").put("product_name", "Margherita").put("price", 199).put("total", 398)
				.put("quantity", 2).put("city_id", 1).put("diet_name", "").put("taste_name", "")
				.put("option", options).put("special_instruction", "");
		// The item goes under cartdata1 with cartcount 1, the keys the cart screen reads, and its
		// total follows price 199 × quantity 2 = 398.
		prefs("cart").edit().putInt("cartcount", 1).putString("cartdata1", new JSONArray().put(item).toString()).commit();
	}

	/** Opens Checkout with the cart's Checkout button and waits for the address to load. */
	static ActivityController<CheckoutActivity> checkout() throws Exception {
		final CartActivity cart = start(CartActivity.class);
		// Waits for the text Checkout, which the cart shows for a stored login, so callers log in
		// first.
		waitFor(() -> find(cart.getWindow().getDecorView(), "Checkout") != null);
		find(cart.getWindow().getDecorView(), "Checkout").performClick();
		final ActivityController<CheckoutActivity> checkout = Robolectric
				.buildActivity(CheckoutActivity.class, nextStarted()).setup();
		// The progress bar stops showing once the address request answers.
		waitFor(() -> checkout.get().findViewById(R.id.progressBar1_checkout).getVisibility() != View.VISIBLE);
		return checkout;
	}


	/** Clicks OK on the dialog last shown. */
	static void ok() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One looper round lets the dialog's listener run, so the field is updated before the
		// caller reads it.
		waitFor(() -> true);
	}

	private static Intent waitStarted() throws Exception {
		// A one-slot array lets the lambda keep the intent it took, since nextStarted removes it
		// from the queue.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	private static void pay(CheckoutActivity checkout, String method) throws Exception {
		Spinner spinner = (Spinner) checkout.findViewById(R.id.payment_method_spinner);
		// Position 1 is online and 0 is cash; any other method name selects 0.
		spinner.setSelection(method.equals("Online Credit/Debit") ? 1 : 0);
		// The selection is applied through the looper, so this waits until the spinner reports the
		// method.
		waitFor(() -> spinner.getSelectedItem().equals(method));
	}

	/** Picks the time in the delivery time dialog; answers the text the field then shows. */
	private static String pickTime(ActivityPreference preference, int hour, int minute) throws Exception {
		// updateTime below takes the hour on a 24-hour scale.
		preference.findViewById(R.id.user_time_text).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
		ok();
		return text(preference, R.id.user_time_text);
	}
}
