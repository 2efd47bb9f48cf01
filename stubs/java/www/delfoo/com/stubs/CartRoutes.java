package www.delfoo.com.stubs;

import java.util.Map;

/** Stand-in routes for product, cart charges and deals. */
final class CartRoutes {

	private CartRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
	}
}
