package www.delfoo.com.stubs;

import java.util.Map;

/** Stand-in routes for checkout, delivery time, order placing and addresses. */
final class CheckoutRoutes {

	private CheckoutRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
	}
}
