/*
 * Covers the vendor search screen: reaching it from home, the city choice, the typed query, the
 * no-match row and the filter pane. Most tests start SearchActivity for city 1, wait for drawn
 * rows through loaded, and then read names or tap rows with touch events so the list's own click
 * handling runs. Results arrive asynchronously, so checks after an action either idle the main
 * looper or wait on the adapter count.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import www.delfoo.com.stubs.ApiServer;

public class SearchActivityTest extends AppTestSupport {

	@Test
	public void findRestaurantsListsTheCitysVendorsAndARowOpensItsVendor() throws Exception {
		MainActivity home = home();
		find(home.getWindow().getDecorView(), "Find Restaurants").performClick();
		Intent search = nextStarted();
		// The home screen passes the chosen city as a string extra, here city 1.
		assertEquals("1", search.getStringExtra("city_id"));
		ListView rows = loaded(start(SearchActivity.class, search));
		String shown = texts(rows);
		assertTrue(shown, shown.contains("Pizza Piazza\nAlkapuri\n4.5\n2 Reviews\n"));
		assertTrue(shown, shown.contains("Dragon Wok\nSayajigunj\n0.0\n0 Reviews\n"));
		// Pasta Point is listed only for city 2, so it must not show here.
		assertFalse(shown, shown.contains("Pasta Point"));
		// two price glyphs and three diet marks
		assertEquals(5, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.vendor_price_diet_row)).getChildCount());
		tap(rows, rows.getChildAt(1));
		Intent vendor = nextStarted();
		assertEquals(VendorActivity.class.getName(), vendor.getComponent().getClassName());
		assertEquals("102", vendor.getStringExtra("vendor_id"));
		assertEquals("Punjab Dhaba", vendor.getStringExtra("vendor_name"));
	}

	@Test
	public void anyOtherCityTextSearchesSurat() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.home_select_city_button).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		// Index 1 in the city dialog selects city 2, which the positive button saves to the city
		// preferences.
		cities.getListView().performItemClick(null, 1, 1);
		cities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handling finish before the search is opened.
		shadowOf(Looper.getMainLooper()).idle();
		find(home.getWindow().getDecorView(), "Find Restaurants").performClick();
		assertEquals("2", home.getSharedPreferences("city", 0).getString("city_id", null));
		String shown = texts(loaded(start(SearchActivity.class, nextStarted())));
		assertTrue(shown, shown.contains("Surati Locho Corner") && shown.contains("Pasta Point"));
		assertFalse(shown, shown.contains("Pizza Piazza"));
	}

	@Test
	public void sliderImageAndDrawerEntryOpenVendorAndList() throws Exception {
		MainActivity home = home();
		// A touch-down alone on the second slider image opens vendor 102.
		home.findViewById(R.id.slider_img_2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("102", nextStarted().getStringExtra("vendor_id"));
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
		// Drawer row 3 is the search entry in the logged-out drawer.
		drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
		String shown = texts(loaded(start(SearchActivity.class, nextStarted())));
		assertTrue(shown, shown.contains("Pizza Piazza"));
	}

	@Test
	public void searchNarrowsAsTheUserTypesAndWidensAsLettersGo() throws Exception {
		SearchActivity list;
		// Holding the stand-in's lock keeps the vendors from arriving while the user types
		synchronized (ApiServer.class) {
			list = start(SearchActivity.class, inCity1());
			// The query is set before any vendor is loaded. Once rows arrive, the list is expected
			// to show only names matching it.
			list.onQueryTextChange("Pi");
		}
		ListView rows = loaded(list);
		SearchView search = list.mSearchView;
		search.setQuery("Pi", false);
		assertEquals("Pizza Piazza", names(rows));
		search.setQuery("P", false);
		// Removing a letter widens the match: Pi matches one name, P matches two.
		assertEquals("Pizza Piazza Punjab Dhaba", names(rows));
		tap(rows, rows.getChildAt(1));
		assertEquals("102", nextStarted().getStringExtra("vendor_id"));
		search.setQuery("", false);
		// An empty query restores all six vendors of city 1.
		assertEquals(6, rows.getAdapter().getCount());
	}

	@Test
	public void noMatchShowsNoRecordsFoundAndTappingItOpensNothing() throws Exception {
		SearchActivity list = start(SearchActivity.class, inCity1());
		ListView rows = loaded(list);
		list.mSearchView.setQuery("Pix", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(rows).startsWith("No Records Found"));
		// The no-match row sits at row 0. Tapping it starts nothing, so nextStarted returns null.
		tap(rows, rows.getChildAt(0));
		assertNull(nextStarted());
	}

	@Test
	public void applyingTheFilterAfterANoMatchDropsNoRecordsFound() throws Exception {
		SearchActivity list = start(SearchActivity.class, inCity1());
		ListView rows = loaded(list);
		// Q matches nothing. Applying the filter must then leave no footer views, which is how the
		// no-match row is checked for here.
		list.mSearchView.setQuery("Q", false);
		openFilter(list);
		list.findViewById(R.id.set_filter).performClick();
		waitFor(() -> rows.getAdapter().getCount() >= 6);
		assertEquals(0, rows.getFooterViewsCount());
	}

	@Test
	public void filterPaneListsTheCitysChoicesAndATickedCuisineNarrowsTheList() throws Exception {
		SearchActivity list = start(SearchActivity.class, inCity1());
		ListView rows = loaded(list);
		ExpandableListView filter = openFilter(list);
		// Collapsed, the pane shows only its four group headings.
		assertEquals("Cuisines\nFood Diets\nAreas\nPrice\n", texts(filter));
		tick(filter, "Cuisines", "Punjabi");
		tap(filter, find(filter, "Areas"));
		String areas = texts(filter);
		// Areas lists only the areas of city 1.
		assertTrue(areas, areas.contains("Alkapuri") && !areas.contains("Adajan"));
		list.findViewById(R.id.set_filter).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Punjab Dhaba", names(rows));
	}

	@Test
	public void tickedDietAreaAndPriceNarrowTogether() throws Exception {
		SearchActivity list = start(SearchActivity.class, inCity1());
		ListView rows = loaded(list);
		ExpandableListView filter = openFilter(list);
		tick(filter, "Food Diets", "Vegetarian");
		tick(filter, "Areas", "Alkapuri");
		tick(filter, "Price", "Economy");
		list.findViewById(R.id.set_filter).performClick();
		// Each tick narrows the list further: together the three leave a single vendor.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Foodhop Beverages", names(rows));
	}

	private static MainActivity home() throws Exception {
		MainActivity home = start(MainActivity.class);
		waitFor(() -> home.findViewById(R.id.slider_textView1) != null);
		return home;
	}

	private static Intent inCity1() {
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("city_id", "1");
	}

	/** Opens the filter pane from the menu and waits for its four groups. */
	private static ExpandableListView openFilter(SearchActivity list) throws Exception {
		shadowOf(list).clickMenuItem(R.id.action_filter);
		ExpandableListView filter = (ExpandableListView) list.findViewById(R.id.filter_expand_listview);
		// Four drawn children means the four group rows are in place.
		waitFor(() -> filter.getChildCount() == 4);
		return filter;
	}

	/** Opens the group, ticks the child's check box and closes the group again. */
	private static void tick(ExpandableListView filter, String group, String child) throws Exception {
		tap(filter, find(filter, group));
		((View) find(filter, child).getParent()).findViewById(R.id.filter_checkbox).performClick();
		// Tapping the heading again collapses the group, so the next find sees only group rows and
		// that group's own children.
		tap(filter, find(filter, group));
	}

	private static ListView loaded(SearchActivity list) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Waits for drawn children rather than the adapter count, so rows have positions that tap
		// can hit.
		waitFor(() -> rows.getChildCount() > 0);
		return rows;
	}

	/** The vendor names the list shows, space-separated. */
	private static String names(ListView rows) {
		// Idling first lets pending filter results reach the list before its children are read.
		// Only drawn children are read, so rows scrolled out of view are left out.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.append(i == 0 ? "" : " ").append(((TextView) rows.getChildAt(i).findViewById(R.id.vendor_name_label)).getText());
		}
		return names.toString();
	}

	/** Taps the list's row as a finger would: down and up on its middle. */
	private static void tap(ListView list, View row) {
		// The row's centre in the list's coordinates, since getLeft and getTop are relative to the
		// list.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling 500 ms lets the list run its click, which it posts after the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
