package www.delfoo.com.stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in routes for checkout, delivery time, order placing and addresses. */
final class CheckoutRoutes {

	private CheckoutRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
		routes.put("api/customer/getDefaultAddress", CheckoutRoutes::defaultAddress);
		routes.put("api/vendor/placeOrder", CheckoutRoutes::placeOrder);
		routes.put("payment/page", CheckoutRoutes::paymentPage);
		routes.put("api/vendor/updateDeliveryTime", CheckoutRoutes::updateDeliveryTime);
		routes.put("api/customer/suggestionAreas", CheckoutRoutes::suggestionAreas);
		routes.put("api/customer/suggestionPincodes", CheckoutRoutes::suggestionPincodes);
		routes.put("api/customer/getAddressInfo", CheckoutRoutes::addressInfo);
		routes.put("api/customer/addAddress", CheckoutRoutes::addAddress);
		routes.put("api/customer/customerAddress", CheckoutRoutes::customerAddress);
		routes.put("api/customer/deleteAddress", CheckoutRoutes::deleteAddress);
	}

	/** The customer's addresses, or only the one with address_id when that is given. */
	private static JSONArray addresses(String customerId, String addressId) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray all = ApiServer.all("addresses", "customer_id", customerId);
		for (int i = 0; i < all.length(); i++) {
			if (addressId == null || all.getJSONObject(i).getString("address_id").equals(addressId)) {
				answer.put(all.getJSONObject(i));
			}
		}
		return answer;
	}

	/**
	 * The customer's default address (landmark as address_2, pincode as postcode) with all the
	 * customer's addresses in all_address_data (landmark, postcode); [] without a default.
	 */
	private static Object defaultAddress(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		JSONArray found = customer == null ? new JSONArray()
				: addresses(params.get("customer_id"), customer.getString("address_id"));
		if (found.length() == 0) {
			return found;
		}
		JSONArray all = addresses(params.get("customer_id"), null);
		JSONArray items = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject address = all.getJSONObject(i);
			items.put(new JSONObject(address.toString()).put("postcode", address.getString("pincode")));
		}
		JSONObject address = found.getJSONObject(0);
		return new JSONArray().put(new JSONObject(address.toString()).put("address_2", address.getString("landmark"))
				.put("postcode", address.getString("pincode")).put("all_address_data", items));
	}

	/**
	 * Stores the order: its products from the cart items, the delivery date, time and charge, the
	 * tax, service charge and credit that getDeliveryCharges gives for the same cart, the payment
	 * method and address. Cash answers an empty url; online stores it unpaid and answers
	 * the url of its payment page.
	 */
	private static Object placeOrder(Map<String, String> params) throws JSONException {
		JSONArray items = new JSONArray(params.get("cart_products"));
		JSONArray products = new JSONArray();
		Set<Integer> vendors = new LinkedHashSet<Integer>();
		int subTotal = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			vendors.add(item.getInt("vendor_id"));
			subTotal += item.getInt("price") * item.getInt("quantity");
			products.put(new JSONObject().put("vendor_id", item.getInt("vendor_id"))
					.put("vendor_name", item.getString("vendor_name")).put("product_id", item.getInt("product_id"))
					.put("name", item.getString("product_name")).put("quantity", item.getInt("quantity"))
					.put("price", item.getInt("price")).put("option", item.getJSONArray("option")));
		}
		JSONObject charges = new JSONArray(params.get("delivery_charge_array")).getJSONObject(0);
		JSONObject others = CartRoutes.charges(new JSONArray(vendors), subTotal, params.get("customer_id"));
		int orderId = ApiServer.nextId("orders", "order_id");
		String method = params.get("payment_method");
		ApiServer.list("orders").put(new JSONObject().put("order_id", orderId)
				.put("customer_id", Integer.parseInt(params.get("customer_id")))
				.put("address_id", Integer.parseInt(params.get("address_id")))
				.put("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
				.put("status", "Pending").put("payment_method", method).put("paid", false)
				.put("delivery_date", params.get("delivery_date")).put("delivery_time", params.get("delivery_time"))
				.put("delivery_time_estimation", charges.getString("time_estimation"))
				.put("delivery_charge", charges.optInt("value")).put("total_tax", others.getInt("total_tax"))
				.put("service_charge", others.getInt("service_charge")).put("credit", others.getInt("credit"))
				.put("products", products));
		String url = method.equals("Online Credit/Debit")
				? "http://shop.example/index.php?route=payment/page&order_id=" + orderId : "";
		return new JSONArray().put(new JSONObject().put("url", url));
	}

	/** The payment page: the gateway is not rebuilt, so it only says the order was not paid. */
	private static Object paymentPage(Map<String, String> params) throws JSONException {
		JSONObject order = ApiServer.find("orders", "order_id", params.get("order_id"));
		return "<html><body><p>" + (order == null ? "No such order."
				: "Order " + order.getInt("order_id") + ": the payment was not made.") + "</p></body></html>";
	}

	/** Confirms the delivery date and time posted (the request names no customer to store them for). */
	private static Object updateDeliveryTime(Map<String, String> params) throws JSONException {
		return new JSONObject().put("success", "Delivery set to " + params.get("delivery_date") + " "
				+ params.get("delivery_time")).put("error", "");
	}

	/** The names of the city's areas. */
	private static Object suggestionAreas(Map<String, String> params) throws JSONException {
		return ofAreas(params.get("city_id"), "name", "area_name");
	}

	/** The pincodes of the city's areas. */
	private static Object suggestionPincodes(Map<String, String> params) throws JSONException {
		return ofAreas(params.get("city_id"), "pincode", "pincode");
	}

	/** The field of each of the city's areas, each in an object under name. */
	private static JSONArray ofAreas(String cityId, String field, String name) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray areas = ApiServer.all("areas", "city_id", cityId);
		for (int i = 0; i < areas.length(); i++) {
			answer.put(new JSONObject().put(name, areas.getJSONObject(i).getString(field)));
		}
		return answer;
	}

	/** One address of the customer to edit: landmark as address_2, default_address "1" or "0". */
	private static Object addressInfo(Map<String, String> params) throws JSONException {
		JSONArray found = addresses(params.get("customer_id"), params.get("address_id"));
		if (found.length() == 0) {
			return found;
		}
		JSONObject address = found.getJSONObject(0);
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		return new JSONArray().put(new JSONObject(address.toString()).put("address_2", address.getString("landmark"))
				.put("default_address", customer.getString("address_id").equals(address.getString("address_id")) ? "1" : "0"));
	}

	/**
	 * A message for each empty required field; else stores the address, new (edit_address_id 0) or
	 * edited, and makes it the customer's default when default_address is 1.
	 */
	private static Object addAddress(Map<String, String> params) throws JSONException {
		JSONObject messages = new JSONObject()
				.put("address", params.get("address").trim().isEmpty() ? "Please Enter Address" : "")
				.put("landmark", params.get("landmark").trim().isEmpty() ? "Please Enter Landmark" : "")
				.put("area", params.get("area").trim().isEmpty() ? "Please Select Area" : "")
				.put("pincode", params.get("pincode").trim().isEmpty() ? "Please Select Pincode" : "");
		if (!(messages.getString("address") + messages.getString("landmark") + messages.getString("area")
				+ messages.getString("pincode")).isEmpty()) {
			return new JSONArray().put(messages);
		}
		JSONObject address;
		if (params.get("edit_address_id").equals("0")) {
			address = new JSONObject().put("address_id", ApiServer.nextId("addresses", "address_id"))
					.put("customer_id", Integer.parseInt(params.get("customer_id")));
			ApiServer.list("addresses").put(address);
		} else {
			address = addresses(params.get("customer_id"), params.get("edit_address_id")).getJSONObject(0);
		}
		String[] zone = params.get("zone").split(",");
		address.put("address_1", params.get("address")).put("landmark", params.get("landmark"))
				.put("direction", params.get("direction")).put("area", params.get("area"))
				.put("pincode", params.get("pincode")).put("city", params.get("city"))
				.put("city_id", Integer.parseInt(params.get("city_id"))).put("zone", zone[0])
				.put("country", zone.length > 1 ? zone[1] : "").put("type", Integer.parseInt(params.get("type")));
		if (params.get("default_address").equals("1")) {
			ApiServer.find("customers", "customer_id", params.get("customer_id")).put("address_id", address.getInt("address_id"));
		}
		return new JSONArray().put(messages);
	}

	/** The customer's addresses with the customer's name. */
	private static Object customerAddress(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		JSONArray all = addresses(params.get("customer_id"), null);
		JSONArray answer = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			answer.put(new JSONObject(all.getJSONObject(i).toString()).put("firstname", customer.getString("firstname"))
					.put("lastname", customer.getString("lastname")));
		}
		return answer;
	}

	/** Removes the customer's address (a removed default leaves none) and answers the rest. */
	private static Object deleteAddress(Map<String, String> params) throws JSONException {
		JSONArray all = ApiServer.list("addresses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject address = all.getJSONObject(i);
			if (address.getString("address_id").equals(params.get("address_id"))
					&& address.getString("customer_id").equals(params.get("customer_id"))) {
				all.remove(i);
				JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
				if (customer.getString("address_id").equals(params.get("address_id"))) {
					customer.put("address_id", 0);
				}
				break;
			}
		}
		return customerAddress(params);
	}
}
