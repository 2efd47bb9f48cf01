/*
 * Checks the customer order list, the order detail screen and its reorder button against the
 * orders served for the logged-in customer. Tests log in through the support helper, start the
 * screen and wait for the asynchronous load. They then read views with texts, which joins the
 * shown strings with newlines, as the expected strings show. Reorder results are read back from
 * the cart shared preferences, where cartcount holds the number of slots and cartdataN holds the
 * JSON array of slot N.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrdersTest extends AppTestSupport {

	@Test
	public void ordersListTheCustomersOrdersNewestFirstAndARowOpensIt() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		final ActivityCustomerOrders orders = start(ActivityCustomerOrders.class);
		waitFor(() -> orders.findViewById(R.id.order_listview) != null);
		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		String inr = orders.getString(R.string.icon_inr);
		// -1 marks a row not found. The final assertion then fails, because pending must be at
		// least 0 and delivered must be larger than it.
		int delivered = -1, pending = -1;
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched on their joined text, including the rupee glyph taken from
			// resources, so the check does not hard-code the glyph.
			if (texts(row).contains("Order id: 1001\n" + inr + " 548\nDelivered\n")) {
				delivered = i;
				// A delivered status is green-backed and a pending one red-backed. The colour is
				// read from the status label's ColorDrawable.
				assertEquals(Color.parseColor("#7aca2b"), colour(row));
			} else if (texts(row).contains("Order id: 1002\n" + inr + " 180\nPending\n")) {
				pending = i;
				assertEquals(Color.parseColor("#C24836"), colour(row));
			}
		}
		// Newest first: order 1002 must be listed before order 1001.
		assertTrue(pending >= 0 && pending < delivered);
		list.performItemClick(list.getAdapter().getView(delivered, null, list), delivered, delivered);
		Intent opened = nextStarted();
		assertEquals(ActivityOrderInfo.class.getName(), opened.getComponent().getClassName());
		assertEquals(1001, opened.getIntExtra("order_id", 0));
	}

	@Test
	public void aCustomerWithoutOrdersSeesTheNoOrdersText() throws Exception {
		logIn(3, "Nisha", "Mehta", "nisha@example.com", 9825098250L, 0);
		final ActivityCustomerOrders orders = start(ActivityCustomerOrders.class);
		// A customer with no orders gets the empty-text view and no list view at all, so the wait
		// is on the empty text being shown.
		waitFor(() -> orders.findViewById(R.id.no_orders_textview).isShown());
		assertNull(orders.findViewById(R.id.order_listview));
	}

	@Test
	public void orderInfoShowsTheOrderAndReorderPutsItInTheCart() throws Exception {
		final ActivityOrderInfo info = openOrder(1001);
		String inr = info.getString(R.string.icon_inr);
		String shown = texts(info.findViewById(R.id.order_info_layout));
		assertTrue(shown.contains("Order Id: 1001\nDate Added: 2026-11-20 19:30:00\nPayment Method: Cash On Delivery\n"
				+ "Delivery Date: 20-11-2026\nEstimated Delivery Time: 40 Minutes\n"));
		// Worked totals: 2 × 199 = 398 and 3 × 40 = 120 give a sub-total of 518, and adding 30 for
		// delivery gives 548.
		assertTrue(shown.contains("Pizza Piazza\nMargherita\n2\n199\nVendor Sub-Total:  \n" + inr + " 398\n"
				+ "Punjab Dhaba\nButter Naan\n3\n40\nVendor Sub-Total:  \n" + inr + " 120\n"
				+ "Sub-Total: \n" + inr + " 518\nDelivery Charges: \n" + inr + " 30\nTotal: \n" + inr + " 548\n"));

		// One reorder fills two cart slots, one per product, so the badge reads 2.
		addToCartButton(info).performClick();
		assertEquals("2", ((TextView) info.findViewById(R.id.cart_count)).getText().toString());
		info.findViewById(R.id.custom_cart_layout).performClick();
		// follow returns the activity started by the cart click, which must be the cart screen for
		// the cast to hold.
		final CartActivity cart = (CartActivity) follow();
		final ListView items = (ListView) cart.findViewById(R.id.cart_listview);
		waitFor(() -> items.getAdapter() != null);
		String listed = texts(items.getAdapter().getView(0, null, items)) + texts(items.getAdapter().getView(1, null, items));
		assertTrue(listed.contains("2 X Margherita") && listed.contains("3 X Butter Naan"));
	}

	@Test
	public void reorderingTwiceStoresEachProductOnceWithItsSummedQuantity() throws Exception {
		ActivityOrderInfo info = openOrder(1001);
		// A second reorder adds no slots. Each product's quantity doubles instead: 4 Margherita at
		// 199 give 796, and 6 naan at 40 give 240, while cartcount stays 2.
		addToCartButton(info).performClick();
		addToCartButton(info).performClick();
		SharedPreferences cart = prefs("cart");
		assertEquals(2, cart.getInt("cartcount", 0));
		JSONArray first = new JSONArray(cart.getString("cartdata1", ""));
		JSONArray second = new JSONArray(cart.getString("cartdata2", ""));
		assertEquals(1, first.length());
		assertEquals(1, second.length());
		JSONObject margherita = first.getJSONObject(0), naan = second.getJSONObject(0);
		// vendor_id is read as a string and the numbers as ints. They are joined into one line so
		// a failure shows every field at once.
		assertEquals("Margherita 4 199 796 101", margherita.getString("product_name") + " " + margherita.getInt("quantity")
				+ " " + margherita.getInt("price") + " " + margherita.getInt("total") + " " + margherita.getString("vendor_id"));
		assertEquals("Butter Naan 6 40 240 102", naan.getString("product_name") + " " + naan.getInt("quantity")
				+ " " + naan.getInt("price") + " " + naan.getInt("total") + " " + naan.getString("vendor_id"));
	}

	@Test
	public void reorderOfAnOrderThatDidNotLoadAddsNothing() throws Exception {
		// Order 4711 does not load. The wait is therefore on the layout being shown rather than on
		// table rows, since none arrive.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderInfo.class).putExtra("order_id", 4711);
		final ActivityOrderInfo info = start(ActivityOrderInfo.class, intent);
		waitFor(() -> info.findViewById(R.id.order_info_layout).isShown());
		addToCartButton(info).performClick();
		// Nothing stored means cartcount was never written, not that it was written as zero.
		assertFalse(prefs("cart").contains("cartcount"));
	}

	/**
	 * Starts the detail screen for the order and waits until the table has rows, which marks the
	 * order as loaded. The id is passed as an Integer extra and read back with getIntExtra.
	 */
	private static ActivityOrderInfo openOrder(int orderId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderInfo.class)
				.putExtra("order_id", Integer.valueOf(orderId));
		final ActivityOrderInfo info = start(ActivityOrderInfo.class, intent);
		waitFor(() -> ((TableLayout) info.findViewById(R.id.order_info_table)).getChildCount() > 0);
		return info;
	}

	/** The layout's button whose onClick is addToCart, below the table. */
	private static View addToCartButton(ActivityOrderInfo info) {
		// The button is taken as the last child of the table's parent, so a view added after it in
		// the layout would be picked instead.
		ViewGroup column = (ViewGroup) info.findViewById(R.id.order_info_table).getParent();
		return column.getChildAt(column.getChildCount() - 1);
	}

	private static int colour(View row) {
		return ((ColorDrawable) row.findViewById(R.id.order_status_value).getBackground()).getColor();
	}
}
