/*
 * Checks review writing: a logged-in customer's review posted from the vendor's reviews tab must
 * appear when that vendor is opened again. A second test checks the order of the submit checks:
 * login first, then text length, and neither lets the activity finish.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WriteReviewActivityTest extends AppTestSupport {

	@Test
	public void aLoggedInCustomersReviewAppearsInTheVendorsReviewsTab() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		VendorActivity vendor = VendorActivityTest.vendor("107", "Surati Locho Corner");
		// The "Write a review" button is found by its text inside the reviews page that
		// VendorActivityTest.open returns.
		find(VendorActivityTest.open(vendor, vendor.review_icon, 2, VendorReview.class), "Write a review").performClick();
		WriteReviewActivity write = (WriteReviewActivity) follow();
		// The nanoTime suffix makes the text unique, so the later assert matches only the review
		// this run posted, even if reviews from earlier runs are still listed for vendor 107.
		String text = "Soft locho, spicy chutney " + System.nanoTime();
		((RatingBar) write.findViewById(R.id.review_ratingBar1)).setRating(4);
		((EditText) write.findViewById(R.id.review_text)).setText(text);
		find(write.getWindow().getDecorView(), "Submit Review").performClick();
		// Finishing is taken as the sign that the submit went through.
		waitFor(write::isFinishing);

		// Starting the vendor again makes the reviews tab load anew, so it includes the review
		// just posted.
		vendor = VendorActivityTest.vendor("107", "Surati Locho Corner");
		ListView reviews = (ListView) VendorActivityTest.open(vendor, vendor.review_icon, 2, VendorReview.class)
				.findViewById(R.id.review_listview);
		waitFor(() -> reviews.getChildCount() > 0);
		String shown = texts(reviews);
		assertTrue(shown, shown.contains("Asha Patel\n"));
		// A rating of 4 is expected to show as "4" and "✓ Good", the same pairing as the Asha
		// Patel review in VendorActivityTest.
		assertTrue(shown, shown.contains("\n4\n✓ Good\n" + text + "\n"));
	}

	@Test
	public void submitAsksForALoginAndThenForThreeCharacters() throws Exception {
		WriteReviewActivity write = start(WriteReviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WriteReviewActivity.class).putExtra("vendor_id", "107")
						.putExtra("vendor_name", "Surati Locho Corner"));
		View submit = find(write.getWindow().getDecorView(), "Submit Review");
		((EditText) write.findViewById(R.id.review_text)).setText("Tasty");
		// "Tasty" has five characters, a valid length, so the toast can only come from the missing
		// login.
		submit.performClick();
		assertEquals("You Must Have Login Or Signup to Submit this Review", ShadowToast.getTextOfLatestToast());
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		((EditText) write.findViewById(R.id.review_text)).setText("ok");
		// After logging in, "ok" has two characters, below the minimum of three, so the length
		// message follows.
		submit.performClick();
		assertEquals("Review Text must be between 3 and 1000 characters", ShadowToast.getTextOfLatestToast());
		// Neither rejected submit may finish the activity.
		assertFalse(write.isFinishing());
	}
}
