/*
 * Drives order tracking end to end: the first test types order 1002 into OrderTracking, taps the
 * track button and follows the TrackingDetails screen that starts, then checks its texts and the
 * intents its two buttons start. The second test skips the form through track() and checks the
 * ASAP delivery time and the error for an unknown id.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TrackingTest extends AppTestSupport {

	@Test
	public void trackingShowsTheOrdersDeliveryAndStatusOpensTheOrderAndDials() throws Exception {
		OrderTracking tracking = start(OrderTracking.class);
		((EditText) tracking.findViewById(R.id.editText1)).setText("1002");
		tracking.findViewById(R.id.track_order_btn).performClick();
		final TrackingDetails details = (TrackingDetails) follow();
		waitFor(() -> details.findViewById(R.id.parent).isShown());
		assertEquals("Order Tracking -1002", text(details, R.id.heading_title));
		// The four fields are joined with single spaces, so one assert checks date, time, estimate
		// and status together and shows all four when it fails.
		assertEquals("01-12-2026 1:30 PM 45 Minutes Order Status: Pending", text(details, R.id.delivery_date) + " "
				+ text(details, R.id.delivery_time) + " " + text(details, R.id.approx_delivery_time_value) + " "
				+ text(details, R.id.order_status_value));

		details.findViewById(R.id.view_order).performClick();
		Intent order = nextStarted();
		assertEquals(ActivityOrderInfo.class.getName(), order.getComponent().getClassName());
		// The order id leaves this screen as an int extra, although track() hands it in as a
		// string.
		assertEquals(1002, order.getIntExtra("order_id", 0));
		details.findViewById(R.id.call_delfoo).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100100", dial.getData().toString());
	}

	@Test
	public void anAsapOrderShowsAsapAndAnUnknownIdToastsTheError() throws Exception {
		final TrackingDetails asap = track("1001");
		waitFor(() -> asap.findViewById(R.id.parent).isShown());
		assertEquals("ASAP", text(asap, R.id.delivery_time));

		final TrackingDetails unknown = track("4711");
		// The error comes as a toast, so the test waits until some toast exists before comparing
		// its text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No order found with id 4711", ShadowToast.getTextOfLatestToast());
		// On an unknown id the details layout stays GONE rather than showing empty fields.
		assertEquals(View.GONE, unknown.findViewById(R.id.parent).getVisibility());
	}

	/**
	 * Starts TrackingDetails directly with "order_id" as a string extra, the way the first test's
	 * tap reaches it.
	 */
	private static TrackingDetails track(String orderId) {
		return start(TrackingDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), TrackingDetails.class).putExtra("order_id", orderId));
	}
}
