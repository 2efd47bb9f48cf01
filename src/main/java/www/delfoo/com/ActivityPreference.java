/*
 * Shows the delivery-preference screen: onCreate sets up a custom action bar with a back button
 * and a cart badge read from the "cart" preferences, then starts ReadJSONFeed. In the background
 * the task collects the distinct vendor ids and a price-times-quantity subtotal from the stored
 * cart entries "cartdata1" to "cartdataN". It posts them with the customer id as a form and
 * returns the response body. On the UI thread it reads "time_estimation" from the reply's first
 * object and makes sure a delivery date and time are stored, defaulting to TODAY and ASAP. It then
 * shows a PreferenceFragment built from these values, and a failed request or unreadable reply
 * leaves no fragment shown.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivityPreference extends ActionBarActivity {

	/**
	 * Assigned in onCreate, shown by onPreExecute and hidden by onPostExecute.
	 */
	ProgressBar pb;
	/**
	 * Rebuilt from the server reply each time the task completes.
	 */
	PreferenceFragment frg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);

		// The left-side enter animation is mirrored by the right-side one in onBackPressed.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);

		back_btn_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		final SharedPreferences pref_cart = getApplicationContext()
				.getSharedPreferences("cart", Context.MODE_PRIVATE);
		LinearLayout custom_cart_layout = (LinearLayout) findViewById(R.id.custom_cart_layout);
		TextView cart_count = (TextView) findViewById(R.id.cart_count);
		cart_count.setText(pref_cart.getInt("cartcount", 0) + "");

		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Delivery Preference");

		Typeface font_awesome = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);

		custom_cart_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent cart_activity = new Intent(ActivityPreference.this,
						CartActivity.class);

				startActivity(cart_activity);

			}
		});

		pb = (ProgressBar) findViewById(R.id.progressBar1_preference);

		String URL = "http://beta.shop.example/index.php?route=api/customer/getDeliveryCharges";
		// Must run after pb is assigned, because onPreExecute uses pb.
		new ReadJSONFeed().execute(URL);

	}

	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pb.setVisibility(ProgressBar.VISIBLE);

		}

		@Override
		protected String doInBackground(String... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);

			// Both lists receive the same ids in the same order, and the temp list is the one
			// scanned for duplicates.
			ArrayList<String> vendorIdList = new ArrayList<String>();
			ArrayList<String> tempVendorIdList = new ArrayList<String>();
			SharedPreferences pref = getBaseContext().getSharedPreferences(
					"cart", MODE_PRIVATE);
			// Collect the distinct vendor ids of the cart items
			for (int i = 0; i < pref.getInt("cartcount", 0); i++) {
				// Counts the already-seen ids equal to this entry's vendor id, so zero means a new
				// vendor. Example: entries with vendors A, B, A give [A, B].
				int count = 0;
				// Cart keys are 1-based. Each entry is a JSON array whose first object carries
				// vendor_id, price and quantity.
				String strJson = pref.getString("cartdata" + (i + 1), "");

				if (strJson != null) {
					try {
						JSONArray jsonArray = new JSONArray(strJson);

						Log.e("Temp Array Vendor Id",
								tempVendorIdList.size() + "");
						if (tempVendorIdList.size() > 0) {
							for (int z = 0; z < tempVendorIdList.size(); z++) {
								if (jsonArray.getJSONObject(0)
										.getString("vendor_id")
										.equals(tempVendorIdList.get(z)
												.toString())) {
									count++;
								}
							}
							if (count == 0) {
								vendorIdList.add(jsonArray.getJSONObject(0)
										.getString("vendor_id"));
								tempVendorIdList.add(jsonArray.getJSONObject(0)
										.getString("vendor_id"));
							}
						} else {
							vendorIdList.add(jsonArray.getJSONObject(0)
									.getString("vendor_id"));
							tempVendorIdList.add(jsonArray.getJSONObject(0)
									.getString("vendor_id"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Sum price * quantity of all cart items, vendor by vendor
			int sub_total = 0;
			// Each entry's vendor appears once in vendorIdList, so the total is the sum over all
			// entries. Example: A items 100x2 and 50x1 and a B item 30x3 give A 250 and B 90, so
			// sub_total is 340.
			for (int i = 0; i < vendorIdList.size(); i++) {
				int vendor_sub_total = 0;
				for (int j = 0; j < pref.getInt("cartcount", 0); j++) {
					String strJson = pref.getString("cartdata" + (j + 1), "");
					JSONArray jsonArray = null;

					try {
						jsonArray = new JSONArray(strJson);
					} catch (JSONException e1) {
						// An unreadable cart entry adds nothing
						e1.printStackTrace();
						continue;
					}

					try {
						if (vendorIdList
								.get(i)
								.toString()
								.equals(jsonArray.getJSONObject(0)
										.getString("vendor_id").toString())) {
							// Price and quantity must be whole-number strings for parseInt. A
							// non-numeric value throws NumberFormatException, which this catch
							// does not handle.
							vendor_sub_total = vendor_sub_total
									+ (Integer.parseInt(jsonArray
											.getJSONObject(0)
											.getString("price")) * Integer
											.parseInt(jsonArray
													.getJSONObject(0).getString(
															"quantity")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				sub_total = sub_total + vendor_sub_total;
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// ArrayList.toString sends the ids in bracketed, comma-separated form, such as "[A,
			// B]".
			nameValuePairs.add(new BasicNameValuePair("products", vendorIdList
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("sub_total", sub_total
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("delivery_area", "Alkapuri"));
			// Sends 0 when no customer id has been stored.
			nameValuePairs.add(new BasicNameValuePair("customer_id", getBaseContext()
					.getSharedPreferences("customer_info", MODE_PRIVATE).getInt("customer_id", 0) + ""));

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any other status leaves the builder empty, so an empty string is returned and
				// parsing in onPostExecute fails into its catch.
				if (statusCode == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is empty when the request failed or returned a non-OK status.
			return (builder.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Hidden before parsing, so the spinner stops even when the reply is unusable.
				pb.setVisibility(ProgressBar.INVISIBLE);
				Log.e("Result", result);
				JSONArray jsonArray = new JSONArray(result);
				String approx_time = jsonArray.getJSONObject(0).getString(
						"time_estimation");

				SharedPreferences pref = getBaseContext()
						.getSharedPreferences("preference", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				String available_date = "TODAY";
				String available_time = "ASAP";
				// Stored values are used only when both keys exist. Otherwise both are reset to
				// TODAY and ASAP and written at once with commit.
				if (pref.contains("delivery_date")
						&& pref.contains("delivery_time")) {
					available_date = pref.getString("delivery_date", "TODAY");
					available_time = pref.getString("delivery_time", "ASAP");
				} else {
					editor.putString("delivery_date", "TODAY");
					editor.putString("delivery_time", "ASAP");
					editor.commit();
				}

				frg = new PreferenceFragment(getBaseContext(), approx_time,
						available_date, available_time);

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Replacing the container's content means a repeated run swaps out any earlier
				// fragment instead of stacking a new one.
				ft.replace(R.id.prefrence_basic_layout, frg, "Frag_Top_tag");

				ft.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Called after super.onBackPressed so the right-side exit animation applies to this
		// activity finishing.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

	}

}
