/*
 * Opens VendorActivity for a vendor id and name and walks its pager through the tab icons: page 0
 * is the menu, 1 the info, 2 the reviews and 3 the deals. The two static helpers, vendor and open,
 * are shared with WriteReviewActivityTest, so changes to their arguments or page numbers affect
 * both classes.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VendorActivityTest extends AppTestSupport {

	@Test
	public void tabsShowMenuInfoReviewsAndDealsAndAProductOpensIt() throws Exception {
		VendorActivity vendor = vendor("101", "Pizza Piazza");
		ExpandableListView menu = (ExpandableListView) vendor.findViewById(R.id.expandableListView1);
		// More than one child means rows beyond the first have been laid out, so the menu data has
		// arrived.
		waitFor(() -> menu.getChildCount() > 1);
		String shown = texts(menu);
		assertTrue(shown, shown.startsWith("Pizza Piazza\n✓ 10\n♥ 4\n⚑ 120\nPizzas\nMargherita\n199\nFarmhouse\n249\n"
				+ "Mini Margherita\n99\n"));
		// The shown prefix covers only the Pizzas group, yet the adapter holds two groups.
		assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
		// By the order of the shown texts, row 0 holds the vendor's name and counts, row 1 the
		// Pizzas group and row 2 Margherita. Position 2 therefore clicks that product, whose
		// intent carries product id 201 and the vendor's id 101.
		View margherita = menu.getChildAt(2);
		menu.performItemClick(margherita, 2, menu.getItemIdAtPosition(2));
		Intent product = nextStarted();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("201", product.getStringExtra("product_id"));
		assertEquals("101", product.getStringExtra("vendor_id"));

		View info = open(vendor, vendor.info_icon, 1, VendorInfo.class);
		waitFor(() -> info.findViewById(R.id.vendor_info_layout).getVisibility() == View.VISIBLE);
		shown = texts(info);
		assertTrue(shown, shown.contains("Pizza Piazza\n4.5\n✓10\n♥4\n⚑120\n"));
		assertTrue(shown, shown.contains("14 Race Course Road, Alkapuri\n♨\nWood-fired pizzas\n☎\n5550101101\n"));
		assertTrue(shown, shown.contains("Monday: 11:00-23:00\nTuesday: 11:00-23:00\n"));

		View reviews = open(vendor, vendor.review_icon, 2, VendorReview.class);
		ListView reviewList = (ListView) reviews.findViewById(R.id.review_listview);
		waitFor(() -> reviewList.getChildCount() > 0);
		shown = texts(reviewList);
		assertTrue(shown, shown.startsWith("Asha Patel\n2026-11-02\n4\n✓ Good\nCrisp base and quick delivery.\n"));
		assertTrue(shown, shown.contains("Ravi Shah\n2026-11-10\n5\n✓ Excellent\n"));

		View deals = open(vendor, vendor.deal_icon, 3, VendorDeals.class);
		ListView dealList = (ListView) deals.findViewById(R.id.vendor_deals_listview);
		// Exactly two rows are awaited, so a third deal for vendor 101 would make this wait time
		// out.
		waitFor(() -> dealList.getChildCount() == 2);
		shown = texts(dealList);
		assertTrue(shown, shown.contains("Margherita Monday") && shown.contains("Garlic Bread Combo"));
	}

	@Test
	public void reviewsTabShowsTheNoReviewTextWhenThereAreNone() throws Exception {
		// Vendor 109 has no reviews, so the no_review text becomes visible and the list holds no
		// rows.
		VendorActivity vendor = vendor("109", "Pasta Point");
		View reviews = open(vendor, vendor.review_icon, 2, VendorReview.class);
		waitFor(() -> reviews.findViewById(R.id.no_review).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) reviews.findViewById(R.id.review_listview)).getChildCount());
	}

	/**
	 * Both ids reach the activity as string extras; "vendor_id" is "101" here and is read back as
	 * a string from the product intent.
	 */
	static VendorActivity vendor(String id, String name) {
		return start(VendorActivity.class, new Intent(RuntimeEnvironment.getApplication(), VendorActivity.class)
				.putExtra("vendor_id", id).putExtra("vendor_name", name));
	}

	/** Taps the tab that shows the icon and returns the page the pager then shows. */
	static View open(VendorActivity vendor, TextView icon, int page, Class<?> screen) throws Exception {
		((View) icon.getParent()).performClick();
		// Waiting for the pager to reach the page number makes the later fragment lookup come
		// after the tap has switched pages; a wrong page number makes this wait never succeed.
		waitFor(() -> vendor.viewPager.getCurrentItem() == page);
		// get() throws NoSuchElementException when no attached fragment is of the given class.
		return vendor.getSupportFragmentManager().getFragments().stream().filter(screen::isInstance).findFirst().get()
				.getView();
	}
}
