/*
 * Shows a vendor's reviews. onCreateView starts a background fetch for the vendor id in the
 * arguments, with a progress dialog up until the result arrives. onPostExecute splits each review
 * into author, date, rating and text arrays for the list adapter, or reveals a no-review message
 * when the array is empty.
 */
package www.delfoo.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public class VendorReview extends Fragment{

	View rootView;
	
	/**
	 * Builds a new VendorReview rather than configuring the receiver; onCreateView reads only the
	 * "vendor_id" entry.
	 */
	public VendorReview newInstance(String vendor_id,String vendor_name)
	{
		VendorReview vreview = new VendorReview();
		Bundle args = new Bundle();
		args.putString("vendor_id", vendor_id);
		args.putString("vendor_name", vendor_name);
		vreview.setArguments(args);
		return vreview;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vendor_review,container,false);
		String URL = "http://shop.example/index.php?route=api/vendor/getVendorReview&vendor_id="+this.getArguments().getString("vendor_id");
		new ReadJSONFeed().execute(URL);
		return rootView;
	}
	
	class ReadJSONFeed extends AsyncTask<String, String, String> {
	     
		ListView listView;
		ProgressDialog dialog;
		
		@Override
	     protected void onPreExecute() {
			dialog = ProgressDialog.show(VendorReview.this.getActivity(), "", "Please wait...", true);
	     }
	 
	     /**
	      * Returns the body lines joined without separators, or an empty string on a non-200
	      * status or an exception.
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
	 
	     @Override
	     protected void onPostExecute(String result) {
	    	 try {
	    		 // Dismissed first so the dialog closes even if the parse below throws. An empty
	    		 // body throws there, and then neither the list nor the no-review message appears.
	    		 dialog.dismiss();
	    		 listView = (ListView) rootView.findViewById(R.id.review_listview);
	    		 // vendor reviews
	    		 JSONArray jArray = new JSONArray(result);
	    		 if(jArray.length() > 0){
	    			 // Four parallel arrays sized to the review count. Index i holds one review's
	    			 // fields in each.
	    			 String author_name[] = new String[jArray.length()];
	    			 String date_added[] = new String[jArray.length()];
	    			 String vendor_rating[] = new String[jArray.length()];
	    			 String vendor_review[] = new String[jArray.length()];
	    			 for(int i=0;i<jArray.length();i++)
	    			 {
	    				JSONObject json_data = jArray.getJSONObject(i);
	    				author_name[i] = json_data.getString("author");
	    				date_added[i] = json_data.getString("date_added");
	    				vendor_rating[i] = json_data.getString("rating");
		    			vendor_review[i] = json_data.getString("text");
		    		 }
	    			 // The adapter takes author, rating, date and text in this order, not in the
	    			 // order the arrays are declared.
	    			 VendorReviewAdapter va = new VendorReviewAdapter(getActivity().getBaseContext(), author_name, vendor_rating, date_added, vendor_review);
	    			 listView.setAdapter(va);
	    		 }
	    		 else
	    		 {
	    			 // Shown only for a well-formed but empty array, e.g. "[]".
	    			 TextView no_review = (TextView) rootView.findViewById(R.id.no_review);
	    			 no_review.setVisibility(View.VISIBLE);
	    		 }
	    	 }
	    	 catch (Exception e) {
		    	 e.printStackTrace();
		    }
	     }
	 }
}
