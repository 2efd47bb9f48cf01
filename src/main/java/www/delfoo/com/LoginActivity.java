/*
 * Shows the login screen, checks that both fields are filled, and posts the trimmed user name and
 * password as a form from a background task. A non-empty JSON array in the reply means success,
 * and its first object goes to logIn, which saves the customer to the customer_info preferences
 * and opens the cart or home. A forgot-password dialog, opened from the forgot layout, sends the
 * typed email in the query of a second background request and toasts the server's error or success
 * text. The dialog field is shared: the click handler creates it and ForgotPass closes it.
 */
package www.delfoo.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity {

	/**
	 * Holds the forgot-password dialog opened most recently; each tap on the forgot layout
	 * replaces it with a new one, and ForgotPass.onPostExecute dismisses whichever one this points
	 * to when the reply arrives.
	 */
	Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);
		getSupportActionBar().setHomeAsUpIndicator(android.R.color.transparent);		

		// Keeps the keyboard closed when the screen opens, even though it holds text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//Back button
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
		TextView back_btn = (TextView) findViewById(R.id.back_arrow);

		back_btn_layout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View arg0){
				onBackPressed();
			} 
		}); 

		//Shared Preferences for cart count
		SharedPreferences pref_cart = getApplicationContext().getSharedPreferences("cart",Context.MODE_PRIVATE);

		//Custom Cart button Layout
		LinearLayout custom_cart_layout =(LinearLayout) findViewById(R.id.custom_cart_layout);

		TextView cart_count = (TextView) findViewById(R.id.cart_count);
		// Adding an empty string turns the int into text; passing a bare int to setText would be
		// read as a string resource id. A missing count shows 0.
		cart_count.setText(pref_cart.getInt("cartcount", 0) + "");

		//Title Heading
		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Login");

		//Forgot Password Layout
		RelativeLayout forgot_layout = (RelativeLayout) findViewById(R.id.forgot_layout);
		// Final so the inner listeners can use it; append keeps the text the layout gave each
		// button and adds the label after it.
		final Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");

		forgot_layout.setOnClickListener(new RelativeLayout.OnClickListener(){
			public void onClick(View arg0){
				dialog = new Dialog(LoginActivity.this);
				dialog.setContentView(R.layout.forgot_password);
				dialog.setTitle("Forgot Password?");
				dialog.show();

				//Set font for Button
				Button send_link = (Button) dialog.findViewById(R.id.send_link);
				send_link.setTypeface(font);
				send_link.append(" Send");

				Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel_btn.setTypeface(font);
				cancel_btn.append(" Cancel");

				final EditText forgot_email_text = (EditText) dialog.findViewById(R.id.forgot_email_text);

				send_link.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v) { 
						// The email is URI-encoded so that characters such as & or + in it cannot
						// split or change the query; an empty field is still sent.
						String URL = "http://beta.store.example/index.php?route=api/customer/forgotPassword"+ "&email=" + Uri.encode(forgot_email_text.getText().toString());
						new ForgotPass().execute(URL);
					}
				});

				cancel_btn.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View arg0){
						dialog.dismiss();
					}
				});		
			}
		}); 

		//Set font for back button
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		back_btn.setTypeface(font_awesome);

		//Change Activity
		custom_cart_layout.setOnClickListener(new LinearLayout.OnClickListener(){
			public void onClick(View arg0){
				Intent cart_activity = new Intent(LoginActivity.this,CartActivity.class);
				startActivity(cart_activity);
			}
		});														

		//Register Button
		Button register_btn = (Button) findViewById(R.id.register_btn);

		//Event Listener for Register button
		register_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {

				//Change Activity
				Intent register_activity = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(register_activity);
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
	 * Takes the clicked View, so it is bound from the layout rather than called here. Only the
	 * first empty field is reported: with both empty, only the user name toast shows, and count
	 * becomes 1, which blocks the request.
	 */
	public void loginFunction(View v)
	{
		EditText user_name = (EditText) findViewById(R.id.user_name);
		EditText password = (EditText) findViewById(R.id.password);

		int count = 0;

		// A name of only spaces passes this check but is sent as an empty string after trim.
		if(user_name.getText().toString().matches(""))
		{
			Toast.makeText(getBaseContext(), "Please Enter Username", Toast.LENGTH_LONG).show();
			count++;	
		}
		else if(password.getText().toString().matches(""))
		{
			Toast.makeText(getBaseContext(), "Please Enter Password", Toast.LENGTH_LONG).show();
			count++;
		}

		if (count==0)
		{
			//Asynchron Task to submit data
			// The user name and password go in the POST body, not the URL
			String URL = "https://beta.store.example/index.php?route=api/customer/login";
			// The three strings arrive in doInBackground as urls[0], urls[1] and urls[2]: the URL,
			// then the user name, then the password, in that order.
			new ReadJSONFeed().execute(URL, user_name.getText().toString().trim(), password.getText().toString().trim());
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_cart) {

			//Change Activity
			Intent cart_activity = new Intent(this,CartActivity.class);
			startActivity(cart_activity);
		}

		// Both checks fall through to the superclass, so its result is returned even when one of
		// them has already started an activity.
		if (id == R.id.action_login) {

			//Change Activity
			Intent login_activity = new Intent(this,LoginActivity.class);
			startActivity(login_activity);
		}

		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stores the customer the server answered with in customer_info, then goes to the cart when it
	 * holds items, else home. RegisterActivity logs a new customer in the same way.
	 */
	static void logIn(Activity activity, JSONObject jObject) throws JSONException {
		//Store Item In Shared Preferences
		SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("customer_info",Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.commit();
		// Each get throws JSONException when a key is missing or cannot be converted, for example
		// a telephone value that is not a number; the throw leaves logIn before the commit below,
		// so nothing is saved and the caller's catch shows error.
		editor.putInt("customer_id", jObject.getInt("customer_id"));
		editor.putString("first_name", jObject.getString("firstname"));
		editor.putString("last_name", jObject.getString("lastname"));
		editor.putString("email", jObject.getString("email"));
		editor.putLong("phone_number", jObject.getLong("telephone"));
		editor.putInt("address_id", jObject.getInt("address_id"));
		editor.commit();

		// finish only marks this activity to close; the code below still runs, and the next screen
		// replaces it, so going back from there does not return to login.
		activity.finish();

		//Shared Preferences for cart count
		SharedPreferences cart_pref = activity.getApplicationContext().getSharedPreferences("cart",Context.MODE_PRIVATE);

		// No count, or a count of 0 or below, sends the user home; for example, a cartcount of 3
		// opens the cart.
		if(cart_pref.contains("cartcount") && cart_pref.getInt("cartcount", 0) > 0){

			//Change Activity
			Intent cart_activity = new Intent(activity,CartActivity.class);
			activity.startActivity(cart_activity);
		}else{

			//Change Activity
			Intent home_activity = new Intent(activity,MainActivity.class);
			activity.startActivity(home_activity);
		}

		Toast.makeText(activity.getBaseContext(), "Successfully Logged In", Toast.LENGTH_LONG).show();
	}

	//Async Task to access the web
	private class ReadJSONFeed extends AsyncTask<String, String, String> {

		//Dialog
		ProgressDialog dialog1;

		protected void onPreExecute() {

			//Loading Dialog
			dialog1 = ProgressDialog.show(LoginActivity.this, "",
					"Please wait...", true);
		}

		/**
		 * Returns the body with its lines joined and the line breaks dropped. A non-200 status or
		 * any exception returns an empty string, which onPostExecute cannot parse as a JSON array,
		 * so it reports error.
		 */
		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();

			HttpClient client = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(urls[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_name", urls[1]));
			nameValuePairs.add(new BasicNameValuePair("password", urls[2]));
			try {
				// UTF-8 so that non-ASCII characters in the credentials are encoded correctly in
				// the form body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) 
				{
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
			return builder.toString();
		}

		protected void onPostExecute(String result) {

			try{

				// Dismissed first so that the spinner closes even when parsing the result throws.
				dialog1.dismiss();

				//API Result
				JSONArray jArray = new JSONArray(result);

				// The server answers wrong credentials with an empty array; only the first object
				// is used.
				if(jArray.length() > 0){

					//Get JSONObject info result
					logIn(LoginActivity.this, jArray.getJSONObject(0));
				}else{
					Toast.makeText(getBaseContext(), "Invalid Username Or Password", Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){

				//Toast Message
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}   
		}
	}

	/**
	 * Sends the same kind of request and reads the reply in the same way as ReadJSONFeed, but with
	 * no body: the email travels in the URL's query.
	 */
	private class ForgotPass extends AsyncTask<String, String, String> {

		//Dialog
		ProgressDialog dialog1;

		protected void onPreExecute() {

			//Loading Dialog
			dialog1 = ProgressDialog.show(LoginActivity.this, "",
					"Please wait...", true);
		}

		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();

			HttpClient client = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(urls[0]);
			try {
				HttpResponse response = client.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) 
				{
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
			return builder.toString();
		}

		protected void onPostExecute(String result) {

			try{

				dialog1.dismiss();

				Log.e("Result",result);

				//API Result
				JSONObject jObject = new JSONObject(result);

				// The forgot dialog closes only after the reply parses as a JSON object; when
				// parsing fails, the dialog stays open so the user can try again.
				dialog.dismiss();

				// getString throws when a key is missing, so the reply must carry an error key,
				// which is empty on success, and then a success key; a missing key goes to the
				// catch and shows error.
				if(jObject.getString("error").length() > 0 && !jObject.getString("error").isEmpty()){
					Toast.makeText(getBaseContext(), jObject.getString("error"), Toast.LENGTH_LONG).show();
				}else{
					//Toast Message
					Toast.makeText(getBaseContext(), jObject.getString("success"), Toast.LENGTH_LONG).show();
				}					

			}catch(Exception e){

				//Toast Message
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}   
		}
	}
}
