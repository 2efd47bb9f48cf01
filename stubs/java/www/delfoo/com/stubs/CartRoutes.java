package www.delfoo.com.stubs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in routes for product, cart charges and deals. */
final class CartRoutes {

	private CartRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
		routes.put("api/customer/getDeliveryCharges", CartRoutes::deliveryCharges);
	}

	/**
	 * Charges for a cart: the vendor ids in products (a list like "[101, 104]"), the sub_total
	 * and the customer's stored credit, under the delivery settings of the data.
	 */
	private static Object deliveryCharges(Map<String, String> params) throws JSONException {
		JSONObject delivery = ApiServer.object("delivery");
		JSONArray vendors = new JSONArray(params.get("products"));
		int subTotal = Integer.parseInt(params.get("sub_total"));
		int minutes = 0;
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = ApiServer.find("vendors", "vendor_id", vendors.get(i));
			minutes = Math.max(minutes, vendor.getInt("time_estimation"));
		}
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		int minimum = delivery.getInt("minimum_order");
		return new JSONArray().put(new JSONObject()
				.put("code", delivery.getString("code"))
				.put("title", delivery.getString("title"))
				.put("value", subTotal >= delivery.getInt("free_above") ? 0 : delivery.getInt("charge_per_vendor") * vendors.length())
				.put("alert", subTotal < minimum ? "Minimum order value is " + minimum : "")
				.put("time_estimation", minutes + " Minutes")
				.put("credit", customer == null ? 0 : customer.getInt("credit"))
				.put("refer_credit", customer == null ? 0 : customer.getInt("refer_credit"))
				.put("total_tax", subTotal * delivery.getInt("tax_percent") / 100)
				.put("service_charge", vendors.length() == 0 ? 0 : delivery.getInt("service_charge")));
	}
}
