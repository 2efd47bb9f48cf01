package www.delfoo.com.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in routes for orders, tracking, FAQ and contact. */
final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
		routes.put("api/customer/customerOrders", OrderRoutes::customerOrders);
		routes.put("api/customer/getOrderInfo", OrderRoutes::orderInfo);
		routes.put("api/customer/getTrackingDetails", OrderRoutes::trackingDetails);
		routes.put("api/customer/getFaq", OrderRoutes::faq);
		routes.put("api/customer/contactUs", OrderRoutes::contactUs);
	}

	/** The customer's orders, newest first (the later stored first on the same date), each with its total. */
	private static Object customerOrders(Map<String, String> params) throws JSONException {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		JSONArray stored = ApiServer.all("orders", "customer_id", params.get("customer_id"));
		for (int i = 0; i < stored.length(); i++) {
			orders.add(0, stored.getJSONObject(i));
		}
		orders.sort((a, b) -> b.optString("date_added").compareTo(a.optString("date_added")));
		JSONArray answer = new JSONArray();
		for (JSONObject order : orders) {
			answer.put(new JSONObject().put("order_id", order.getInt("order_id")).put("status", order.getString("status"))
					.put("total", total(order))
					.put("date_added", order.getString("date_added")));
		}
		return answer;
	}

	/** The stored order with one vendor entry per product line and its total rows; [] if unknown. */
	private static Object orderInfo(Map<String, String> params) throws JSONException {
		JSONObject order = ApiServer.find("orders", "order_id", params.get("order_id"));
		if (order == null) {
			return new JSONArray();
		}
		JSONArray vendors = new JSONArray();
		JSONArray products = new JSONArray();
		JSONArray lines = order.getJSONArray("products");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			vendors.put(new JSONObject().put("vendor_name", line.getString("vendor_name"))
					.put("vendor_id", line.get("vendor_id")).put("product_id", line.getInt("product_id")));
			products.put(new JSONObject().put("product_id", line.getInt("product_id")).put("name", line.getString("name"))
					.put("quantity", line.getInt("quantity")).put("price", price(line)));
		}
		int credit = order.optInt("credit");
		JSONArray total = new JSONArray()
				.put(new JSONObject().put("title", "Sub-Total").put("value", String.valueOf(subTotal(order))))
				.put(new JSONObject().put("title", ApiServer.object("delivery").getString("title"))
						.put("value", String.valueOf(order.getInt("delivery_charge"))));
		if (credit != 0) {
			total.put(new JSONObject().put("title", credit > 0 ? "Delfoo Credit" : "Delfoo Debit").put("value", String.valueOf(credit)));
		}
		if (order.optInt("total_tax") > 0) {
			total.put(new JSONObject().put("title", "Taxes(Restaurant)").put("value", String.valueOf(order.optInt("total_tax"))));
		}
		if (order.optInt("service_charge") > 0) {
			total.put(new JSONObject().put("title", "Service Charge").put("value", String.valueOf(order.optInt("service_charge"))));
		}
		total.put(new JSONObject().put("title", "Total").put("value", String.valueOf(total(order))));
		return new JSONArray().put(new JSONObject().put("order_id", order.getInt("order_id"))
				.put("date_added", order.getString("date_added")).put("payment_method", order.getString("payment_method"))
				.put("delivery_date", order.getString("delivery_date"))
				.put("delivery_time_estimation", order.getString("delivery_time_estimation"))
				.put("vendor", vendors).put("products", products).put("preference", new JSONArray()).put("total", total));
	}

	/** Delivery details and status of the order the user typed, or an error for an unknown id. */
	private static Object trackingDetails(Map<String, String> params) throws JSONException {
		JSONObject order = ApiServer.find("orders", "order_id", params.get("order_id"));
		if (order == null) {
			return new JSONObject().put("error", "No order found with id " + params.get("order_id"));
		}
		String time = order.getString("delivery_time");
		JSONObject details = new JSONObject().put("order_id", order.getInt("order_id"))
				.put("delivery_date", order.getString("delivery_date"))
				.put("delivery_time", time.equals("ASAP") ? "00:00:00" : time)
				.put("delivery_time_estimation", order.getString("delivery_time_estimation"));
		return new JSONArray().put(new JSONObject().put("details", details))
				.put(new JSONObject().put("status", order.getString("status")));
	}

	/** The FAQ groups of the city. */
	private static Object faq(Map<String, String> params) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray faqs = ApiServer.all("faqs", "city_id", params.get("city_id"));
		for (int i = 0; i < faqs.length(); i++) {
			JSONObject group = faqs.getJSONObject(i);
			groups.put(new JSONObject().put("name", group.getString("name")).put("faqs", group.getJSONArray("faqs")));
		}
		return groups;
	}

	/** Stores the enquiry and answers it. */
	private static Object contactUs(Map<String, String> params) throws JSONException {
		JSONObject enquiry = new JSONObject().put("enquiry_id", ApiServer.nextId("enquiries", "enquiry_id"))
				.put("name", params.get("name")).put("email", params.get("email")).put("enquiry", params.get("enquiry"));
		ApiServer.list("enquiries").put(enquiry);
		return enquiry;
	}

	/** The line's price with its options. */
	private static int price(JSONObject line) throws JSONException {
		int price = line.getInt("price");
		JSONArray options = line.getJSONArray("option");
		for (int j = 0; j < options.length(); j++) {
			price += options.getJSONObject(j).getInt("option_price");
		}
		return price;
	}

	/** Sum over the order's lines of quantity times price with its options. */
	private static int subTotal(JSONObject order) throws JSONException {
		int sum = 0;
		JSONArray lines = order.getJSONArray("products");
		for (int i = 0; i < lines.length(); i++) {
			sum += lines.getJSONObject(i).getInt("quantity") * price(lines.getJSONObject(i));
		}
		return sum;
	}

	/**
	 * The total as the checkout shows it: sub-total and delivery, the credit taken off (so a
	 * negative one, a debit, is added), a positive tax and service charge added.
	 */
	private static int total(JSONObject order) throws JSONException {
		int credit = order.optInt("credit");
		return subTotal(order) + order.getInt("delivery_charge") - credit
				+ Math.max(0, order.optInt("total_tax")) + Math.max(0, order.optInt("service_charge"));
	}
}
