package www.delfoo.com.stubs;

import java.util.Map;

/** Stand-in routes for orders, tracking, FAQ and contact. */
final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
	}
}
