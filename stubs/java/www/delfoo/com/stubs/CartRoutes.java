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
		routes.put("api/vendor/getProductInfo", CartRoutes::productInfo);
		routes.put("api/customer/getDeliveryCharges", CartRoutes::deliveryCharges);
		routes.put("api/vendor/getAllDeals", CartRoutes::allDeals);
	}

	/** The stored product with its diets, tastes and options, as one element. */
	private static Object productInfo(Map<String, String> params) throws JSONException {
		JSONObject product = ApiServer.find("products", "product_id", params.get("product_id"));
		JSONArray options = new JSONArray();
		JSONArray stored = product.getJSONArray("options");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject option = stored.getJSONObject(i);
			options.put(new JSONObject().put("option_id", option.getInt("option_id")).put("name", option.getString("name"))
					.put("type", option.getString("type")).put("required", option.getInt("required"))
					.put("option_value", option.getJSONArray("values")));
		}
		return new JSONArray().put(new JSONObject().put("product_name", product.getString("name"))
				.put("product_description", product.getString("description")).put("product_price", product.getInt("price"))
				.put("product_diet", names(product.getJSONArray("diets"))).put("product_taste", names(product.getJSONArray("tastes")))
				.put("product_option", options));
	}

	private static JSONArray names(JSONArray names) throws JSONException {
		JSONArray answer = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			answer.put(new JSONObject().put("name", names.getString(i)));
		}
		return answer;
	}

	/**
	 * Charges for a cart: the vendor ids in products (a list like "[101, 104]"), the sub_total
	 * and the customer's stored credit, under the delivery settings of the data.
	 */
	private static Object deliveryCharges(Map<String, String> params) throws JSONException {
		return new JSONArray().put(charges(new JSONArray(params.get("products")), Integer.parseInt(params.get("sub_total")),
				params.get("customer_id")));
	}

	/** The charges for a cart of the vendors' products worth subTotal, ordered by the customer. */
	static JSONObject charges(JSONArray vendors, int subTotal, String customerId) throws JSONException {
		JSONObject delivery = ApiServer.object("delivery");
		int minutes = 0;
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = ApiServer.find("vendors", "vendor_id", vendors.get(i));
			minutes = Math.max(minutes, vendor.getInt("time_estimation"));
		}
		JSONObject customer = ApiServer.find("customers", "customer_id", customerId);
		int minimum = delivery.getInt("minimum_order");
		return new JSONObject()
				.put("code", delivery.getString("code"))
				.put("title", delivery.getString("title"))
				.put("value", subTotal >= delivery.getInt("free_above") ? 0 : delivery.getInt("charge_per_vendor") * vendors.length())
				.put("alert", subTotal < minimum ? "Minimum order value is " + minimum : "")
				.put("time_estimation", minutes + " Minutes")
				.put("credit", customer == null ? 0 : customer.getInt("credit"))
				.put("refer_credit", customer == null ? 0 : customer.getInt("refer_credit"))
				.put("total_tax", subTotal * delivery.getInt("tax_percent") / 100)
				.put("service_charge", vendors.length() == 0 ? 0 : delivery.getInt("service_charge"));
	}

	/** The city's vendors that have deals, with their deal counts. */
	private static Object allDeals(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray vendors = ApiServer.all("vendors", "city_id", params.get("city_id"));
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = vendors.getJSONObject(i);
			int count = ApiServer.all("deals", "vendor_id", vendor.get("vendor_id")).length();
			if (count > 0) {
				answer.put(new JSONObject().put("name", vendor.getString("name")).put("deal_count", count)
						.put("logo", vendor.getString("image")).put("vendor_id", vendor.getInt("vendor_id")));
			}
		}
		return answer;
	}
}
