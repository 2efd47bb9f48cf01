/*
 * Sign-up screen that posts the form to the store API and logs the new customer in. onCreate only
 * sets up the custom action bar and the cart badge; registerFunction starts the submit.
 * ReadJSONFeed gathers the field values on the UI thread and posts them as form data in the
 * background. It then passes the first object of the returned array to LoginActivity.logIn, or
 * toasts the server's error message.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-up form. The new customer is logged in as LoginActivity logs a customer in.
 */
public class RegisterActivity extends ActionBarActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Entry slide, reversed in onBackPressed.
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);

		//Back button
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);

		back_btn_layout.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0){
				onBackPressed();
			} 
		}); 

		//Shared Preferences for cart count
		SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart",Context.MODE_PRIVATE);

		//Custom Cart button Layout
		LinearLayout custom_cart_layout =(LinearLayout) findViewById(R.id.custom_cart_layout);

		TextView cart_count = (TextView) findViewById(R.id.cart_count);
		// Read once here, so the badge does not follow cart changes made while this screen is
		// open.
		cart_count.setText(pref_cart.getInt("cartcount", 0) + "");

		//Title Heading
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Signup");

		//Set font for back button
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);

		//Change Activity
		custom_cart_layout.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0){
				Intent cart_activity = new Intent(RegisterActivity.this,CartActivity.class);
				startActivity(cart_activity);
			}
		});
	}

	//Override Back Press
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in , R.anim.trans_right_out);
	}

	/**
	 * Each call starts a new task with its own parameter list. The view argument is never read, so
	 * callers may pass null.
	 */
	public void registerFunction(View v)
	{
		String URL = "http://beta.store.example/index.php?route=api/customer/register";
		new ReadJSONFeed().execute(URL);
	}

	//Async Task to access the web
	private class ReadJSONFeed extends AsyncTask<String, String, String> {

		//Dialog
		ProgressDialog dialog1;
		/**
		 * Filled in onPreExecute and read in doInBackground. It belongs to one task instance, so
		 * each submit starts with an empty list.
		 */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		protected void onPreExecute() {

			//Form values, read on the UI thread
			nameValuePairs.add(new BasicNameValuePair("firstname", ((EditText) findViewById(R.id.register_firstname)).getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("lastname", ((EditText) findViewById(R.id.register_lastname)).getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("email", ((EditText) findViewById(R.id.register_email)).getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("telephone", ((EditText) findViewById(R.id.register_telephone)).getText().toString().trim()));
			// Unlike the other fields, the password is sent untrimmed, so leading or trailing
			// spaces stay part of it.
			nameValuePairs.add(new BasicNameValuePair("password", ((EditText) findViewById(R.id.register_password)).getText().toString()));

			//Loading Dialog
			dialog1 = ProgressDialog.show(RegisterActivity.this, "",
					"Please wait...", true);
		}

		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();

			HttpClient client = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(urls[0]);
			try {
				// The pairs become a URL-encoded form body. Any exception here or during the
				// request leaves the result empty.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = client.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// A non-200 response also leaves the builder empty. onPostExecute then fails both
				// parses and shows the plain "error" toast.
				if (statusCode == HttpStatus.SC_OK) 
				{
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

		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog closes whichever branch follows.
			dialog1.dismiss();
			try{
				//API Result: the new customer, as login answers, or {"error": message}
				JSONArray jArray = new JSONArray(result);
				// An error reply is an object, not an array, so the JSONArray constructor throws
				// and control moves to the catch.
				LoginActivity.logIn(RegisterActivity.this, jArray.getJSONObject(0));
			}catch(Exception e){
				try{
					// Second parse on the same text: {"error":"msg"} toasts "msg", while an empty
					// or malformed body falls through to the generic "error".
					Toast.makeText(getBaseContext(), new JSONObject(result).getString("error"), Toast.LENGTH_LONG).show();
				}catch(Exception e1){
					Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
				}
				e.printStackTrace();
			}
		}
	}
}
