package www.delfoo.com.stubs;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in routes for restaurants: home slider, vendor list, filter, menu, info, reviews, deals. */
final class VendorRoutes {

	private VendorRoutes() {
	}

	static void register(Map<String, ApiServer.Route> routes) {
		routes.put("api/vendor/getHomeSliderVendor", VendorRoutes::homeSlider);
		routes.put("api/vendor/getVendorDeals", VendorRoutes::vendorDeals);
		routes.put("api/vendor", VendorRoutes::vendors);
		routes.put("api/vendor/getFilterDetails", VendorRoutes::filterDetails);
		routes.put("api/vendor/vendorMenu", VendorRoutes::vendorMenu);
		routes.put("api/vendor/getVendorDetails", VendorRoutes::vendorDetails);
		routes.put("api/vendor/getVendorReview", VendorRoutes::vendorReviews);
		routes.put("api/customer/submitReview", VendorRoutes::submitReview);
	}

	/**
	 * The city's vendors from start, at most limit of them, narrowed by each filter id given (a
	 * cuisine, diet or area id, or a price range); "limit" of a row is its position in the list.
	 */
	private static Object vendors(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray vendors = ApiServer.list("vendors");
		int position = 0;
		int start = Integer.parseInt(params.get("start"));
		int limit = Integer.parseInt(params.get("limit"));
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = vendors.getJSONObject(i);
			if (!vendor.getString("city_id").equals(params.get("city_id"))
					|| !contains(vendor.getJSONArray("cuisine_ids"), params.get("filter_cuisine_id"))
					|| !contains(vendor.getJSONArray("diet_ids"), params.get("filter_diet_id"))
					|| !matches(vendor.getString("area_id"), params.get("filter_area_id"))
					|| !matches(vendor.getString("price_range"), params.get("filter_price"))
					|| position++ < start || answer.length() >= limit) {
				continue; // not asked for, or outside the page
			}
			JSONArray diets = new JSONArray();
			JSONArray dietIds = vendor.getJSONArray("diet_ids");
			for (int j = 0; j < dietIds.length(); j++) {
				diets.put(new JSONObject().put("name", ApiServer.find("diets", "diet_id", dietIds.get(j)).getString("name")));
			}
			JSONArray reviews = ApiServer.all("reviews", "vendor_id", vendor.get("vendor_id"));
			answer.put(new JSONObject().put("vendor_id", vendor.getInt("vendor_id")).put("name", vendor.getString("name"))
					.put("area", ApiServer.find("areas", "area_id", vendor.get("area_id")).getString("name"))
					.put("price_range", vendor.getInt("price_range")).put("image", vendor.getString("image"))
					.put("rating", rating(reviews)).put("reviews", reviews.length()).put("limit", position - 1)
					.put("diet", diets));
		}
		return answer;
	}

	/** True when no id is asked for (absent or empty) or when ids holds it. */
	private static boolean contains(JSONArray ids, String id) throws JSONException {
		return id == null || id.isEmpty() || has(ids, id);
	}

	private static boolean has(JSONArray ids, String id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String value, String wanted) {
		return wanted == null || wanted.isEmpty() || value.equals(wanted);
	}

	/** The cuisines and diets the city's vendors serve and the city's areas, as {id, value} items. */
	private static Object filterDetails(Map<String, String> params) throws JSONException {
		JSONArray cuisines = new JSONArray();
		JSONArray diets = new JSONArray();
		JSONArray areas = new JSONArray();
		JSONArray cityVendors = ApiServer.all("vendors", "city_id", params.get("city_id"));
		servedBy(cityVendors, "cuisines", "cuisine_id", "cuisine_ids", cuisines);
		servedBy(cityVendors, "diets", "diet_id", "diet_ids", diets);
		JSONArray cityAreas = ApiServer.all("areas", "city_id", params.get("city_id"));
		for (int i = 0; i < cityAreas.length(); i++) {
			JSONObject area = cityAreas.getJSONObject(i);
			areas.put(new JSONObject().put("id", area.getInt("area_id")).put("value", area.getString("name")));
		}
		return new JSONObject().put("cuisines", cuisines).put("diets", diets).put("areas", areas);
	}

	/** Puts into "into" each item of list key, as {id, value}, that one of the vendors lists under vendorField. */
	private static void servedBy(JSONArray vendors, String key, String idField, String vendorField, JSONArray into)
			throws JSONException {
		JSONArray items = ApiServer.list(key);
		for (int i = 0; i < items.length(); i++) {
			for (int j = 0; j < vendors.length(); j++) {
				if (has(vendors.getJSONObject(j).getJSONArray(vendorField), items.getJSONObject(i).getString(idField))) {
					into.put(new JSONObject().put("id", items.getJSONObject(i).getInt(idField))
							.put("value", items.getJSONObject(i).getString("name")));
					break;
				}
			}
		}
	}

	/** The vendor's categories with their products and sub-categories, each with the vendor's counts. */
	private static Object vendorMenu(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONObject vendor = ApiServer.find("vendors", "vendor_id", params.get("vendor_id"));
		JSONArray categories = ApiServer.all("categories", "vendor_id", params.get("vendor_id"));
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONArray children = new JSONArray();
			JSONArray stored = category.getJSONArray("children");
			for (int j = 0; j < stored.length(); j++) {
				children.put(new JSONObject().put("name", stored.getJSONObject(j).getString("name"))
						.put("products", products(stored.getJSONObject(j).getJSONArray("products"))));
			}
			answer.put(new JSONObject().put("name", category.getString("name"))
					.put("products", products(category.getJSONArray("products"))).put("children", children)
					.put("like", vendor.getInt("like")).put("favourite", vendor.getInt("favourite"))
					.put("visit", vendor.getInt("visit")));
		}
		return answer;
	}

	private static JSONArray products(JSONArray ids) throws JSONException {
		JSONArray products = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject product = ApiServer.find("products", "product_id", ids.get(i));
			products.put(new JSONObject().put("product_id", product.getInt("product_id"))
					.put("name", product.getString("name")).put("price", product.getInt("price")));
		}
		return products;
	}

	/** The vendor's details, rating from its reviews, counts and opening hours, as a one-item array. */
	private static Object vendorDetails(Map<String, String> params) throws JSONException {
		JSONObject vendor = ApiServer.find("vendors", "vendor_id", params.get("vendor_id"));
		return new JSONArray().put(new JSONObject().put("vendor_name", vendor.getString("name"))
				.put("address", vendor.getString("address")).put("speciality", vendor.getString("speciality"))
				.put("contact", vendor.getString("contact")).put("rating", rating(ApiServer.all("reviews", "vendor_id", params.get("vendor_id"))))
				.put("like_count", vendor.getInt("like")).put("favorite_count", vendor.getInt("favourite"))
				.put("visit_count", vendor.getInt("visit")).put("time", vendor.getJSONObject("time")));
	}

	/** The vendor's stored reviews. */
	private static Object vendorReviews(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray reviews = ApiServer.all("reviews", "vendor_id", params.get("vendor_id"));
		for (int i = 0; i < reviews.length(); i++) {
			JSONObject review = reviews.getJSONObject(i);
			answer.put(new JSONObject().put("author", review.getString("author"))
					.put("date_added", review.getString("date_added")).put("rating", review.getInt("rating"))
					.put("text", review.getString("text")));
		}
		return answer;
	}

	/**
	 * Stores the review under the customer's name with its rating as a whole number (the app sends
	 * "4.0"); a like, favorite or visit of "true" adds one to the vendor's count.
	 */
	private static Object submitReview(Map<String, String> params) throws JSONException {
		JSONObject customer = ApiServer.find("customers", "customer_id", params.get("customer_id"));
		JSONObject review = new JSONObject().put("review_id", ApiServer.nextId("reviews", "review_id"))
				.put("vendor_id", Integer.parseInt(params.get("vendor_id")))
				.put("customer_id", Integer.parseInt(params.get("customer_id")))
				.put("author", customer == null ? params.get("customer_name")
						: customer.getString("firstname") + " " + customer.getString("lastname"))
				.put("date_added", LocalDate.now().toString())
				.put("rating", Math.round(Float.parseFloat(params.get("rating")))).put("text", params.get("text"));
		ApiServer.list("reviews").put(review);
		JSONObject vendor = ApiServer.find("vendors", "vendor_id", params.get("vendor_id"));
		String[][] counts = { { "like", "like" }, { "favorite", "favourite" }, { "visit", "visit" } };
		for (String[] count : counts) {
			if ("true".equals(params.get(count[0]))) {
				vendor.put(count[1], vendor.getInt(count[1]) + 1);
			}
		}
		return review;
	}

	/** The mean rating of the reviews with one decimal, "0.0" when there are none. */
	private static String rating(JSONArray reviews) throws JSONException {
		int sum = 0;
		for (int i = 0; i < reviews.length(); i++) {
			sum += reviews.getJSONObject(i).getInt("rating");
		}
		return String.format(java.util.Locale.ROOT, "%.1f", reviews.length() == 0 ? 0f : (float) sum / reviews.length());
	}

	/** The vendors the data marks for the home slider. */
	private static Object homeSlider(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray vendors = ApiServer.list("vendors");
		for (int i = 0; i < vendors.length(); i++) {
			JSONObject vendor = vendors.getJSONObject(i);
			if (vendor.getBoolean("slider")) {
				answer.put(new JSONObject().put("vendor_id", vendor.getInt("vendor_id"))
						.put("vendor_name", vendor.getString("name")).put("image", vendor.getString("image")));
			}
		}
		return answer;
	}

	/** The vendor's deals, each with its discount in whole percent. */
	private static Object vendorDeals(Map<String, String> params) throws JSONException {
		JSONArray answer = new JSONArray();
		JSONArray deals = ApiServer.all("deals", "vendor_id", params.get("vendor_id"));
		for (int i = 0; i < deals.length(); i++) {
			JSONObject deal = deals.getJSONObject(i);
			int price = deal.getInt("price");
			int special = deal.getInt("special");
			answer.put(new JSONObject().put("name", deal.getString("name")).put("image", deal.getString("image"))
					.put("price", price).put("special", special).put("discount", (price - special) * 100 / price)
					.put("product_id", deal.getInt("product_id")));
		}
		return answer;
	}
}
