package www.delfoo.com.stubs;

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
		JSONArray deals = ApiServer.list("deals");
		for (int i = 0; i < deals.length(); i++) {
			JSONObject deal = deals.getJSONObject(i);
			if (deal.getString("vendor_id").equals(params.get("vendor_id"))) {
				int price = deal.getInt("price");
				int special = deal.getInt("special");
				answer.put(new JSONObject().put("name", deal.getString("name")).put("image", deal.getString("image"))
						.put("price", price).put("special", special).put("discount", (price - special) * 100 / price)
						.put("product_id", deal.getInt("product_id")));
			}
		}
		return answer;
	}
}
