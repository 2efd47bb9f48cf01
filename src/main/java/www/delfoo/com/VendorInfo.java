/*
 * Shows one vendor's details. onCreateView inflates the layout and starts a background fetch of
 * the vendor record for the id in the fragment arguments. onPostExecute then parses the JSON text
 * on the UI thread and fills the labels, the like, favourite and visit counts, and one line of
 * opening hours per weekday. The nested task writes through the fragment's rootView and font
 * fields, so the view must exist before the task runs, which onCreateView ensures. onDestroyView
 * cancels a pending task so its result is never applied to a discarded view.
 */
package www.delfoo.com;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.json.JSONObject;

public class VendorInfo extends Fragment{
	
	/**
	 * Inflated in onCreateView and read later by the task's onPostExecute to find every widget it
	 * fills.
	 */
	View rootView;
	/**
	 * Loaded from the asset font file in onPostExecute and applied to the label and counter views,
	 * not to the value views.
	 */
	Typeface font;
	/**
	 * Kept so onDestroyView can cancel the request that onCreateView started.
	 */
	ReadJSONFeed feed;
	
	/**
	 * Builds a new VendorInfo rather than configuring the receiver, so callers must use the
	 * returned object; the id goes under "vendor_id", the key onCreateView reads back.
	 */
	public VendorInfo newInstance(String vendor_id)
	{
		VendorInfo vinfo = new VendorInfo();
		Bundle args = new Bundle();
		args.putString("vendor_id", vendor_id);
		vinfo.setArguments(args);
		return vinfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before the task starts, because onPostExecute looks every widget up in this
		// view.
		rootView = inflater.inflate(R.layout.vendor_info,container,false);
		// getArguments() is non-null only when the fragment was built through newInstance; any
		// other construction fails here before the request is sent.
		String URL = "http://shop.example/index.php?route=api/vendor/getVendorDetails&vendor_id="+this.getArguments().getString("vendor_id");
		feed = new ReadJSONFeed();
		feed.execute(URL);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (feed != null) {
			// Passing true also interrupts a running download; once cancelled, AsyncTask calls
			// onCancelled instead of onPostExecute, so no widget of the destroyed view is touched.
			feed.cancel(true);
		}
	}
	
	/**
	 * Fetches the response body off the UI thread, then parses it and builds the views back on the
	 * UI thread.
	 */
	class ReadJSONFeed extends AsyncTask<String, String, String> {
	     
	     protected void onPreExecute() {
	         
	     }
	 
