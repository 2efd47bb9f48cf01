/*
 * Checks the home screen's drawer and city choice. It covers the deals list for the current city
 * and the path from a deal to its product. It also covers the city dialog, which sets the city
 * that the drawer's restaurant row passes on and asks for confirmation when the cart holds items.
 * Each flow clicks drawer rows or dialog buttons and then reads the next started intent or the
 * city field.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DealsAndCityTest extends AppTestSupport {

	private static MainActivity home() throws Exception {
		final MainActivity home = start(MainActivity.class);
		// editText1 shows the city, and waiting for it means the home layout is in place.
		waitFor(() -> home.findViewById(R.id.editText1) != null);
		return home;
	}

	/** Picks the city in the home screen's city dialog and presses OK. */
	private static void chooseCity(MainActivity home, int position) {
		home.findViewById(R.id.home_select_city_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// This checks the row in the single-choice list before OK applies it, and idle then runs
		// the work OK posted.
		dialog.getListView().setItemChecked(position, true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String city(MainActivity home) {
		return ((EditText) home.findViewById(R.id.editText1)).getText().toString();
	}

	@Test
	public void dealsListTheCitysVendorsAndGrabDealOpensTheProduct() throws Exception {
		MainActivity home = start(MainActivity.class);
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
		// Drawer row 4 opens Deals; row 3, used by drawerCity, opens the restaurant list.
		drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
		final Deals deals = (Deals) follow();
		// deals_listView is a field the screen sets once its data loads, so it stays null until
		// then.
		waitFor(() -> deals.deals_listView != null);
		ListView list = deals.deals_listView;
		// Two vendors have deals in the default city, and the first row shows its deal count.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Pizza Piazza\n% 2 Deals Available"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Dragon Wok"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final DealItem item = (DealItem) follow();
		final ViewPager pager = (ViewPager) item.findViewById(R.id.deal_item_view_pagger);
		waitFor(() -> pager.getChildCount() > 0);
		// The pager's last child is the page this test checks.
		View page = pager.getChildAt(pager.getChildCount() - 1);
		assertTrue(texts(page).contains("Margherita Monday"));
		page.findViewById(R.id.grab_deal_btn).performClick();
		Intent product = nextStarted();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		// Grab deal opens the product with both its product id and its vendor id.
		assertEquals("201", product.getStringExtra("product_id"));
		assertEquals("101", product.getStringExtra("vendor_id"));
	}

	/** The city the drawer's Restaurant row (logged out) opens the list in. */
	private static String drawerCity(MainActivity home) {
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
		drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
		// Reads the city id the drawer passes, and takes that intent off the queue.
		return nextStarted().getStringExtra("city_id");
	}

	@Test
	public void cityDialogSwitchesCityForTheDrawerTooAndAnEmptyCartIsNotAsked() throws Exception {
		MainActivity home = home();
		// Dialog position 1 is the city with id 2, and position 0 the one with id 1.
		chooseCity(home, 1);
		assertEquals("Surat", city(home));
		assertEquals("2", drawerCity(home));
		chooseCity(home, 0);
		assertEquals("Vadodara", city(home));
		assertEquals("1", drawerCity(home));
		prefs("city").edit().putString("city_id", "2").commit();
		// A city id stored in preferences is picked up by a freshly started home screen.
		assertEquals("2", drawerCity(home()));
	}

	@Test
	public void cityChangeWithCartItemsAsksAndYesEmptiesTheCart() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
				.putExtra("product_id", "204").putExtra("vendor_id", "101").putExtra("vendor_name", "Pizza Piazza");
		final ProductActivity product = start(ProductActivity.class, intent);
		// One product is added so the cart isn't empty when the city changes.
		waitFor(() -> product.findViewById(R.id.add_to_cart_btn).getVisibility() == View.VISIBLE);
		product.findViewById(R.id.add_to_cart_btn).performClick();

		MainActivity home = home();
		chooseCity(home, 1);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Until the confirmation's positive button is pressed, the home screen keeps the old city.
		assertEquals("Vadodara", city(home));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Surat", city(home));
		// Confirming empties the cart store, including its cartcount key.
		assertFalse(prefs("cart")
				.contains("cartcount"));
	}
}
