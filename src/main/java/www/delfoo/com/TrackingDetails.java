/*
 * Shows delivery tracking for one order. onCreate takes order_id from the intent, puts it in the
 * title and starts ReadJSONFeed with a tracking URL; the task posts that URL in the background and
 * returns the body as a string. onPostExecute expects a JSON array: the first element holds a
 * "details" string that itself contains JSON, and the last element holds the current status. It
 * fills the time, date and status views, wires the call and view-order buttons, then reveals the
 * parent layout. If any of this fails, the body is read again as an object with an "error"
 * message, which is shown as a toast.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingDetails extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_details);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
		// getStringExtra gives null when the extra is absent, and the title and URL then contain
		// "null".
		String order_id = getIntent().getStringExtra("order_id");

		Typeface font_awesome = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fontawesome-webfont.ttf");

		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn.setTypeface(font_awesome);
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Order Tracking -" + order_id);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		String URL = "http://beta.foodshop.example/index.php?route=api/customer/getTrackingDetails&order_id="
				+ order_id;
		new ReadJSONFeed().execute(URL);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is reported as handled without doing anything; every other item goes
		// to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog field carries the progress dialog from onPreExecute to onPostExecute, which
	 * dismisses it first thing.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(TrackingDetails.this, "",
					"Please wait...", true);
		}

		@Override
		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);

			try {
				HttpResponse response = client.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// A status other than 200 returns "", which neither the array parse nor the
				// error-object parse accepts; nothing is shown, and the layout stays hidden.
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
				// Network failures are only logged, and the partial body is still returned.
				e.printStackTrace();
			}
			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				dialog.dismiss();
				Log.e("Result", result);
				// With a one-element array the first and last elements are the same, so that
				// element must carry both "details" and "status".
				JSONArray jArray = new JSONArray(result);
				JSONObject jObject = jArray.getJSONObject(0);
				// final so the view-order click listener can read it later; it is filled by
				// parsing the "details" string a second time as a JSON object.
				final JSONObject details_object;

				// Getting Order Status
				JSONObject status_object = jArray.getJSONObject(jArray.length() - 1);

				// Displaying Details from result
				details_object = new JSONObject(
						jObject.getString("details"));

				RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
				TextView approx_delivery_time_value = (TextView) findViewById(R.id.approx_delivery_time_value);
				approx_delivery_time_value.setText(details_object
						.getString("delivery_time_estimation"));

				TextView delivery_date = (TextView) findViewById(R.id.delivery_date);
				delivery_date.setText(details_object
						.getString("delivery_date"));

				TextView delivery_time = (TextView) findViewById(R.id.delivery_time);
				// A delivery_time of "00:00:00" is shown as ASAP; any other value is shown as it
				// arrives.
				if (details_object.getString("delivery_time").equals(
						"00:00:00"))
					delivery_time.setText("ASAP");
				else
					delivery_time.setText(details_object
							.getString("delivery_time"));

				TextView order_status_value = (TextView) findViewById(R.id.order_status_value);
				order_status_value.setText("Order Status: "
						+ status_object.getString("status"));

				// Call button
				Typeface font = Typeface.createFromAsset(getBaseContext()
						.getAssets(), "fontawesome-webfont.ttf");
				Button call_delfoo = (Button) findViewById(R.id.call_delfoo);
				call_delfoo.setTypeface(font);
				// Appended after the layout's own button text, with the icon font applied to the
				// whole button.
				call_delfoo.append(" Call Foodshop");
				// ACTION_DIAL only opens the dialer with the number filled in; the user must still
				// place the call.
				call_delfoo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// / Create a intent to open dialer
						Intent phone_intent = new Intent(
								Intent.ACTION_DIAL);

						// / Phone no to dial
						phone_intent.setData(Uri
								.parse("tel:5550100100"));

						// / Start the dialer app
						startActivity(phone_intent);

					}
				});

				// View Order Button
				Button view_order = (Button) findViewById(R.id.view_order);
				view_order.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent view_order_intent = new Intent(TrackingDetails.this,ActivityOrderInfo.class);
						try {
							// order_id is read as an int from the details; if it is missing or not
							// numeric, the JSONException is ignored and nothing opens.
							view_order_intent.putExtra("order_id",details_object.getInt("order_id"));
							startActivity(view_order_intent);
						} catch (JSONException e) {
							
						}
						
					}
				});
				
				// Reached only when every lookup above succeeded, so a partial fill is never
				// shown.
				parent.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// The dialog was already dismissed at the top of the try. The server's error reply
				// is expected to be an object with an "error" key; any other body fails here
				// silently.
				try {

					JSONObject error = new JSONObject(result);
					Toast.makeText(getBaseContext(),
							error.getString("error"), Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e1) {
				}

			}
		}
	}
}
