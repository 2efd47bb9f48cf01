/*
 * Shows a contact screen with fixed contact details and an enquiry form, and posts the form to a
 * server. onCreate styles the action bar and labels, then wires the submit button, which checks
 * name, e-mail and message in that order. It starts a Contact task only when all three checks
 * pass. Contact shows a progress dialog and sends the three field values as a form POST off the
 * main thread. On return it either closes the screen or keeps it open for another try.
 */
package www.delfoo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ContactUs extends ActionBarActivity {
	
	/**
	 * Form inputs, assigned in onCreate and read again by the Contact task when it builds the
	 * request body.
	 */
	EditText first_name_text;
	EditText email_text;
	EditText message_text;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        // Entering slides one way; onBackPressed plays the opposite pair when leaving.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Only the custom view is shown, with the default icon hidden and home-as-up off, so the
        // back layout wired below is the way back.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setIcon(android.R.color.transparent);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    	getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
    	TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);
    	back_btn_layout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			onBackPressed();
    		}
    	});
    	TextView heading = (TextView) findViewById(R.id.heading_title);
    	heading.setText("Contact Us");
    	// Each label keeps its layout text and gets a space-prefixed caption appended, all drawn
    	// in this asset typeface.
    	Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
    	back_btn.setTypeface(font_awesome);
    	TextView location_heading = (TextView) findViewById(R.id.location_heading);
    	location_heading.setTypeface(font_awesome);
    	location_heading.append(" Our Location");
    	TextView contact_us_heading = (TextView) findViewById(R.id.contact_us_heading);
    	contact_us_heading.setTypeface(font_awesome);
    	contact_us_heading.append(" Contact Us");
    	TextView contact_email = (TextView) findViewById(R.id.contact_email);
    	contact_email.setTypeface(font_awesome);
    	contact_email.append(" info@shopora.example");
    	TextView contact_phone = (TextView) findViewById(R.id.contact_phone);
    	contact_phone.setTypeface(font_awesome);
    	contact_phone.append(" 5550100000");
    	TextView head_office = (TextView) findViewById(R.id.head_office);
    	head_office.setTypeface(font_awesome);
    	head_office.append(" Shopora - Head Office");
    	TextView head_surat = (TextView) findViewById(R.id.head_surat);
    	head_surat.setTypeface(font_awesome);
    	head_surat.append(" Shopora - Surat Office");
    	first_name_text = (EditText) findViewById(R.id.first_name_text);
    	email_text = (EditText) findViewById(R.id.email_text);
    	message_text = (EditText) findViewById(R.id.message_text);
    	Button submit_btn = (Button) findViewById(R.id.submit_btn);
    	submit_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Both bounds are strict, so a name of 4 to 31 characters passes: "Anna" (4) is
    			// accepted and "Ann" (3) gets the toast below.
    			if(first_name_text.getText().toString().length() > 3 && first_name_text.getText().toString().length() < 32) {
    				String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
    				if(email_text.getText().toString().matches(EMAIL_REGEX)) {
    					// A message of 11 to 2999 characters passes; this is the last check, so a
    					// request goes out only after all three pass.
    					if(message_text.getText().toString().length() > 10 && message_text.getText().toString().length() < 3000) {
    						String URL1 = "http://beta.shopora.example/index.php?route=api/customer/contactUs";
							// A new task is made for every tap, since an AsyncTask instance can
							// run only once; it reads the field values when its background work
							// starts.
							Contact ct = new Contact();
							ct.execute(URL1);
    					} else {
    						Toast.makeText(getBaseContext(), "Enquiry must be between 10 and 3000 characters!", Toast.LENGTH_LONG).show();
    					}
    				} else {
    					Toast.makeText(getBaseContext(), "E-Mail Address does not appear to be valid!", Toast.LENGTH_LONG).show();
    				}
    			} else {
    				Toast.makeText(getBaseContext(), "Name must be between 3 and 32 characters!", Toast.LENGTH_LONG).show();
    			}
    		}
    	});
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and the exit animation set right after
		// replaces the default transition for that finish.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, which does the
	 * network work.
	 */
	private class Contact extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);  

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email",email_text.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("name",first_name_text.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("enquiry",message_text.getText().toString()));

			try {
			  // If encoding fails, setEntity is never called and the POST goes out with no body.
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
			}
			//Making the Http POST request to the URL for the posted data
			try {
			  HttpResponse response = httpclient.execute(httppost);
			  StatusLine statusLine = response.getStatusLine();
			  // Only a 200 response has its body read; another status or any exception leaves the
			  // builder empty, which onPostExecute treats as failure.
			  if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			      HttpEntity entity = response.getEntity();
			      InputStream content = entity.getContent();
			      BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			      String line;
			      while((line = reader.readLine()) != null) {
			         // Lines are joined with no separator, so a body of "ok\n" becomes "ok".
			         builder.append(line);
			      }
			  } 
			} catch (Exception e) {
			   e.printStackTrace();
			}
			return builder.toString();
		}
		/**
		 * Created in onPreExecute, which runs before doInBackground, so it is set by the time
		 * onPostExecute dismisses it.
		 */
		ProgressDialog dialog;

		protected void onPreExecute(){
			dialog = ProgressDialog.show(ContactUs.this, "", "Please wait...", true);
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			try {
				dialog.dismiss();
				// No answer means the enquiry was not sent, so the screen stays to try again
				if (result.length() == 0) {
					Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();
					return;
				}
		        // Any non-empty body counts as success; its content is not examined before the
		        // activity closes.
		        Toast.makeText(getBaseContext(), "Your enquiry has been successfully sent to the Shopora!", Toast.LENGTH_LONG).show();
				finish();
			} catch(Exception e) {
				// Any exception while dismissing or showing the result ends in the same error
				// toast, and the screen stays open.
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG).show();	
				e.printStackTrace();
			}
		}
	}
}