	     /**
	      * Sends a POST with the query carried in the URL and no body, then joins the response
	      * lines with no separators. A non-200 status or any exception yields an empty string, or
	      * whatever was read before a failure, and onPostExecute's parse then fails.
	      */
	     protected String doInBackground(String... uri) {
	    	 HttpClient httpclient = new DefaultHttpClient();
	    	 StringBuilder builder = new StringBuilder();
	         HttpPost httppost = new HttpPost(uri[0]);
	         try {
	           HttpResponse response = httpclient.execute(httppost);
	           StatusLine statusLine = response.getStatusLine();
	           if(statusLine.getStatusCode() == HttpStatus.SC_OK){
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
	 
	     @SuppressLint("NewApi")
		@Override
	     protected void onPostExecute(String result) {
	    	 try {
	    		 
	    		 // getActivity() is used here because the task only reaches onPostExecute while
	    		 // the view is alive, as onDestroyView cancels it otherwise.
	    		 font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fontawesome-webfont.ttf");
	    		 // vendor name
	    		 TextView vendor_label = (TextView) rootView.findViewById(R.id.vendor_title);
	    		 LinearLayout ll1 = (LinearLayout) rootView.findViewById(R.id.vendor_info_layout);
	    		 
	    		 // vendor address
	    		 TextView vendor_adr_label = (TextView) rootView.findViewById(R.id.adr_label);
	    		 TextView vendor_adr_value = (TextView) rootView.findViewById(R.id.adr_value);
	    		 vendor_adr_label.setTypeface(font);
	    		
	    		 // vendor speciality
	    		 TextView vendor_speciality_label = (TextView) rootView.findViewById(R.id.speciality_label);
	    		 TextView vendor_speciality_value = (TextView) rootView.findViewById(R.id.speciality_value);
	    		 vendor_speciality_label.setTypeface(font);
	    		 
	    		 // vendor contact
	    		 TextView vendor_phone_label = (TextView) rootView.findViewById(R.id.phone_label);
	    		 vendor_phone_label.setTypeface(font);
	    		 
	    		 // vendor like,favourite,visit count
	    		 TextView vendor_like_text = (TextView) rootView.findViewById(R.id.vendor_like);
	    		 vendor_like_text.setTypeface(font);
	    		 
	    		 TextView vendor_favourite_text = (TextView) rootView.findViewById(R.id.vendor_favourite);
	    		 vendor_favourite_text.setTypeface(font);
	    		 
	    		 TextView vendor_visit_text = (TextView) rootView.findViewById(R.id.vendor_visit);
	    		 vendor_visit_text.setTypeface(font);
	    		 TextView vendor_phone_value = (TextView) rootView.findViewById(R.id.phone_value);
	    		 TextView ratng = (TextView) rootView.findViewById(R.id.rating_btn);
	    		 
	    		 // vendor details
	    		 JSONArray jArray = new JSONArray(result);
	    		 // Only the first element is used. An empty array or an empty body throws here, so
	    		 // the catch below runs and ll1 stays hidden.
	    		 JSONObject json_data = jArray.getJSONObject(0);
	    			vendor_label.setText(json_data.getString("vendor_name").toString());
	 	    		vendor_adr_value.setText(json_data.getString("address").toString());
	 	    		vendor_speciality_value.setText(json_data.getString("speciality").toString());
	 	    		vendor_phone_value.setText(json_data.getString("contact").toString());
	 	    		ratng.setText(json_data.getString("rating"));
	 	    		// append keeps whatever text the layout already gives these views and adds the
	 	    		// count after it, e.g. an icon label followed by "12".
	 	    		vendor_like_text.append(json_data.getString("like_count").toString());
	 	    		vendor_favourite_text.append(json_data.getString("favorite_count").toString());
	 	    		vendor_visit_text.append(json_data.getString("visit_count").toString());
	 	    		
	 	    		TextView days_label = (TextView) rootView.findViewById(R.id.days_label);
	    			days_label.setTypeface(font);
	    			
	    			// vendor timing
	 	    		JSONObject timing_obj = new JSONObject(json_data.getString("time")); 
		    		JSONArray monday_timing = new JSONArray(timing_obj.getString("monday"));
		    		
		    		LinearLayout days_layout = (LinearLayout) rootView.findViewById(R.id.days_layout);
		    		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
			                LinearLayout.LayoutParams.WRAP_CONTENT, 
			                LinearLayout.LayoutParams.WRAP_CONTENT);
		    		// Margins are in pixels. The one params object is shared by Tuesday through
		    		// Sunday, giving each a 10px top gap. Monday never receives it and sits flush
		    		// at the top.
		    		lparams.setMargins(0, 10, 0, 0);
 
		    		TextView mon_time = new TextView(getActivity().getBaseContext());
		    		mon_time.setText("Monday:");
		    		// Each slot adds " open-close". For example,
		    		// [{"open":"09:00","close":"17:00"}] gives "Monday: 09:00-17:00", and an empty
		    		// array leaves just "Monday:".
		    		for(int k=0;k<monday_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = monday_timing.getJSONObject(k);
		    			mon_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close"));		    		
		    		}
		    		mon_time.setTextColor(Color.parseColor("#373737"));
		    		mon_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		days_layout.addView(mon_time);
		    	
		    		JSONArray tue_timing = new JSONArray(timing_obj.getString("tuesday"));
		    		TextView tue_time = new TextView(getActivity().getBaseContext());
		    		tue_time.setText("Tuesday:");
		    		for(int k=0;k<tue_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = tue_timing.getJSONObject(k);
		    			tue_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close"));		    		
		    		}
		    		tue_time.setTextColor(Color.parseColor("#373737"));
		    		tue_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		tue_time.setLayoutParams(lparams);
		    		days_layout.addView(tue_time);
		    		
		    		JSONArray wed_timing = new JSONArray(timing_obj.getString("wednesday"));
		    		TextView wed_time = new TextView(getActivity().getBaseContext());
		    		wed_time.setText("Wednesday:");
		    		for(int k=0;k<wed_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = wed_timing.getJSONObject(k);
		    			wed_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close"));		    		
		    		}
		    		wed_time.setTextColor(Color.parseColor("#373737"));
		    		wed_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		wed_time.setLayoutParams(lparams);
		    		days_layout.addView(wed_time);
		    		
		    		JSONArray thur_timing = new JSONArray(timing_obj.getString("thursday"));
		    		TextView thur_time = new TextView(getActivity().getBaseContext());
		    		thur_time.setText("Thursday:");
		    		for(int k=0;k<thur_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = thur_timing.getJSONObject(k);
		    			// From Thursday on, each slot also ends with a comma. For example, two
		    			// slots 09:00-13:00 and 15:00-19:00 give "Thursday: 09:00-13:00,
		    			// 15:00-19:00,".
		    			thur_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close")+",");		    		
		    		}
		    		thur_time.setTextColor(Color.parseColor("#373737"));
		    		thur_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		thur_time.setLayoutParams(lparams);
		    		days_layout.addView(thur_time);
		    		
		    		JSONArray fri_timing = new JSONArray(timing_obj.getString("friday"));
		    		TextView fri_time = new TextView(getActivity().getBaseContext());
		    		fri_time.setText("Friday:");
		    		for(int k=0;k<fri_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = fri_timing.getJSONObject(k);
		    			fri_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close")+",");		    		
		    		}
		    		fri_time.setTextColor(Color.parseColor("#373737"));
		    		fri_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		fri_time.setLayoutParams(lparams);
		    		days_layout.addView(fri_time);
		    		
		    		JSONArray sat_timing = new JSONArray(timing_obj.getString("saturday"));
		    		TextView sat_time = new TextView(getActivity().getBaseContext());
		    		sat_time.setText("Saturday:");
		    		for(int k=0;k<sat_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = sat_timing.getJSONObject(k);
		    			sat_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close")+",");		    		
		    		}
		    		sat_time.setTextColor(Color.parseColor("#373737"));
		    		sat_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		sat_time.setLayoutParams(lparams);
		    		days_layout.addView(sat_time);
		    		
		    		JSONArray sun_timing = new JSONArray(timing_obj.getString("sunday"));
		    		TextView sun_time = new TextView(getActivity().getBaseContext());
		    		sun_time.setText("Sunday:");
		    		for(int k=0;k<sun_timing.length();k++)
		    		{
		    			
		    			JSONObject timining_array_object = sun_timing.getJSONObject(k);
		    			sun_time.append(" "+ timining_array_object.getString("open")+"-"+timining_array_object.getString("close")+",");		    		
		    		}
		    		sun_time.setTextColor(Color.parseColor("#373737"));
		    		sun_time.setTextSize(getResources().getDimension(R.dimen.info_text));
		    		sun_time.setLayoutParams(lparams);
		    		days_layout.addView(sun_time);
		    		
		    		// Reached only if every field and every day parsed without an exception, so a
		    		// failed or partial response leaves the info block hidden.
		    		ll1.setVisibility(View.VISIBLE);
	    	 }
	    	 catch (Exception e) {
		    	 // All parse and view failures end here with just a stack trace; the user sees the
		    	 // layout's initial state.
		    	 e.printStackTrace();
		    }
	     }
	 }

}
