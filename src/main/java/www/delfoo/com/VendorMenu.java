/*
 * Shows a vendor's menu as an expandable list. onCreateView starts a background fetch of the menu
 * for the vendor id in the arguments. onPostExecute turns the category array into a list of header
 * names and three maps from each name to product names, prices and ids, kept aligned by index. It
 * also builds a header view with the vendor name from the arguments and the like, favourite and
 * visit counts from the response. It then sets the adapter and a child click that opens the
 * product screen. A progress dialog stays up from onPreExecute until onPostExecute begins.
 */
package www.delfoo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class VendorMenu extends Fragment{
	
	View rootView;
	/**
	 * Category name to product names. The maps below hold prices and ids at the same positions, so
	 * index n in all three describes one product.
	 */
	HashMap<String, List<String>> listDataChild;
	HashMap<String, List<String>> listDataChild1;
	HashMap<String, List<String>> listDataChild2;
	List<String> listDataHeader;
	/**
	 * These three counters are overwritten for every category in the response, so the header shows
	 * the values from the last category. For example, with two categories whose "like" values are
	 * "3" and "7", the header gets "7".
	 */
	String like_count;
	String favourite_count;
	String visit_count;
	
	/**
	 * Builds a new VendorMenu rather than configuring the receiver; the name stored here is what
	 * the header shows, and both values are forwarded when a product is opened.
	 */
	public VendorMenu newInstance(String vendor_id,String vendor_name)
	{
		VendorMenu vmenu = new VendorMenu();
		Bundle args = new Bundle();
		args.putString("vendor_id", vendor_id);
		args.putString("vendor_name", vendor_name);
		vmenu.setArguments(args);
		return vmenu;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vendor_menu,container,false);
		String URL = "http://shop.example/index.php?route=api/vendor/vendorMenu&vendor_id="+this.getArguments().getString("vendor_id");
		new ReadJSONFeed().execute(URL);
		return rootView;
	}
	
	class ReadJSONFeed extends AsyncTask<String, String, String> {
	     
		ProgressDialog dialog;	
		@Override
	     protected void onPreExecute() {
			
			dialog = ProgressDialog.show(VendorMenu.this.getActivity(), "", "Please wait...", true);
			// Back dismisses only the dialog; the task keeps running and onPostExecute still fills
			// the list.
			dialog.setCancelable(true);
	     }
	 
	     /**
	      * POSTs to the URL with no body and joins the response lines without separators. It
	      * returns an empty string on a non-200 status or an exception, and the JSONArray parse
	      * below then throws.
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
	    		 // Dismissed before parsing, so the dialog closes even when the response cannot be
	    		 // parsed.
	    		 dialog.dismiss();
	    		 
	    		 listDataHeader = new ArrayList<String>();
	    		 listDataChild = new HashMap<String, List<String>>();
	    		 listDataChild1 = new HashMap<String, List<String>>();
	    		 listDataChild2 = new HashMap<String, List<String>>();
	    		 JSONArray jArray = new JSONArray(result);
	    		 for(int i=0;i<jArray.length();i++)
	    		 {
	    			 JSONObject json_data = jArray.getJSONObject(i);
	    			 Log.e("Category:", json_data.getString("name")+"");
	    			 JSONArray pArray = json_data.getJSONArray("products");		    			 
	    			 JSONArray cArray = json_data.getJSONArray("children");
	    			 like_count = json_data.getString("like");
	    			 favourite_count = json_data.getString("favourite");
	    			 visit_count = json_data.getString("visit");
	    			 // The header list and the three maps are keyed by this name. If two
	    			 // categories share a name, the later lists replace the earlier ones in the
	    			 // maps while the name appears twice in the header list.
	    			 listDataHeader.add(json_data.getString("name")); 		
	    			 List<String> category_product = new ArrayList<String>();
	    			 List<String> product_price = new ArrayList<String>();
	    			 List<String> product_id = new ArrayList<String>();
	    			 // The category's own products come first, then those of each direct child
	    			 // category in order, flattened into the same group. Nested children below the
	    			 // first level are not read.
	    			 for(int j=0;j<pArray.length();j++)
	    			 {
	    				JSONObject json_product_data = pArray.getJSONObject(j);
	    				category_product.add(json_product_data.getString("name"));
	    				product_price.add(json_product_data.getString("price"));
	    				product_id.add(json_product_data.getString("product_id"));
		    			}
	    			 for(int k=0;k<cArray.length();k++)
	    			 {
	    				JSONObject json_child_data = cArray.getJSONObject(k);
	    				JSONArray cpArray = json_child_data.getJSONArray("products");
		    			for(int z=0;z<cpArray.length();z++)
		    			{
		    				JSONObject json_child_product_data = cpArray.getJSONObject(z);
		    				category_product.add(json_child_product_data.getString("name"));
		    				product_price.add(json_child_product_data.getString("price"));
		    				product_id.add(json_child_product_data.getString("product_id"));
		    			}
	    			 }		    			 
	    			// listDataHeader.get(i) is the name added in this iteration, since one name is
	    			// added per category.
	    			listDataChild.put(listDataHeader.get(i), category_product);
	    			listDataChild1.put(listDataHeader.get(i), product_price);
	    			listDataChild2.put(listDataHeader.get(i), product_id);
	    		 }
	    		 
	    		 Typeface font = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fontawesome-webfont.ttf");
	    		 
			     LayoutInflater inflater = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			     // Inflated with a null parent because it is handed to the list as a header view
			     // rather than placed in a layout here.
			     View headerView = inflater.inflate(R.layout.menu_header, null, false);
			     
			     // Setting Vendor Name
			     TextView vendor_title = (TextView) headerView.findViewById(R.id.vendor_title);
			     vendor_title.setText(VendorMenu.this.getArguments().getString("vendor_name"));
			     
			 	 TextView vendor_like = (TextView) headerView.findViewById(R.id.vendor_like);
			 	 vendor_like.setTypeface(font);
			 	 vendor_like.append(" "+like_count);
			 	 TextView vendor_favourite = (TextView) headerView.findViewById(R.id.vendor_favourite);
			 	 vendor_favourite.setTypeface(font);
			 	 vendor_favourite.append(" "+favourite_count);
			 	 TextView vendor_visit = (TextView) headerView.findViewById(R.id.vendor_visit);
			 	 vendor_visit.setTypeface(font);
			 	 vendor_visit.append(" "+visit_count);
			 	 
	    		 ExpandableListView vendor_menu_list = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);
			     // Added before setAdapter; older ListView versions reject header views added
			     // after an adapter is set.
			     vendor_menu_list.addHeaderView(headerView);
			     
			     //Setting Position of Expandable Icon
			     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			    	 	vendor_menu_list.setIndicatorBounds(vendor_menu_list.getRight()-60,vendor_menu_list.getWidth()-8);
			     } else {
			    	 	vendor_menu_list.setIndicatorBoundsRelative(vendor_menu_list.getRight()-60,vendor_menu_list.getWidth()-8);
			     }
			     final ExpandableListAdapter listAdapter = new ExpandableListAdapter(getActivity().getBaseContext(), listDataHeader, listDataChild,listDataChild1,listDataChild2);
			     vendor_menu_list.setAdapter(listAdapter);
			     // Opens the first category on display.
			     vendor_menu_list.expandGroup(0);
			     vendor_menu_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			    		
			    		 @Override
			 	         public boolean onChildClick(ExpandableListView parent, View v,
			 	               int groupPosition, int childPosition, long id) {
				    		 		// The vendor extras come from this fragment's arguments.
				    		 		String t1 = (String) listAdapter.getProductId(groupPosition,childPosition);
				    		 		// getProductId receives the group and child positions of the
				    		 		// tapped row. Because all three maps share positions, these
				    		 		// point to the same product as the name shown.
				    		 		Intent product = new Intent(getActivity(),ProductActivity.class);
				    		 		product.putExtra("product_id", t1);
				    		 		product.putExtra("vendor_id",VendorMenu.this.getArguments().getString("vendor_id"));
				    		 		product.putExtra("vendor_name",VendorMenu.this.getArguments().getString("vendor_name"));
				        			startActivity(product);
						
			    				// Returning true marks the click as handled.
			    				return true;
			    			}
			    		});     
	    	 }
	    	 catch (Exception e) {
		    	 e.printStackTrace();
		    }
	     }
	  }
	}
