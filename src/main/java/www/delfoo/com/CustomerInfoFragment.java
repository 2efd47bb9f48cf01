/*
 * Shows one customer's profile from the first entry of a JSON array and lets the user edit contact
 * details, gender, birthday and marital status before posting them back. onCreateView fills the
 * fields and wires the save button, two single-choice dialogs and a date picker, all of which only
 * change field text. ReadJSONFeed then reads those fields, maps "Prefer Not To Answer" to "NO",
 * adds the unchanged names and stored login values, and posts the form. A response whose error
 * string is empty locks three fields and hides the save button.
 */
package www.delfoo.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoFragment extends Fragment {
	
	/**
	 * Set by the two-argument constructor; without them onCreateView returns no view.
	 */
	Context context;
	JSONArray jArray;
	/**
	 * Assigned only inside onCreateView's try when the array is non-empty; ReadJSONFeed reads them
	 * later, so it relies on that having completed.
	 */
	EditText customer_email;
	EditText customer_phone;
	EditText customer_gender;
	/**
	 * First customer record; the names sent in the update request come from here rather than from
	 * any field.
	 */
	JSONObject jObject;
	EditText birthday_value;
	EditText marital_value;
	Button save_btn;
	/**
	 * Written by ReadJSONFeed just before the request, holding the marital status and gender
	 * values that are sent.
	 */
	String marital_status_value;
	String gender_value;
	private KeyListener listener;
	
	public CustomerInfoFragment() {
	}

	CustomerInfoFragment(Context baseContext, JSONArray jArray) {
		this.context = baseContext;
		this.jArray = jArray;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		View view = inflater.inflate(R.layout.customer_info_fragment_layout, container, false);
		// One typeface loaded from assets is shared by all the labels and the save button below.
		Typeface font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fontawesome-webfont.ttf");
		TextView order_icon = (TextView) view.findViewById(R.id.order_image);
		order_icon.setTextColor(Color.parseColor("#7D7D7D"));
		order_icon.setTypeface(font);
		TextView review_icon = (TextView) view.findViewById(R.id.review_image);
		review_icon.setTypeface(font);
		TextView favourite_icon = (TextView) view.findViewById(R.id.favourite_image);
		favourite_icon.setTextColor(Color.parseColor("#7D7D7D"));
		favourite_icon.setTypeface(font);
		TextView email_text = (TextView) view.findViewById(R.id.email_text);
		email_text.setTypeface(font);
		TextView phone_text = (TextView) view.findViewById(R.id.phone_text);
		phone_text.setTypeface(font);
		TextView gender_text = (TextView)view.findViewById(R.id.gender_text);
		gender_text.setTypeface(font);
		TextView birthday_text = (TextView) view.findViewById(R.id.birthday_text);
		birthday_text.setTypeface(font);
		TextView marital_text = (TextView) view.findViewById(R.id.marital_text);
		marital_text.setTypeface(font);
		save_btn = (Button) view.findViewById(R.id.save_btn);
		save_btn.setTypeface(font);
		// With an empty array no field is filled and neither the save button nor the pickers are
		// wired, so only the icons and labels show.
		if(jArray.length() > 0) {
			try {
				// Each getString throws if its key is missing, and the catch ends the rest of this
				// block: a record without "birthday" leaves the marital field, the save handler
				// and all pickers unwired.
				jObject = jArray.getJSONObject(0);
				TextView customer_name =(TextView) view.findViewById(R.id.customer_name_text);
				customer_name.setText(jObject.getString("firstname") + " " + jObject.getString("lastname"));
				customer_email = (EditText) view.findViewById(R.id.email_value);
				customer_email.setText(jObject.getString("email"));
				customer_phone = (EditText) view.findViewById(R.id.phone_value);
				customer_phone.setText(jObject.getString("telephone"));
				customer_gender = (EditText) view.findViewById(R.id.gender_value);
				customer_gender.setText(jObject.getString("gender"));
				TextView order_count =(TextView) view.findViewById(R.id.order_count);
				order_count.setText(jObject.getString("order_count"));
				TextView review_count =(TextView) view.findViewById(R.id.review_count);
				review_count.setText(jObject.getString("review_total"));
				TextView fav_count =(TextView) view.findViewById(R.id.favourite_count);
				// Favourite count is always shown as 0; no value is read for it.
				fav_count.setText("0");
				birthday_value = (EditText) view.findViewById(R.id.birthday_value);
				birthday_value.setText(jObject.getString("birthday"));
				marital_value = (EditText) view.findViewById(R.id.marital_value);
				listener = marital_value.getKeyListener();
				marital_value.setText(jObject.getString("marital_status"));
				save_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String URL = "https://beta.shopora.example/index.php?route=api/customer/updateCustomerInfo";
						ReadJSONFeed a = new ReadJSONFeed();
						a.execute(URL);
					}
				});
				// Tapping either field opens a choice dialog whose OK writes the chosen label into
				// that field.
				customer_gender.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openGenderDialog();
					}
				});
				marital_value.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						openMaritalDialog();
					}
				});
				// Created here, before the birthday handler can run, and reused across picks, so
				// the picker opens on today at first and on the last chosen date after that.
				myCalendar = Calendar.getInstance();
				birthday_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {						
						new DatePickerDialog(getActivity(), datePickerListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return view;
	}
	
	/**
	 * The list starts with nothing checked (-1); OK reads the checked row from the dialog's list
	 * and copies its label, and Cancel leaves the field as it was.
	 */
	public void openGenderDialog() {
		final String[] gender_array = new String[] {"Male", "Female", "Prefer Not To Answer"};
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("Select Gender");
		ab.setSingleChoiceItems(gender_array, -1, new DialogInterface.OnClickListener() {
		    // Tapping a row only moves the check mark; the value is taken when OK is pressed.
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		});
		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
		        // Nothing is checked when OK is pressed without a choice
		        if (selectedPosition >= 0) {
		            customer_gender.setText(gender_array[selectedPosition]);
		        }
		    }
		});
		ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        /* User clicked Cancel */
		    }
		});
		ab.show();
	}
	
	/**
	 * Same flow as openGenderDialog over five statuses, writing into the marital field.
	 */
	public void openMaritalDialog() {
		final String[] marital_array = new String[] {"Married", "Single", "Divorced", "Widowed", "Prefer Not To Answer"};
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("Select Marital Status");
		ab.setSingleChoiceItems(marital_array, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		});
		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
		        // Nothing is checked when OK is pressed without a choice
		        if (selectedPosition >= 0) {
		            marital_value.setText(marital_array[selectedPosition]);
		        }
		    }
		});
		ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        /* User clicked Cancel */
		    }
		});
		ab.show();
	}
	
	Calendar myCalendar;
	/**
	 * Built when the fragment is constructed, but it touches myCalendar only when a date is set,
	 * and by then onCreateView has created it.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			myCalendar.set(Calendar.YEAR, selectedYear);
			myCalendar.set(Calendar.MONTH, selectedMonth);
			myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
			// The month arrives zero-based, as Calendar uses it, so picking 5 March 1990 gives
			// selectedMonth 2 and the text "05-03-1990"; Locale.US keeps the digits ASCII.
			String myFormat = "dd-MM-yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
			birthday_value.setText(sdf.format(myCalendar.getTime()));
		}
	};
	
	/**
	 * Posts the edited profile: doInBackground reads the views and returns the response body, and
	 * onPostExecute reports the result on the main thread.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String>{
		protected void onPreExecute(){
		}
		
		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			// customer_id, email and phone_number come from the customer_info preferences; when
			// missing they default to 0 or "", so the request carries "0" or an empty string.
			SharedPreferences pref = getActivity().getBaseContext().getSharedPreferences("customer_info", Context.MODE_PRIVATE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				nameValuePairs.add(new BasicNameValuePair("customer_id", pref.getInt("customer_id", 0)+""));
				// Names are resent from the original record, so edits here cannot change them; a
				// missing name key skips that pair and the pairs after it in this try.
				nameValuePairs.add(new BasicNameValuePair("firstname", jObject.getString("firstname")));
			    nameValuePairs.add(new BasicNameValuePair("lastname", jObject.getString("lastname")));
			    nameValuePairs.add(new BasicNameValuePair("register_email", pref.getString("email", "")));
			    nameValuePairs.add(new BasicNameValuePair("register_telephone", pref.getLong("phone_number", 0)+""));
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// "Prefer Not To Answer" is sent as "NO"; any other text, including a value loaded
			// from the record, is sent unchanged.
			if(marital_value.getText().toString().equals("Prefer Not To Answer")) {
				marital_status_value = "NO";
			} else {
				marital_status_value = marital_value.getText().toString();
			}
			if(customer_gender.getText().toString().equals("Prefer Not To Answer")) {
				gender_value = "NO";
			} else {
				gender_value = customer_gender.getText().toString();
			}
			nameValuePairs.add(new BasicNameValuePair("email", customer_email.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("telephone", customer_phone.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("birthday", birthday_value.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("gender", gender_value));
			nameValuePairs.add(new BasicNameValuePair("marital_status", marital_status_value));
		    // anniversary is always sent empty.
		    nameValuePairs.add(new BasicNameValuePair("anniversary", ""));
		    
			try {
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
			}
			//Making the Http POST request to the URL for the posted data
			try {
			  HttpResponse response = httpclient.execute(httppost);
			  int statusCode = response.getStatusLine().getStatusCode();
			  // Only a 200 response has its body read, with lines joined without separators;
			  // otherwise the result is "".
			  if(statusCode == HttpStatus.SC_OK){
			      HttpEntity entity = response.getEntity();
			      InputStream content = entity.getContent();
			      BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			      String line;
			      while((line = reader.readLine()) != null) {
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
			Log.e("Result", result);
	        try {
				// An empty or non-JSON result makes this constructor throw, and a body without an
				// "error" key makes getString throw; both reach the catch with no toast.
				JSONObject jObj = new JSONObject(result);
				// The server's error text is shown as is; an empty string counts as success.
				if(jObj.getString("error").length()>0) {
					Toast.makeText(getActivity(), jObj.getString("error"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "Successfully Updated", Toast.LENGTH_LONG).show();
					// Dropping the key listeners stops keyboard input into these three fields
					// after a save, while gender and marital can still change through their
					// dialogs. INVISIBLE hides the save button but keeps its space.
					customer_email.setKeyListener(null);
					customer_phone.setKeyListener(null);
					birthday_value.setKeyListener(null);
					save_btn.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
