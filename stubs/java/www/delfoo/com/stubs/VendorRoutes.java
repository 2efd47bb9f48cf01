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
}
