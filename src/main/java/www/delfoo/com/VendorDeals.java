/*
 * Fragment listing one vendor's deals. onCreateView inflates the layout and starts ReadJSONFeed
 * with the vendor_id argument. The task posts to the deals API in the background, then splits the
 * returned array into parallel name, price, special and image arrays for VendorDealsAdapter.
 * rootView is kept so the task can find the list after onCreateView has returned.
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

/**
 * Fragment listing a vendor's deals (the fourth vendor tab) through VendorDealsAdapter.
 */
public class VendorDeals extends Fragment{

	View rootView;
	
	/**
	 * Builds a new fragment carrying vendor_id and vendor_name in its arguments; the receiver's
	 * own state is not used. onCreateView reads vendor_id from getArguments, so the fragment must
	 * be created with arguments set this way.
	 */
	public VendorDeals newInstance(String vendor_id,String vendor_name)
	{
		VendorDeals vdeals = new VendorDeals();
		Bundle args = new Bundle();
		args.putString("vendor_id", vendor_id);
		args.putString("vendor_name", vendor_name);
		vdeals.setArguments(args);
		return vdeals;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vendor_deals,container,false);
		String URL = "http://shop.example/index.php?route=api/vendor/getVendorDeals&vendor_id="+this.getArguments().getString("vendor_id");
		// The list is filled later, in onPostExecute; until then the layout shows no rows.
		new ReadJSONFeed().execute(URL);
		return rootView;
	}
	
	class ReadJSONFeed extends AsyncTask<String, String, String> {
	     
		ProgressDialog dialog;
		
		@Override
	     protected void onPreExecute() {
			// Modal spinner, dismissed first thing in onPostExecute.
			dialog = ProgressDialog.show(VendorDeals.this.getActivity(), "", "Please wait...", true);
	     }
	 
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
	         // Returns an empty string after any exception or a non-200 status.
	         return builder.toString();
	     }
	 
	     @Override
	     protected void onPostExecute(String result) {
	    	 try {
	    		 // Dismissed inside the try but before parsing, so a bad body still closes the
	    		 // dialog.
	    		 dialog.dismiss();
	    		 JSONArray jArray = new JSONArray(result);
	    		 String name[] = new String[jArray.length()];
	    		 String price[] = new String[jArray.length()];
	    		 String special[] = new String[jArray.length()];
	    		 String image[] = new String[jArray.length()];
	    		 // Slot i of every array describes deal i; three deals give four arrays of length
	    		 // 3. Every object must carry all four keys. A missing key throws, skips the
	    		 // adapter and leaves the list empty.
	    		 for(int i=0;i<jArray.length();i++)
	    		 {
	    			JSONObject json_data = jArray.getJSONObject(i);
	    			name[i] = json_data.getString("name");
	    			price[i] = json_data.getString("price");
	    			special[i] = json_data.getString("special");
	    			image[i] = json_data.getString("image");
	    		 }
	    		 ListView listView = (ListView) rootView.findViewById(R.id.vendor_deals_listview);
	    		 // A new adapter is set on each load, replacing any earlier rows.
	    		 listView.setAdapter(new VendorDealsAdapter(getActivity().getBaseContext(), name, price, special, image));
	    	 }
	    	 catch (Exception e) {
		    	 e.printStackTrace();
		    }
	     }
	 }
}
