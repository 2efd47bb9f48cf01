package www.delfoo.com.stubs;

import java.util.Map;

/** Stand-in routes for login, sign-up and the account screens. */
final class CustomerRoutes {

	private CustomerRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
	}
}
