package www.delfoo.com.stubs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in routes for login, sign-up and the account screens. */
final class CustomerRoutes {

	private CustomerRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
		routes.put("api/customer/login", CustomerRoutes::login);
		routes.put("api/customer/forgotPassword", CustomerRoutes::forgotPassword);
		routes.put("api/customer/register", CustomerRoutes::signUp);
		routes.put("api/customer/customerInfo", CustomerRoutes::customerInfo);
		routes.put("api/customer/updateCustomerInfo", CustomerRoutes::updateCustomerInfo);
		routes.put("api/customer/getCustomerBalance", CustomerRoutes::balance);
	}

	/** The customer whose email (user_name) and password match, as a one-element list, or []. */
	private static Object login(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "email", params.get("user_name"));
		if (customer == null || !customer.getString("password").equals(params.get("password"))) {
			return new JSONArray();
		}
		return loggedIn(customer);
	}

	/** What login answers: the app reads telephone and address_id as numbers. */
	private static JSONArray loggedIn(JSONObject customer) throws JSONException {
		return new JSONArray().put(new JSONObject().put("customer_id", customer.getInt("customer_id"))
				.put("firstname", customer.getString("firstname")).put("lastname", customer.getString("lastname"))
				.put("email", customer.getString("email")).put("telephone", Long.parseLong(customer.getString("telephone")))
				.put("address_id", customer.getInt("address_id")));
	}

	/** An error for an email no customer has, else the text that a reset mail went out. */
	private static Object forgotPassword(Map<String, String> params) throws JSONException {
		if (ApiServer.find("customers", "email", params.get("email")) == null) {
			return new JSONObject().put("error", "The E-Mail Address was not found in our records").put("success", "");
		}
		return new JSONObject().put("error", "").put("success", "A password reset link has been sent to " + params.get("email"));
	}

	/** Stores a new customer from the sign-up form and answers as login does, or {"error": message}. */
	private static Object signUp(Map<String, String> params) throws JSONException {
		for (String field : new String[] { "firstname", "lastname", "email", "telephone", "password" }) {
			if (params.getOrDefault(field, "").isEmpty()) {
				return new JSONObject().put("error", "Please fill in " + field);
			}
		}
		String error = refusal(params, 0);
		if (!error.isEmpty()) {
			return new JSONObject().put("error", error);
		}
		JSONObject customer = new JSONObject().put("customer_id", ApiServer.nextId("customers", "customer_id"))
				.put("firstname", params.get("firstname")).put("lastname", params.get("lastname"))
				.put("email", params.get("email")).put("telephone", params.get("telephone"))
				.put("password", params.get("password")).put("gender", "").put("birthday", "").put("marital_status", "")
				.put("address_id", 0).put("reward", 0).put("credit", 0).put("refer_credit", 0);
		ApiServer.list("customers").put(customer);
		return loggedIn(customer);
	}

	/** Why email and telephone can't be given to customer id ("" if they can). */
	private static String refusal(Map<String, String> params, int customerId) throws JSONException {
		if (params.get("email").isEmpty()) {
			return "Please fill in email";
		}
		JSONObject owner = ApiServer.find("customers", "email", params.get("email"));
		if (owner != null && owner.getInt("customer_id") != customerId) {
			return "E-Mail Address is already registered!";
		}
		if (!params.get("telephone").matches("[0-9]+")) {
			return "Telephone must be digits only";
		}
		return "";
	}

	/** The customer's profile with the number of their stored orders and reviews, or []. */
	private static Object customerInfo(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		if (customer == null) {
			return new JSONArray();
		}
		JSONObject info = new JSONObject()
				.put("order_count", ApiServer.all("orders", "customer_id", params.get("customer_id")).length())
				.put("review_total", ApiServer.all("reviews", "customer_id", params.get("customer_id")).length());
		for (String field : new String[] { "firstname", "lastname", "email", "telephone", "gender", "birthday",
				"marital_status" }) {
			info.put(field, customer.getString(field));
		}
		return new JSONArray().put(info);
	}

	/** Stores the posted profile values: {"error": ""}, or {"error": message} when refused. */
	private static Object updateCustomerInfo(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		String error = refusal(params, customer.getInt("customer_id"));
		if (error.isEmpty()) {
			for (String field : new String[] { "firstname", "lastname", "email", "telephone", "birthday", "gender",
					"marital_status" }) {
				customer.put(field, params.get(field));
			}
		}
		return new JSONObject().put("error", error);
	}

	/** The customer's reward points and store credit. */
	private static Object balance(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		return new JSONObject().put("reward", customer.getInt("reward")).put("credit", customer.getInt("credit"));
	}
}
