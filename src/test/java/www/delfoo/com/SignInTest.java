/*
 * Drives login, forgotten password, sign-up and logout through their screens. It checks the toasts
 * shown and what lands in the customer_info preferences. Server replies arrive asynchronously, so
 * tests wait on the activity finishing or on the latest toast text rather than asserting right
 * after a click. Empty fields are refused at once, which is why those toasts are asserted without
 * waiting.
 */
package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestSupport {

	private static LoginActivity logInWith(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// The button is found by its text in the window's views rather than by id.
		find(login.getWindow().getDecorView(), "Login").performClick();
		return login;
	}

	private static void waitForToast(String text) throws Exception {
		// Polls only the latest toast, so a toast shown later replaces an earlier one in the
		// check.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightPairStoresTheCustomerGoesHomeAndTheDrawerShowsAccountAndLogout() throws Exception {
		LoginActivity login = logInWith("asha@example.com", "asha123");
		waitFor(login::isFinishing);
		assertEquals(1, prefs("customer_info").getInt("customer_id", 0));
		// The phone number is stored as a long because it is too large for an int.
		assertEquals(9876543210L, prefs("customer_info").getLong("phone_number", 0));
		assertEquals("Successfully Logged In", ShadowToast.getTextOfLatestToast());
		// follow returns the screen started on success, whose drawer lists Account and Logout
		// instead of Login.
		String drawer = texts(follow().findViewById(R.id.drawer_listview));
		assertTrue(drawer.contains("Account") && drawer.contains("Logout"));
		assertFalse(drawer.contains("Login"));
	}

	@Test
	public void emptyFieldsAndAWrongPairAreToastedAndNothingIsStored() throws Exception {
		logInWith("", "asha123");
		assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
		logInWith("asha@example.com", "");
		assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
		logInWith("asha@example.com", "wrong");
		waitForToast("Invalid Username Or Password");
		assertFalse(prefs("customer_info").contains("customer_id"));
	}

	@Test
	public void loginGoesToTheCartWhenItHoldsItems() throws Exception {
		// A non-zero cartcount alone sends a successful login to the cart instead of home.
		prefs("cart").edit()
				.putInt("cartcount", 1).commit();
		LoginActivity login = logInWith("ravi@example.com", "ravi123");
		waitFor(login::isFinishing);
		assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static void sendForgotPassword(String email) {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forgot_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.forgot_email_text)).setText(email);
		dialog.findViewById(R.id.send_link).performClick();
	}

	@Test
	public void forgotPasswordToastsTheSuccessForAKnownEmail() throws Exception {
		sendForgotPassword("ravi@example.com");
		waitForToast("A password reset link has been sent to ravi@example.com");
		// On success the dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forgotPasswordToastsTheErrorForAnUnknownEmail() throws Exception {
		sendForgotPassword("nobody@example.com");
		waitForToast("The E-Mail Address was not found in our records");
	}

	private static RegisterActivity signUp(String email, String password) {
		RegisterActivity register = start(RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_firstname)).setText("Mira");
		((EditText) register.findViewById(R.id.register_lastname)).setText("Joshi");
		((EditText) register.findViewById(R.id.register_email)).setText(email);
		((EditText) register.findViewById(R.id.register_telephone)).setText("9000012345");
		((EditText) register.findViewById(R.id.register_password)).setText(password);
		find(register.getWindow().getDecorView(), "Signup").performClick();
		return register;
	}

	@Test
	public void signUpLogsTheNewCustomerInAndTheyCanLogInWithTheirPassword() throws Exception {
		// A nanoTime suffix gives each run a new address, so sign-up is not refused as already
		// registered.
		String email = "mira" + System.nanoTime() + "@example.com";
		RegisterActivity register = signUp(email, "mira123");
		waitFor(register::isFinishing);
		// Keeps the id assigned at sign-up, so a later login with the same password can be checked
		// to return the same customer.
		int customerId = prefs("customer_info").getInt("customer_id", 0);
		assertEquals(email, prefs("customer_info").getString("email", ""));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Clearing the stored customer logs out locally before logging in again.
		prefs("customer_info").edit().clear().commit();
		LoginActivity login = logInWith(email, "mira123");
		waitFor(login::isFinishing);
		assertEquals(customerId, prefs("customer_info").getInt("customer_id", 0));
	}

	@Test
	public void signUpWithARegisteredEmailIsRefusedWithTheStandInsMessage() throws Exception {
		signUp("ravi@example.com", "other");
		waitForToast("E-Mail Address is already registered!");
		// A refused sign-up stores nothing.
		assertFalse(prefs("customer_info").contains("customer_id"));
	}

	@Test
	public void logoutClearsTheLoginAndHomeAndBackShowTheLoggedOutDrawer() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		Activity logout = start(LogoutActivity.class);
		// Starting the logout screen clears the stored customer at once, before any button is
		// pressed.
		assertFalse(prefs("customer_info").contains("customer_id"));
		find(logout.getWindow().getDecorView(), "Logged Out - Back To Home").performClick();
		assertTrue(logout.isFinishing());
		assertTrue(texts(follow().findViewById(R.id.drawer_listview)).contains("Login"));

		Activity again = start(LogoutActivity.class);
		// Back also finishes the screen and starts home.
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
