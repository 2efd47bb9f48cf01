package www.delfoo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestSupport {

	private static SharedPreferences customerInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("customer_info", Context.MODE_PRIVATE);
	}

	/** Clicks the view under root whose text is label, as the user taps it. */
	private static void click(View root, String label) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), label);
			}
		}
	}

	private static LoginActivity logInWith(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		click(login.getWindow().getDecorView(), "Login");
		return login;
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightPairStoresTheCustomerGoesHomeAndTheDrawerShowsAccountAndLogout() throws Exception {
		LoginActivity login = logInWith("asha@example.com", "asha123");
		waitFor(login::isFinishing);
		assertEquals(1, customerInfo().getInt("customer_id", 0));
		assertEquals(9876543210L, customerInfo().getLong("phone_number", 0));
		assertEquals("Successfully Logged In", ShadowToast.getTextOfLatestToast());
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
		assertFalse(customerInfo().contains("customer_id"));
	}

	@Test
	public void loginGoesToTheCartWhenItHoldsItems() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("cart", Context.MODE_PRIVATE).edit()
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
		click(register.getWindow().getDecorView(), "Signup");
		return register;
	}

	@Test
	public void signUpLogsTheNewCustomerInAndTheyCanLogInWithTheirPassword() throws Exception {
		String email = "mira" + System.nanoTime() + "@example.com";
		RegisterActivity register = signUp(email, "mira123");
		waitFor(register::isFinishing);
		int customerId = customerInfo().getInt("customer_id", 0);
		assertEquals(email, customerInfo().getString("email", ""));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		customerInfo().edit().clear().commit();
		LoginActivity login = logInWith(email, "mira123");
		waitFor(login::isFinishing);
		assertEquals(customerId, customerInfo().getInt("customer_id", 0));
	}

	@Test
	public void signUpWithARegisteredEmailIsRefusedWithTheStandInsMessage() throws Exception {
		signUp("ravi@example.com", "other");
		waitForToast("E-Mail Address is already registered!");
		assertFalse(customerInfo().contains("customer_id"));
	}

	@Test
	public void logoutClearsTheLoginAndHomeAndBackShowTheLoggedOutDrawer() throws Exception {
		logIn(1, "Asha", "Patel", "asha@example.com", 9876543210L, 1);
		Activity logout = start(LogoutActivity.class);
		assertFalse(customerInfo().contains("customer_id"));
		click(logout.getWindow().getDecorView(), "Logged Out - Back To Home");
		assertTrue(logout.isFinishing());
		assertTrue(texts(follow().findViewById(R.id.drawer_listview)).contains("Login"));

		Activity again = start(LogoutActivity.class);
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
