/*
 * Checks the cart screen filled by products added through ProductActivity. It covers rows grouped
 * by vendor with their chosen options, the footer's charges and totals, and the Login or Checkout
 * button that depends on the stored login. It also covers removing a row, the beverage and utensil
 * shortcuts, and the empty cart. Helpers read rows through the adapter so rows off screen still
 * count, and they take the footer from the adapter's last item.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CartActivityTest extends AppTestSupport {

	/** Adds the product from its screen, ticking the given option views first. */
	private static void add(String productId, String vendorId, String vendorName, int... ticks) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("product_id", productId).putExtra("vendor_id", vendorId).putExtra("vendor_name", vendorName);
		final ProductActivity product = start(ProductActivity.class, intent);
		// The options are ticked only after the add button turns visible, which these tests take
		// as the sign that the product has loaded.
		waitFor(() -> product.findViewById(R.id.add_to_cart_btn).getVisibility() == View.VISIBLE);
		// ticks are view ids of option controls on the product screen, such as 1102 and 1201 in
		// the first test.
		for (int id : ticks) {
			product.findViewById(id).performClick();
		}
		product.findViewById(R.id.add_to_cart_btn).performClick();
	}

	/** Opens the cart and waits for its list and footer. */
	private static CartActivity openCart() throws Exception {
		final CartActivity cart = start(CartActivity.class);
		// The adapter stays null until the cart's request answers; with no items stored it stays
		// null, as the empty-cart test shows.
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_listview)).getAdapter() != null);
		return cart;
	}

	/** The texts of every list row, laid out or not. */
	private static String rows(CartActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row on each call, so rows that
			// aren't laid out are read too. The footer, as the last item, is included.
			all.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return all.toString();
	}

	/** The button the cart adds at the bottom: Login or Checkout. */
	private static Button bottomButton(CartActivity cart) {
		RelativeLayout layout = (RelativeLayout) cart.findViewById(R.id.cart_layout_1);
		// This relies on the cart adding its button as the layout's last child.
		return (Button) layout.getChildAt(layout.getChildCount() - 1);
	}

	private static View footer(CartActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		// The footer is the adapter's last item and counts in getCount().
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String footer(CartActivity cart, int id) {
		return ((TextView) footer(cart).findViewById(id)).getText().toString();
	}

	@Test
	public void cartListsItemsWithOptionsAndChargesAndAsksToLogIn() throws Exception {
		// There are two vendors: one item with two ticked options and one plain item.
		add("201", "101", "Pizza Piazza", 1102, 1201);
		add("213", "102", "Punjab Dhaba");
		CartActivity cart = openCart();
		String shown = rows(cart);
		for (String text : new String[] { "Pizza Piazza", "1 X Margherita", "₹ 199", "-Size :Large",
				"-Extra Toppings :Cheese", "-Crust :Thin", "Punjab Dhaba", "1 X Butter Naan", "₹ 40" }) {
			assertTrue(text, shown.contains(text));
		}
		// The sub-total of 269 is 30 above the two base prices 199 + 40; the cheese option is
		// priced 30 in CheckoutTest. Adding delivery 60, tax 11 and service 10 gives 350.
		assertEquals("₹ 269", footer(cart, R.id.sub_total_value));
		assertEquals("Delivery Charges:", footer(cart, R.id.delivery_text));
		assertEquals("₹ 60", footer(cart, R.id.delivery_value_cart));
		assertEquals("₹ 11", footer(cart, R.id.tax_value));
		assertEquals("₹ 10", footer(cart, R.id.service_charge_value));
		assertEquals("₹ 350", footer(cart, R.id.total_value));
		assertEquals("Approx. Delivery Time: 45 Minutes", footer(cart, R.id.cart_approx_delivery_time));
		// A customer who is not logged in gets neither the credit rows nor the minimum-order
		// alert.
		assertTrue(footer(cart).findViewById(R.id.credit_layout) == null && footer(cart).findViewById(R.id.alert_value) == null);

		// The guest toast is already shown when the cart loads, before any click.
		assertEquals("You Must Need To Login Or Create Account,To Place This Order", ShadowToast.getTextOfLatestToast());
		Button login = bottomButton(cart);
		assertEquals("Login", login.getText().toString());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Login both starts LoginActivity and finishes the cart.
		assertTrue(cart.isFinishing());
	}

	@Test
	public void loggedInCartShowsDebitReferralAlertAndChecksOut() throws Exception {
		// Customer 2 has address 3. The server's data gives this customer a debit and a referral
		// amount.
		logIn(2, "Ravi", "Shah", "ravi@example.com", 9898989898L, 3);
		add("213", "102", "Punjab Dhaba");
		CartActivity cart = openCart();
		assertEquals("Foodhop Debit", footer(cart, R.id.delfoo_credit_text));
		assertEquals("₹ -20", footer(cart, R.id.delfoo_credit_value));
		assertEquals("₹ 25", footer(cart, R.id.delfoo_refer_value));
		// 40 + 30 delivery + 20 owed + 2 tax + 10 service - 25 referral
		assertEquals("₹ 77", footer(cart, R.id.total_value));
		// A sub-total of 40 is below the minimum of 100, but the Checkout button below still
		// starts checkout.
		assertEquals("Minimum order value is 100", footer(cart, R.id.alert_value));

		Button checkout = bottomButton(cart);
		assertEquals("Checkout", checkout.getText().toString());
		checkout.performClick();
		Intent started = nextStarted();
		assertEquals(CheckoutActivity.class.getName(), started.getComponent().getClassName());
		// The delivery charge travels as a string extra. It is 30 here for a single vendor,
		// against 60 for two vendors above.
		assertEquals("30", started.getStringExtra("delivery_charge"));
		assertEquals("Delivery Charges", started.getStringExtra("delivery_heading"));
	}

	@Test
	public void removingARowKeepsTheOptionsOfTheOthers() throws Exception {
		add("204", "101", "Pizza Piazza");
		add("201", "101", "Pizza Piazza", 1101, 1203);
		CartActivity cart = openCart();
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		// Removing row 0 finishes the cart and starts it again instead of updating the list in
		// place.
		list.getAdapter().getView(0, null, list).findViewById(R.id.remove_product_layout).performClick();
		assertTrue(cart.isFinishing());
		// follow opens the restarted cart from its intent, and the new instance needs its own wait
		// for its list.
		final CartActivity again = (CartActivity) follow();
		waitFor(() -> ((ListView) again.findViewById(R.id.cart_listview)).getAdapter() != null);
		String shown = rows(again);
		assertFalse(shown.contains("Garlic Bread"));
		// The remaining item keeps its own options after the other row is removed.
		assertTrue(shown.contains("-Extra Toppings :Jalapeno"));
		assertEquals("₹ 224", footer(again, R.id.sub_total_value));
	}

	@Test
	public void beveragesAndUtensilsOpenTheirVendors() throws Exception {
		add("204", "101", "Pizza Piazza");
		CartActivity cart = openCart();
		cart.findViewById(R.id.beverage_btn).performClick();
		Intent beverages = nextStarted();
		assertEquals(VendorActivity.class.getName(), beverages.getComponent().getClassName());
		// Each shortcut opens VendorActivity with a fixed vendor id: 104 for beverages and 105 for
		// utensils.
		assertEquals("104", beverages.getStringExtra("vendor_id"));
		cart.findViewById(R.id.utensils_btn).performClick();
		assertEquals("105", nextStarted().getStringExtra("vendor_id"));
	}

	@Test
	public void emptyCartShowsTheEmptyText() throws Exception {
		CartActivity cart = start(CartActivity.class);
		// With nothing stored, the empty text shows right after start and no adapter is set, so no
		// wait is needed.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_cart).getVisibility());
		assertEquals(null, ((ListView) cart.findViewById(R.id.cart_listview)).getAdapter());
	}
}
