/*
 * Shows the current delivery date, time and approximate delivery time, lets the user pick a new
 * date and time in dialogs, and posts the choice to a server. onCreateView fills the edit fields
 * from the "preference" shared preferences and the labels from the constructor's values. The date
 * and time listeners write formatted text into those fields. The change button starts
 * ReadJSONFeed, which posts the fields and reads a JSON reply. On success it updates the labels,
 * saves the fields to the preferences and closes the host activity.
 */
package www.delfoo.com;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the delivery preferences for a vendor
 * account.  Here the user is able to change the delivery
 * date and time.
 *
 */

public class PreferenceFragment extends Fragment {
	/**
	 * Values handed in by the constructor and shown as read-only labels. onCreateView copies them
	 * into the views, so they must be set before the view is built.
	 */
	String approx_time;
	String set_date;
	String set_time;
	View view;
	Context context;
	EditText user_date_text;
	EditText user_time_text;
	/**
	 * Copied from the edit fields once, when the view is created. The picker listeners do not
	 * change them, so the getters below return the stored values, not later edits.
	 */
	String user_date;
	String user_time;
	Bundle savedInstanceState;

	public PreferenceFragment() {
	}

	/**
	 * Sets the context that onCreateView needs. Built with the no-argument constructor, context
	 * stays null and onCreateView returns no view.
	 */
	PreferenceFragment(Context c,String approx_time,String set_date,String set_time){
		this.context=c;
		this.approx_time=approx_time;
		this.set_date=set_date;
		this.set_time=set_time;
	}
	/**
	 * Shared by both pickers, so picking a date keeps the time already chosen and the reverse. It
	 * starts at the current moment, not at the stored text, and each dialog opens on the last
	 * value picked.
	 */
	Calendar myCalendar;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		view = inflater.inflate(R.layout.preference_fragment_layout,container, false);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		TextView pref_delivery_date_label=(TextView) view.findViewById(R.id.pref_delivery_date_label);
		pref_delivery_date_label.setTypeface(font);
		pref_delivery_date_label.append(" Delivery Date");

		TextView pref_delivery_time_label=(TextView) view.findViewById(R.id.pref_delivery_time_label);
		pref_delivery_time_label.setTypeface(font);
		pref_delivery_time_label.append(" Delivery Time");

		TextView pref_approx_time_label=(TextView) view.findViewById(R.id.pref_approx_time_label);
		pref_approx_time_label.setTypeface(font);
		pref_approx_time_label.append(" Approx. Delivery Time");

		this.savedInstanceState=savedInstanceState;
		SharedPreferences pref = context.getSharedPreferences("preference", Context.MODE_PRIVATE);

		this.user_date_text=(EditText) view.findViewById(R.id.user_date_text);
		this.user_time_text=(EditText) view.findViewById(R.id.user_time_text);

		// With nothing stored yet, the fields show "TODAY" and "ASAP".
		this.user_date_text.setText(pref.getString("delivery_date","TODAY"));
		this.user_time_text.setText(pref.getString("delivery_time","ASAP"));

		TextView aprox_time=(TextView) view.findViewById(R.id.pref_approx_time_value);
		aprox_time.setText(approx_time);

		TextView default_date=(TextView) view.findViewById(R.id.pref_delivery_date_value);
		default_date.setText(set_date);

		TextView default_time=(TextView) view.findViewById(R.id.pref_delivery_time_value);
		default_time.setText(set_time);

		this.user_date=user_date_text.getText().toString();
		this.user_time=user_time_text.getText().toString();

		myCalendar = Calendar.getInstance();  

