/*
 * Collects a review of one vendor and posts it to a server as a form, closing the screen once a
 * reply arrives. onCreate reads vendor_id and vendor_name from the starting intent and sets up the
 * custom action bar with back and cart buttons. submitReview checks the login and the text length,
 * then starts ReadJSONFeed. That task reads the review text, checkboxes and rating bar, posts them
 * off the main thread, and finishes the activity on a non-empty reply.
 */
package www.delfoo.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WriteReviewActivity extends ActionBarActivity {

	TextView cart_count;
	String vendor_id;
	String vendor_name;
	/**
	 * submitReview sets this and review_text before starting the task, which reads both, so the
	 * task must only run after submitReview.
	 */
	SharedPreferences pref;
	EditText review_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_review);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		Intent intent = getIntent();
		vendor_id = intent.getStringExtra("vendor_id");
		vendor_name = intent.getStringExtra("vendor_name");

		// Showing the custom view with home, with a transparent icon and indicator, lets the
		// action_bar_item layout supply the back arrow, title and cart count found below.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar()
				.setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);
		getSupportActionBar().setHomeAsUpIndicator(
				android.R.color.transparent);

		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("cart", MODE_PRIVATE);
		LinearLayout custom_cart_layout = (LinearLayout) findViewById(R.id.custom_cart_layout);
		cart_count = (TextView) findViewById(R.id.cart_count);
		// Shows the stored cartcount, or 0 when none is stored; for example 3 is shown as "3".
		cart_count.setText("" + pref.getInt("cartcount", 0));

		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText(vendor_name);

		Typeface font_awesome = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);

		custom_cart_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent cart_activity = new Intent(WriteReviewActivity.this,
						CartActivity.class);
				startActivity(cart_activity);
			}
		});
	}

	/**
	 * Has the View-taking signature of a click handler. A user without a customer_id in
	 * customer_info only gets a toast. A review under three characters, for example "ok", is
	 * rejected. Only when both checks pass is the request started.
	 */
	public void submitReview(View v) {
		pref = getApplicationContext().getSharedPreferences("customer_info", MODE_PRIVATE);
		review_text = (EditText)findViewById(R.id.review_text);
		
		if (!pref.contains("customer_id")) {
			Toast.makeText(getBaseContext(), "You Must Have Login Or Signup to Submit this Review",
					Toast.LENGTH_LONG).show();
		}
		else if(review_text.getText().length() < 3){
			Toast.makeText(getBaseContext(), "Review Text must be between 3 and 1000 characters",
					Toast.LENGTH_LONG).show();
		}
		else{
			String URL = "http://beta.shop.example/index.php?route=api/customer/submitReview";
			new ReadJSONFeed().execute(URL);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the closing uses the right-hand animations, mirroring
		// the left-hand ones set in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

	}

	private class ReadJSONFeed extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			CheckBox like_checkbox = (CheckBox) findViewById(R.id.write_review_like);
			CheckBox favourite_checkbox = (CheckBox) findViewById(R.id.write_review_favourite);
			CheckBox visit_checkbox = (CheckBox) findViewById(R.id.write_review_visit);
			String like_value = "false";
			String fav_value = "false";
			String visit_value = "false";

			// Each checkbox becomes the string "true" or "false" for its form field.
			if (like_checkbox.isChecked()) {
				like_value = "true";
			}
			if (favourite_checkbox.isChecked()) {
				fav_value = "true";
			}
			if (visit_checkbox.isChecked()) {
				visit_value = "true";
			}

			RatingBar rb = (RatingBar) findViewById(R.id.review_ratingBar1);
			// RatingBar gives a float, so a half star is sent as, for example, "3.5".
			float rat = rb.getRating();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("customer_id", String.valueOf(pref
					.getInt("customer_id", 0))));
			// First and last names are joined with no separator, and each falls back to a fixed
			// default when it is missing.
			nameValuePairs.add(new BasicNameValuePair("customer_name", pref
					.getString("first_name", "alex")
					+ pref.getString("last_name", "sample")));
			nameValuePairs.add(new BasicNameValuePair("visit", visit_value));
			nameValuePairs
					.add(new BasicNameValuePair("favorite", fav_value));
			nameValuePairs.add(new BasicNameValuePair("like", like_value));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", vendor_id));
			nameValuePairs.add(new BasicNameValuePair("text", review_text.getText().toString()));
			nameValuePairs
					.add(new BasicNameValuePair("rating", String.valueOf(rat)));

			try {
				// If encoding fails, the exception is only printed and the post goes out without a
				// body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 reply's body is read, line by line with the line breaks dropped. Any
				// other status or an exception leaves the builder empty, which onPostExecute
				// treats as failure.
				if (statusCode == HttpStatus.SC_OK) {
					InputStream content = response.getEntity().getContent();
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

			return builder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.e("Result", result);
				// No answer means the review was not sent, so the screen stays to try again
				if (result.length() == 0) {
					Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
					return;
				}
				// Any non-empty reply closes the screen, whatever its content.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
