/*
 * Base for the screen tests: it starts ApiServer before each test, launches activities through
 * Robolectric and provides helpers that the tests combine. A test usually seeds preferences with
 * logIn or prefs, starts a screen, calls waitFor until the screen's data shows, and then checks
 * texts or the next started intent. follow opens that intent the way the system would. find and
 * texts read text out of whole view trees, so tests don't need to know the layout.
 */
package www.delfoo.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.delfoo.com.stubs.ApiServer;

/** Runs the app's screens under Robolectric against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Started from within a test, where Robolectric's TLS provider is installed, so the server's
	 * TLS context comes from the same provider as the app's.
	 */
	@Before
	public void startServer() throws Exception {
		ApiServer.start();
	}

	/**
	 * Runs the main looper, letting time pass, until the condition holds: the app's requests
	 * answer on real threads.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds. Each round advances the looper's clock 50 ms and then sleeps 20 ms
		// of real time, so a condition gets about 15 s of simulated time and 6 s of real sleep
		// before the test fails.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			// The real sleep gives request threads time to post their answers to the main looper
			// before the next idle.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist when it
		// returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next activity the app started, or null. */
	static Intent nextStarted() {
		// Each call removes one intent from the queue, so a second call answers the next intent,
		// or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen the next started intent names, as the system would. */
	static Activity follow() throws Exception {
		Intent intent = nextStarted();
		// If no activity was started this throws NullPointerException. The intent itself is passed
		// on so the new screen sees its extras.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Signs the customer in as LoginActivity stores a login. */
	static void logIn(int customerId, String firstName, String lastName, String email, long phone, int addressId) {
		// commit() writes synchronously, so a screen started right after reads the login.
		prefs("customer_info").edit()
				.putInt("customer_id", customerId).putString("first_name", firstName).putString("last_name", lastName)
				.putString("email", email).putLong("phone_number", phone).putInt("address_id", addressId).commit();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The first text view under view showing exactly text, or null. */
	static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		// The loop condition also guards the cast. Views that aren't groups end the search here.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of all text views under view, one a line. */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		// Preorder: a view's own text comes before its children's, so nested texts keep screen
		// order.
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
