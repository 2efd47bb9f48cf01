/*
 * Checks the information screens. The FAQ list is grouped for the stored city and the about page
 * shows three fixed texts. The contact form posts a valid enquiry to ApiServer, which records it,
 * while each invalid field gets its own toast and the form stays open.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import www.delfoo.com.stubs.ApiServer;

public class InfoPagesTest extends AppTestSupport {

	@Test
	public void faqListsTheCitysGroupsWithTheFirstOpen() throws Exception {
		// City id 1 decides which FAQ groups are loaded.
		prefs("city").edit().putString("city_id", "1").commit();
		Faq faq = start(Faq.class);
		final ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.faq_expandableListView);
		// The adapter is set once the FAQ answer arrives.
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals("Ordering\nPayment\n", texts(groups.getGroupView(0, true, null, list))
				+ texts(groups.getGroupView(1, false, null, list)));
		// getChildView(0, 1, ...) is the second question of the first group, and each child's
		// texts are the question followed by the answer.
		assertEquals("Can I order from two restaurants at once?\nYes, one cart can hold dishes from several restaurants.\n",
				texts(groups.getChildView(0, 1, true, null, list)));
		assertEquals("Which payments do you take?\nCash on delivery and online credit or debit cards.\n",
				texts(groups.getChildView(1, 0, true, null, list)));
		// Only the first group starts expanded.
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
	}

	@Test
	public void aboutUsShowsItsThreeTexts() {
		AboutDelfoo about = start(AboutDelfoo.class);
		// No wait is needed: these texts are present as soon as the screen is set up.
		assertTrue(text(about.findViewById(R.id.vision_description)).contains("doorstep of Vadodara And Surat city"));
		assertTrue(text(about.findViewById(R.id.mission_description)).contains("Our mission is to deliver services"));
		assertTrue(text(about.findViewById(R.id.philosophy_description)).contains("Customer Satisfaction"));
	}

	@Test
	public void contactUsPostsAValidEnquiryWhichIsStored() throws Exception {
		final ContactUs contact = fill("Meera Joshi", "meera.joshi@example.com", "Please deliver to Vesu after ten.");
		contact.findViewById(R.id.submit_btn).performClick();
		// A valid submission finishes the screen once the server answers.
		waitFor(contact::isFinishing);
		assertEquals("Your enquiry has been successfully sent to the Shopora!", ShadowToast.getTextOfLatestToast());
		// ApiServer.list returns what the server stored under that name, and the fragment shows
		// the three fields as typed.
		assertTrue(ApiServer.list("enquiries").toString().contains(
				"\"name\":\"Meera Joshi\",\"email\":\"meera.joshi@example.com\",\"enquiry\":\"Please deliver to Vesu after ten.\""));
	}

	@Test
	public void contactUsToastsEachInvalidField() {
		// Each case breaks one rule: a 2-character name is under the 3 minimum, the email fails
		// the address check, and the 9-character enquiry is under the 10 minimum.
		String[][] cases = { { "Al", "al@example.com", "A long enough message.", "Name must be between 3 and 32 characters!" },
				{ "Meera", "x@y.c", "A long enough message.", "E-Mail Address does not appear to be valid!" },
				{ "Meera", "meera@example.com", "Too short", "Enquiry must be between 10 and 3000 characters!" } };
		for (String[] c : cases) {
			ContactUs contact = fill(c[0], c[1], c[2]);
			contact.findViewById(R.id.submit_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// After a failed check the screen stays open, so the next case starts a fresh form.
			assertFalse(contact.isFinishing());
		}
	}

	private static ContactUs fill(String name, String email, String message) {
		ContactUs contact = start(ContactUs.class);
		((EditText) contact.findViewById(R.id.first_name_text)).setText(name);
		((EditText) contact.findViewById(R.id.email_text)).setText(email);
		((EditText) contact.findViewById(R.id.message_text)).setText(message);
		return contact;
	}

	/**
	 * The parameter is Object so the result of findViewById can be passed straight in and cast
	 * here.
	 */
	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}
}
