/*
 * Drives the home screen through Robolectric. One test waits for the slider captions loaded from
 * the server. The others click drawer rows and check the intent each click starts. Each click is
 * followed by nextStarted, so the order of screens in the array must match the drawer's row order
 * while logged out.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestSupport {

	@Test
	public void homeShowsTheSliderVendorsTheServerServes() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("www.delfoo.com");
		final MainActivity home = start(MainActivity.class, launch);
		// Waits until the third caption is non-empty before reading all three. The null check
		// comes first so the cast never runs on a view that is not there yet.
		waitFor(() -> home.findViewById(R.id.slider_textView3) != null
				&& ((TextView) home.findViewById(R.id.slider_textView3)).length() > 0);
		assertEquals("Pizza Piazza", ((TextView) home.findViewById(R.id.slider_textView1)).getText().toString());
		assertEquals("Punjab Dhaba", ((TextView) home.findViewById(R.id.slider_textView2)).getText().toString());
		assertEquals("Dragon Wok", ((TextView) home.findViewById(R.id.slider_textView3)).getText().toString());
	}

	@Test
	public void loggedOutDrawerStartsItsScreensAndCallUsDials() throws Exception {
		MainActivity home = start(MainActivity.class);
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
		// The expected screen for each drawer position, rows 0 to 8, while logged out. A reordered
		// drawer fails as a class-name mismatch at that position.
		Class<?>[] screens = { CartActivity.class, LoginActivity.class, RegisterActivity.class, SearchActivity.class,
				Deals.class, OrderTracking.class, AboutDelfoo.class, Faq.class, ContactUs.class };
		for (int position = 0; position < screens.length; position++) {
			// getView builds the row view for the position, and performItemClick hands it to the
			// drawer's item listener with the position as both position and id.
			drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
			Intent started = nextStarted();
			assertEquals(screens[position].getName(), started.getComponent().getClassName());
		}
		// The row after the last screen (position 9 here) is a view group whose first child dials
		// the contact number.
		ViewGroup footer = (ViewGroup) drawer.getAdapter().getView(screens.length, null, drawer);
		footer.getChildAt(0).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550123456", dial.getData().toString());
	}

	@Test
	public void aRowDoesWhatItSaysAfterALoginElsewhere() throws Exception {
		MainActivity home = start(MainActivity.class);
		// The drawer was built while logged out. After this login, a click at position 6 is still
		// expected to open the About screen, the same row it opened before.
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
		drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
		assertEquals(AboutDelfoo.class.getName(), nextStarted().getComponent().getClassName());
	}
}
