/*
 * Shows the signed-in customer's reward points and store credit. onCreate sets up the custom
 * action bar and back button, reads customer_id from the "customer_info" preferences and starts
 * ReadJSONFeed with a balance URL built from it. The task posts that URL on a background thread
 * and returns the body as a string. On the UI thread it then parses the body as one JSON object,
 * fills four text views and only then reveals credit_parent. Any failure dismisses the progress
 * dialog and shows a toast instead, leaving the layout hidden.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import org.json.JSONObject;

public class StroeCredit extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_credit);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		Typeface font = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fontawesome-webfont.ttf");

		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Rewards");
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn.setTypeface(font);
		back_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		
		// The id is appended straight into the query string; if none was stored, getInt's default
		// makes it 0.
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"customer_info", 0);
		String URL = "http://beta.foodshop.example/index.php?route=api/customer/getCustomerBalance&customer_id="
				+ pref.getInt("customer_id", 0);
		// The request must run off the UI thread; AsyncTask hands the body back to onPostExecute
		// on the UI thread.
		new ReadJSONFeed().execute(URL);
	}

	/**
	 * The dialog field links onPreExecute, which shows it, to onPostExecute, which dismisses it on
	 * both the success and the error path.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(StroeCredit.this, "",
					"Please wait...", true);
		}

		@Override
		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			// A POST with no body, so every parameter travels in the URL.
			HttpPost httppost = new HttpPost(urls[0]);
			try {
				HttpResponse response = client.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200 leaves the builder empty, so "" is returned; the
				// JSONObject parse then fails and the error toast appears.
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					// readLine drops line breaks, so the lines are joined without separators,
					// which does not change the parsed JSON.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (Exception e) {
				// Network failures are only logged, and whatever had been read is still returned.
				e.printStackTrace();
			}
			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				dialog.dismiss();
				Log.e("SdA", result);
				Typeface font = Typeface.createFromAsset(getBaseContext()
						.getAssets(), "fontawesome-webfont.ttf");
				// Needs both "reward" and "credit" keys; if either is missing, getString throws
				// and the catch shows the toast.
				JSONObject balance_obj = new JSONObject(result);
				TextView reward_point_value = (TextView) findViewById(R.id.reward_point_value);
				reward_point_value.setText(balance_obj.getString("reward"));
				TextView reward_point_text = (TextView) findViewById(R.id.reward_point_text);
				reward_point_text.setTypeface(font);
				// append adds the label after whatever text the layout already gave the view; the
				// icon font set just above applies to the whole view.
				reward_point_text.append(" Reward Points");

				TextView store_credit_value = (TextView) findViewById(R.id.store_credit_value);
				store_credit_value.setTypeface(font);
				store_credit_value.append(" "
						+ balance_obj.getString("credit"));
				TextView store_credit_text = (TextView) findViewById(R.id.store_credit_text);
				store_credit_text.setTypeface(font);
				store_credit_text.append(" Store Credit");
				LinearLayout credit_parent=(LinearLayout)findViewById(R.id.credit_parent);
				// Made visible only after every view is filled, so a failure part way through
				// never shows half the data.
				credit_parent.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				dialog.dismiss();
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the right-hand animations, the reverse of the left-in transition set in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}
