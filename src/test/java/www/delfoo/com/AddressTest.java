/*
 * Robolectric tests for listing, adding, editing and deleting customer addresses, and for how a
 * new default address shows at checkout. They drive CustomerAddressActivity and AddAddress as a
 * user would, poll with waitFor for API replies, and assert on rendered row text and on the
 * intents the screens start. The helpers at the end support this: list waits for the address list
 * view, rows joins the text of every row, and pick drives a field's choice dialog.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.delfoo.com.CheckoutTest.ok;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.delfoo.com.stubs.ApiServer;

public class AddressTest extends AppTestSupport {

	@Test
	public void theAddressTileListsTheAddressesAndOpensAddOrEdit() throws Exception {
		logIn(60, "Kiran", "Desai", "kiran@example.com", 9811198111L, 60);
		GridView tiles = (GridView) start(AccountActivity.class).findViewById(R.id.gridview);
		// Tile 2 is the addresses screen, matching the order checked in AccountTest.
		tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
		ListView list = list((CustomerAddressActivity) follow());
		String rows = rows(list);
		assertTrue(rows, rows.contains("Kiran Desai ,3 Station Road,Near the station ,Sayajigunj -390005 ,Vadodara,India")
				&& rows.contains("Kiran Desai ,9 Lake View,"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Row 1 is customer 60's second address, whose id "61" is passed to the edit screen as
		// edit_address_id.
		assertEquals("61", nextStarted().getStringExtra("edit_address_id"));
		((View) list.getParent()).findViewById(R.id.add_new_address).performClick();
		Intent add = nextStarted();
		assertEquals(AddAddress.class.getName(), add.getComponent().getClassName());
		// The Add New button opens AddAddress with no edit_address_id extra.
		assertFalse(add.hasExtra("edit_address_id"));
	}

	@Test
	public void yesDeletesTheLongPressedAddress() throws Exception {
		logIn(60, "Kiran", "Desai", "kiran@example.com", 9811198111L, 60);
		final CustomerAddressActivity screen = start(CustomerAddressActivity.class);
		ListView list = list(screen);
		int row = 0;
		// Finds the row by its text rather than assuming a position, so the test does not depend
		// on row order.
		while (!texts(list.getAdapter().getView(row, null, list)).contains("4 Mill Lane")) {
			row++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		ok();
		// Deletion brings up a new ListView, so the test waits until the screen's list is a
		// different instance before checking it.
		waitFor(() -> list(screen) != list);
		assertFalse(rows(list(screen)).contains("4 Mill Lane"));
		// A freshly started screen confirms the server removed the address, not only the displayed
		// list.
		assertFalse(rows(list(start(CustomerAddressActivity.class))).contains("4 Mill Lane"));
	}

	@Test
	public void aNewDefaultAddressFromTheSuggestionsShowsAtCheckout() throws Exception {
		logIn(61, "Meera", "Joshi", "meera@example.com", 9822298222L, 0);
		final AddAddress add = start(AddAddress.class);
		assertEquals("Add Address", text(add, R.id.heading_title));
		// The area and pincode choices load asynchronously, so the dialogs are opened only once
		// both arrays are filled.
		waitFor(() -> add.area_array.length > 0 && add.pincode_array.length > 0);
		pick(add, R.id.register_area, "Alkapuri\nFatehgunj\nSayajigunj\nManjalpur\n", 1);
		pick(add, R.id.register_pincode, "390007\n390002\n390005\n390011\n", 1);
		assertEquals("Fatehgunj", text(add, R.id.register_area));
		assertEquals("390002", text(add, R.id.register_pincode));
		((EditText) add.findViewById(R.id.register_address)).setText("7 Garden Street");
		((EditText) add.findViewById(R.id.landmark)).setText("Near the park");
		add.findViewById(R.id.default_group).findViewById(R.id.radio1).performClick();
		add.findViewById(R.id.add_adr_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("Address Successfully Added", ShadowToast.getTextOfLatestToast());

		CheckoutTest.cart();
		// Chosen with radio1 in default_group, the new address is the one the checkout screen
		// shows, joined with commas and the pincode after a hyphen.
		assertEquals("7 Garden Street,Near the park,Fatehgunj-390002,Vadodara,Gujarat India",
				text(CheckoutTest.checkout().get(), R.id.checkout_adr_value));
	}

	@Test
	public void aSuratCustomerIsOfferedSuratsAreasAndAnEarlyPickerIsEmpty() throws Exception {
		// Setting city id 2 before the screen opens makes AddAddress show Surat and offer its
		// areas and pincodes.
		prefs("city").edit().putString("city_id", "2").commit();
		logIn(60, "Kiran", "Desai", "kiran@example.com", 9811198111L, 60);
		final AddAddress add;
		// Holding the stand-in's lock keeps the suggestions from arriving
		synchronized (ApiServer.class) {
			add = start(AddAddress.class);
			add.findViewById(R.id.register_area).performClick();
			ok();
		}
		// Opening the area picker before any suggestions arrive and pressing OK leaves the field
		// empty.
		assertEquals("", text(add, R.id.register_area));
		assertEquals("Surat", text(add, R.id.register_city));
		waitFor(() -> add.area_array.length > 0 && add.pincode_array.length > 0);
		pick(add, R.id.register_area, "Adajan\nAthwa\nVesu\n", 2);
		pick(add, R.id.register_pincode, "395009\n395001\n395007\n", 2);
	}

	@Test
	public void submitToastsTheFirstEmptyRequiredField() throws Exception {
		logIn(60, "Kiran", "Desai", "kiran@example.com", 9811198111L, 60);
		AddAddress add = start(AddAddress.class);
		// Field ids are stored as strings so each step fits one String array; Integer.parseInt
		// turns them back into ids.
		String[][] steps = { { "Please Enter Address", "" + R.id.register_address }, { "Please Enter Landmark", "" + R.id.landmark },
				{ "Please Select Area", "" + R.id.register_area }, { "Please Select Pincode", "" + R.id.register_pincode } };
		// Each pass submits with the next field still empty, expects that field's toast, then
		// fills the field. The messages must therefore come in this order: address, landmark,
		// area, pincode.
		for (String[] step : steps) {
			ShadowToast.reset();
			add.findViewById(R.id.add_adr_btn).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			((EditText) add.findViewById(Integer.parseInt(step[1]))).setText("x");
		}
		// No submit in the loop ran with all four fields filled, so the screen must still be open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void editingPrefillsTheAddressAndUpdatesIt() throws Exception {
		logIn(60, "Kiran", "Desai", "kiran@example.com", 9811198111L, 60);
		final AddAddress edit = start(AddAddress.class,
				new Intent(RuntimeEnvironment.getApplication(), AddAddress.class).putExtra("edit_address_id", "61"));
		assertEquals("Edit Address", text(edit, R.id.heading_title));
		// The prefill arrives from the API; a non-empty address field marks it as loaded.
		waitFor(() -> text(edit, R.id.register_address).length() > 0);
		assertEquals("Behind the lake", text(edit, R.id.landmark));
		assertEquals("390011", text(edit, R.id.register_pincode));
		assertEquals(R.id.radio1, ((RadioGroup) edit.findViewById(R.id.address_type)).getCheckedRadioButtonId());
		((EditText) edit.findViewById(R.id.landmark)).setText("Opposite the lake");
		edit.findViewById(R.id.add_adr_btn).performClick();
		waitFor(edit::isFinishing);
		assertEquals("Address Successfully Updated", ShadowToast.getTextOfLatestToast());
		String rows = rows(list(start(CustomerAddressActivity.class)));
		assertTrue(rows, rows.contains("9 Lake View,Opposite the lake ,Manjalpur -390011"));
		// The address appears exactly once, so the edit changed the existing record instead of
		// adding a copy.
		assertEquals(rows.indexOf("9 Lake View"), rows.lastIndexOf("9 Lake View"));
	}

	private static ListView list(final CustomerAddressActivity screen) throws Exception {
		waitFor(() -> screen.findViewById(R.id.address_listview) != null);
		return (ListView) screen.findViewById(R.id.address_listview);
	}

	/** The texts of all the list's rows. */
	private static String rows(ListView list) {
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += texts(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Opens the field's dialog, checks its choices, picks the one at position and clicks OK. */
	private static void pick(AddAddress add, int field, String choices, int position) throws Exception {
		add.findViewById(field).performClick();
		// The dialog's list fills asynchronously, hence the wait for its children.
		final ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		waitFor(() -> items.getChildCount() > 0);
		// The expected string gives one choice per line, each followed by a newline.
		assertEquals(choices, texts(items));
		items.performItemClick(items.getChildAt(position), position, position);
		ok();
	}
}