		user_date_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),datePickerListener,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				dialog.show();
			}
		});
		user_time_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The false argument asks for a 12-hour picker, which matches the AM/PM text that
				// onTimeSet writes.
				TimePickerDialog dialog1 = new TimePickerDialog(getActivity(),timePickerListener,myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE),false);
				dialog1.show();
			}
		});

		final Button change_btn = (Button) view.findViewById(R.id.change_btn);
		change_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String URL="https://beta.vendor-portal.example/index.php?route=api/vendor/updateDeliveryTime";
				new ReadJSONFeed().execute(URL);
			}
		}); 
		return view;
	}

	//the listener for the date picker pop up
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) 
		{
			// The picker's month is zero-based, as Calendar's is, so it is stored as given. The
			// formatter then prints January as "01".
			myCalendar.set(Calendar.YEAR, selectedYear);
			myCalendar.set(Calendar.MONTH, selectedMonth);
			myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
			String myFormat = "dd-MM-yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			user_date_text.setText(sdf.format(myCalendar.getTime()));

		}
	};


	// when dialog box is closed, below method will be called.      
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker picker, int selectedHour,int selectedMinute) {

			myCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			myCalendar.set(Calendar.MINUTE, selectedMinute);

			// convert the 24-hour value to a 12-hour clock
			String amPm = "AM";
			// Traced cases: hour 0 gives "12:xx AM", hour 12 gives "12:xx PM", and 13 with minute
			// 5 gives "1:05 PM". Minutes under 10 get a leading zero, but the hour is never
			// padded.
			if(selectedHour>=12)
			{
				amPm = "PM";
			}
			if(selectedHour>12)
			{
				selectedHour-=12;
			}
			else if(selectedHour==0)
			{
				selectedHour=12;
			}

			user_time_text.setText(selectedHour+":"+(selectedMinute<10?"0":"")+selectedMinute+" "+amPm);
		}
	};

	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground runs off the
	 * UI thread and returns the response body. onPostExecute runs back on the UI thread, dismisses
	 * the dialog and acts on the reply.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		ProgressDialog dialog1;
		protected void onPreExecute(){

			dialog1 = ProgressDialog.show(getActivity(), "", 
					"Please wait...", true);	
		}
		protected String doInBackground(String... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();


			HttpPost httppost = new HttpPost(urls[0]);
			TextView pref_approx_time_value= (TextView) view.findViewById(R.id.pref_approx_time_value);

			//adding parameters
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("delivery_date", user_date_text.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("delivery_time", user_time_text.getText().toString()));
			// The estimate is taken from the label that onCreateView filled with approx_time, so
			// the server receives it unchanged.
			nameValuePairs.add(new BasicNameValuePair("delivery_time_estimate", pref_approx_time_value.getText().toString()));

			// Execute HTTP Post Request

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				// Any status other than 200 leaves the builder empty. An exception is only
				// printed, and whatever was read before it is still returned.
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while((line = reader.readLine()) != null){
						builder.append(line);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Lines are joined without separators. That does not matter for JSON, which treats
			// newlines as plain whitespace.
			return builder.toString();
		}

		protected void onPostExecute(String result) {
			dialog1.dismiss();
			Log.e("Result",result);  
			JSONObject jObject = null;

			try {
				// An empty or non-JSON result throws here while jObject is still null, so the
				// catch shows nothing at all.
				jObject = new JSONObject(result);
				// Both keys must be present. If either is missing, getString throws and the catch
				// falls back to a "warning" message.
				String success_str = jObject.getString("success");
				String error_str = jObject.getString("error");
				// An empty "error" string is the only sign of success, whatever "success" holds.
				if(error_str.isEmpty())
				{
					TextView pref_delivery_date_value= (TextView) view.findViewById(R.id.pref_delivery_date_value);
					pref_delivery_date_value.setText(user_date_text.getText().toString());

					TextView pref_delivery_time_value= (TextView) view.findViewById(R.id.pref_delivery_time_value);
					pref_delivery_time_value.setText(user_time_text.getText().toString());

					// Saving the fields means the next onCreateView shows this choice instead of
					// the defaults.
					SharedPreferences pref = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();

					editor.putString("delivery_date",user_date_text.getText().toString());
					editor.putString("delivery_time",user_time_text.getText().toString());
					// commit writes to storage before returning, so the saved values are in place
					// before the activity finishes.
					editor.commit();
					Toast.makeText(context, success_str, Toast.LENGTH_LONG).show();
					getActivity().finish();	
				}
				else{ 
					Toast.makeText(context, error_str, Toast.LENGTH_LONG).show(); 
				}
			} catch (Exception e) {
				// the response could not be parsed at all, so there is no warning to show
				if (jObject != null) {
					try {
						// Reached when a key was missing or a later step threw. If "warning" is
						// absent too, nothing is shown.
						String warning_str = jObject.getString("warning");
						Toast.makeText(context, warning_str, Toast.LENGTH_LONG).show();
					} catch (JSONException e1) {
					}
				}
			}

		}
	}

	/**
	 * Returns the date text read when the view was created, or null if onCreateView has not yet
	 * run.
	 */
	public String getUserDate() {
		return user_date;
	}

	public String getUserTime() {
		return user_time;
	}

}
