/*
 * Shows a form for adding or editing a customer delivery address, with the city taken from the
 * "city" preferences and the area and pincode picked from lists fetched from the server. onCreate
 * starts two background fetches that fill area_array and pincode_array. When an "edit_address_id"
 * extra is present, it starts a third fetch that prefills the form and switches the screen to edit
 * mode. The pickers read those arrays only when opened. Submitting posts every field plus
 * edit_address_id, and the JSON reply either names a field message to toast or closes the screen.
 */
package www.delfoo.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class AddAddress extends ActionBarActivity 
{
	// Empty until the suggestions arrive, so the pickers show an empty list before then
	String[] area_array = {}, pincode_array = {};
	/**
	 * In each group, the position of the checked child is what gets sent to the server, and
	 * getAddressInfo restores the checks from the server's values.
	 */
	RadioGroup address_type,default_group;
	EditText register_address, register_area,register_city;
	EditText direction,landmark,register_pincode;
	Button add_adr_btn;
	/**
	 * "0" means a new address; edit mode replaces it with the extra's value. It is sent with the
	 * form and also picks the success message.
	 */
	String edit_address_id="0";
	/**
	 * Holds the raw extra, which is null when the screen was opened for adding.
	 */
	String get_address_id="";
	/**
	 * Starts at "1" and becomes "2" only when the city field reads "Surat" at submit time.
	 */
	String send_city_id="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		
		// Paired with the reverse slide that onBackPressed applies when the screen closes.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		// custom actionbar
		getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_item);
		
		final TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		back_btn.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				 onBackPressed();
			}
		});
		
		// The badge shows the stored "cartcount", or 0 when nothing has been saved yet.
		SharedPreferences pref_cart=getApplicationContext().getSharedPreferences("cart",MODE_PRIVATE);
		LinearLayout custom_cart_layout=(LinearLayout) findViewById(R.id.custom_cart_layout);
		TextView cart_count=(TextView) findViewById(R.id.cart_count);
		cart_count.setText(pref_cart.getInt("cartcount", 0)+"");
		TextView heading_title=(TextView) findViewById(R.id.heading_title);
		heading_title.setText("Add Address");
		
		Typeface font_awesome = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf" );
		back_btn.setTypeface(font_awesome);
		
		custom_cart_layout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent cart_activity=new Intent(AddAddress.this,CartActivity.class);
				startActivity(cart_activity);
			}
		});
		
		address_type=(RadioGroup) findViewById(R.id.address_type);
		default_group=(RadioGroup) findViewById(R.id.default_group);
		register_area=(EditText) findViewById(R.id.register_area);
		register_pincode=(EditText) findViewById(R.id.register_pincode);
		register_address=(EditText) findViewById(R.id.register_address);
		landmark=(EditText) findViewById(R.id.landmark);
		direction=(EditText) findViewById(R.id.direction);
		register_city=(EditText) findViewById(R.id.register_city);
		
		SharedPreferences get_city=getApplicationContext().getSharedPreferences("city",MODE_PRIVATE);
		// Falls back to "1" when no city is stored, so the suggestion requests below also use "1".
		String city=get_city.getString("city_id", "1");
		
		// Only "1" shows Vadodara; every other id, not only "2", shows Surat.
		if(city.equals("1"))
		{
			register_city.setText("Vadodara");
		}
		else
		{
			register_city.setText("Surat");
		}
		
		add_adr_btn = (Button) findViewById(R.id.add_adr_btn);
		
		// The area and pincode requests run independently and may finish in either order; each one
		// replaces only its own array.
		String URL = "http://beta.shop.example/index.php?route=api/customer/suggestionAreas&city_id="+city;
		new getAreas().execute(URL);
		
		String URL1 = "http://beta.shop.example/index.php?route=api/customer/suggestionPincodes&city_id="+city;
		new getPincodes().execute(URL1);
		
		// Without an "edit_address_id" extra the screen stays in add mode
		final Intent intent = getIntent();
		// A missing extra returns early, leaving edit_address_id at "0", so a later submit creates
		// a new address.
		try
		{
			get_address_id = intent.getStringExtra("edit_address_id");
			if(get_address_id == null) return;
			edit_address_id = get_address_id;
			
			heading_title.setText("Edit Address");
			add_adr_btn.setText("Edit Address");
			
			SharedPreferences pref=getApplicationContext().getSharedPreferences("customer_info",MODE_PRIVATE);
			// customer_id falls back to 0 when none is stored. Both ids are appended to the query
			// string as they are.
			String URL11 = "http://beta.shop.example/index.php?route=api/customer/getAddressInfo&address_id="+get_address_id+"&customer_id="+pref.getInt("customer_id", 0);
			new getAddressInfo().execute(URL11);
		}
		catch(Exception e)
		{
			Log.e("exception","sad");
		}

	}
	
	@Override
	public void onBackPressed() 
	{
		// Comes after super.onBackPressed, which finishes the activity, so the slide applies to
		// that closing transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	/**
	 * The View parameter lets this be bound as a click handler. Add and edit use the same request,
	 * and the server tells them apart by edit_address_id.
	 */
	public void addAddress(View v)
	{
		String URL = "https://beta.shop.example/index.php?route=api/customer/addAddress";
		new ReadJSONFeed().execute(URL);
	}
	
	// Alert dailogue box
	public void showAreaDialogue(View v)
	{
	   // The -1 start means nothing is preselected. area_array is read when the dialog is built,
	   // so it stays empty until getAreas has finished. Item clicks only move the check mark; the
	   // field changes on OK.
	   final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	   alertDialogBuilder.setTitle("Select Area");
	   alertDialogBuilder.setSingleChoiceItems(area_array,-1,
		   		new DialogInterface.OnClickListener() 
			    {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	
		            	
		            }
		     	});
	   	alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	   	{
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) 
	           {
	               int selectedPosition = ((AlertDialog)dialog).getListView().
	            		   getCheckedItemPosition();
	               // getCheckedItemPosition gives -1 when nothing is checked, for example when OK
	               // is pressed on an empty list, so the field keeps its text.
	               if (selectedPosition >= 0)
	               {
	            	   register_area.setText(area_array[selectedPosition]);
	               }
	           }
	   	});
	   
	   alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	   {
	
           @Override
           public void onClick(DialogInterface dialog, int whichButton) 
           {    
           		
           }
       	});
	   alertDialogBuilder.show();
	}
	
	// Alert dailogue box
	public void showPincodeDialogue(View v)
	{
	   // Works like the area picker, but over pincode_array, which stays empty until getPincodes
	   // has finished.
	   final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	   alertDialogBuilder.setTitle("Select Pincodes");
	   alertDialogBuilder.setSingleChoiceItems(pincode_array,-1,
		   		new DialogInterface.OnClickListener() 
			    {
		            @Override
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	
		            	
		            }
		     	});
	   	alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	   	{
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) 
	           {
	               int selectedPosition = ((AlertDialog)dialog).getListView().
	            		   getCheckedItemPosition();
	               // Nothing checked gives -1, and the pincode field is left as it was.
	               if (selectedPosition >= 0)
	               {
	            	   register_pincode.setText(pincode_array[selectedPosition]);
	               }
	           }
	   	});
	   
	   alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	   {
	
           @Override
           public void onClick(DialogInterface dialog, int whichButton) 
           {    
           		
           }
       	});
	   alertDialogBuilder.show();
	}
	
	/**
	 * Posts the whole form on a background thread, then reads the JSON reply on the UI thread to
	 * either show a field message or close the screen.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String>
	{
		ProgressDialog dialog1;
		@Override
		protected void onPreExecute() {
            // Being cancelable lets the user dismiss the spinner, but the request keeps running
            // and onPostExecute still handles the reply.
            dialog1 = ProgressDialog.show(AddAddress.this, "","Please wait...", true);
			dialog1.setCancelable(true);
        } 
	  @Override
	  protected String doInBackground(String... urls) 
	  {
	        HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			
			int radioButtonID = address_type.getCheckedRadioButtonId();
			View radioButton = address_type.findViewById(radioButtonID);
			// indexOfChild gives the button's position within the group, so the first button sends
			// "0". With nothing checked, no child is found and the index is -1, which is sent as
			// it is.
			int idx = address_type.indexOfChild(radioButton);
			Log.e("index",idx+"");
			
			int radioButtonID1 = default_group.getCheckedRadioButtonId();
			View radioButton1 = address_type.findViewById(radioButtonID1);
			int idx1 = address_type.indexOfChild(radioButton1);
			Log.e("index",idx1+"");
			
			SharedPreferences pref=getApplicationContext().getSharedPreferences("customer_info",MODE_PRIVATE);
			
			// The id comes from the displayed city text, so a city filled in by getAddressInfo
			// also decides it.
			if(register_city.getText().toString().equals("Surat"))
			{
				send_city_id="2";
			}
			

			
			// The names come from the "customer_info" preferences, the address fields from the
			// form, and "address_add" and "zone" are fixed values.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("firstname", pref.getString("first_name", "")));
			nameValuePairs.add(new BasicNameValuePair("lastname", pref.getString("last_name", "")));
			nameValuePairs.add(new BasicNameValuePair("city", register_city.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("city_id", send_city_id));
			nameValuePairs.add(new BasicNameValuePair("address", register_address.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("landmark", landmark.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("direction", direction.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("area",register_area.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("pincode",register_pincode.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("type",idx+""));
			nameValuePairs.add(new BasicNameValuePair("address_add","1"));
			nameValuePairs.add(new BasicNameValuePair("default_address",idx1+""));
			nameValuePairs.add(new BasicNameValuePair("customer_id",pref.getInt("customer_id", 0)+""));
			nameValuePairs.add(new BasicNameValuePair("edit_address_id",edit_address_id));
			nameValuePairs.add(new BasicNameValuePair("zone","Gujarat,India"));
			
			
			
		    try {
				// On an encoding failure the post goes out without a body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try 
			{
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200, or any exception, leaves builder empty. onPostExecute
				// then gets "", its JSON parse fails, and the "error" toast is shown.
				if (statusCode == HttpStatus.SC_OK) 
				{
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					// Lines are joined without separators, which is harmless for parsing JSON.
					while ((line = reader.readLine()) != null) 
					{
						builder.append(line);
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		
			return builder.toString();
	  }
	  @Override
	  protected void onPostExecute(String result) 
	  {
			try 
			{	
				// The spinner is dismissed before parsing so it closes even when the reply is
				// unusable.
				dialog1.dismiss();
				JSONArray jArray = new JSONArray(result);
				// The reply must be a JSON array whose first object carries one message per field;
				// an empty message means that field passed.
				JSONObject obj = jArray.getJSONObject(0);
				
				
				// Only the first non-empty message is shown, checked in the order address,
				// landmark, area, pincode. For example, when both landmark and pincode have
				// messages, only the landmark one appears. getString throws if a key is missing,
				// which ends in the "error" toast.
				if(obj.getString("address").length() > 0)
				{
					Toast.makeText(getBaseContext(),obj.getString("address"), Toast.LENGTH_LONG).show();
				}
				else if(obj.getString("landmark").length() > 0)
				{
					Toast.makeText(getBaseContext(),obj.getString("landmark"), Toast.LENGTH_LONG).show();
				}
				else if(obj.getString("area").length() > 0)
				{
					Toast.makeText(getBaseContext(),obj.getString("area"), Toast.LENGTH_LONG).show();
				}
				else if(obj.getString("pincode").length() > 0)
				{
					Toast.makeText(getBaseContext(),obj.getString("pincode"), Toast.LENGTH_LONG).show();
				}
				else
				{
					// The screen finishes only on success, so after a field message the user can
					// correct the form and submit again.
					if(edit_address_id.equals("0"))
					{
						Toast.makeText(getBaseContext(),"Address Successfully Added", Toast.LENGTH_LONG).show();
						finish();
					}
					else
					{
						Toast.makeText(getBaseContext(),"Address Successfully Updated", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
	  }
	}

	/**
	 * Fetches one stored address and copies its fields into the form. It runs only in edit mode,
	 * alongside the two suggestion requests.
	 */
	private class getAddressInfo extends AsyncTask<String, String, String>
	{
		ProgressDialog dialog1;
		@Override
		protected void onPreExecute() 
		{
			dialog1 = ProgressDialog.show(AddAddress.this, "","Please wait...", true);
			dialog1.setCancelable(true);
		}
		@Override
		protected String doInBackground(String... urls) 
		{
			// Reads the body the same way ReadJSONFeed does; a failure yields "", which the JSON
			// parse in onPostExecute turns into the "error" toast.
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
	
			try 
			{
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) 
				{
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) 
					{
						builder.append(line);
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return builder.toString();
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				dialog1.dismiss();
				Log.e("result",result);
				JSONArray jArray = new JSONArray(result);
				JSONObject obj = jArray.getJSONObject(0);
				
				// The server's "address_2" goes into the landmark field, which ReadJSONFeed posts
				// back under "landmark".
				register_address.setText(obj.getString("address_1"));
				landmark.setText(obj.getString("address_2"));
				direction.setText(obj.getString("direction"));
				register_area.setText(obj.getString("area"));
				register_pincode.setText(obj.getString("pincode"));
				// Overwrites the city set from preferences, so at submit time the stored address's
				// city decides send_city_id.
				register_city.setText(obj.getString("city"));
				
				// "1" checks radio1 and any other value checks radio0.
				if(obj.getString("default_address").equals("1"))
				{
					default_group.check(R.id.radio1);
				}
				else
				{
					default_group.check(R.id.radio0);
				}
				
				// "0" checks radio0, "1" checks radio1, and any other value, including an
				// unexpected one, checks radio2.
				if(obj.getString("type").equals("0"))
				{
					address_type.check(R.id.radio0);
				}
				else if(obj.getString("type").equals("1"))
				{
					address_type.check(R.id.radio1);
				}
				else
				{
					address_type.check(R.id.radio2);
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces area_array with the "area_name" of each object in the reply. There is no progress
	 * dialog, so the form stays usable while this loads.
	 */
	private class getAreas extends AsyncTask<String, String, String>
	{
	
		@Override
		  protected void onPreExecute() {
	       }
	
		@Override
		protected String doInBackground(String... urls) 
		{
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
	
			try 
			{
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) 
				{
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) 
					{
						builder.append(line);
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return builder.toString();
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				// An empty or failed reply does not parse, so area_array keeps its previous
				// contents, which are empty on first load, and an "error" toast appears.
				JSONArray jArray = new JSONArray(result);
				// The array is sized from the reply, so the picker lists exactly one entry per
				// returned object.
				area_array = new String[jArray.length()];
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject obj= jArray.getJSONObject(i);
					area_array[i] = obj.getString("area_name");
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Does the same as getAreas, but fills pincode_array from the "pincode" key of each returned
	 * object.
	 */
	private class getPincodes extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			Log.e("sdsdaa","SDasdsa");
		}
		@Override
		protected String doInBackground(String... urls) 
		{
			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
	
			try 
			{
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) 
				{
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) 
					{
						builder.append(line);
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return builder.toString();
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				// A failed fetch gives "", which does not parse, so pincode_array keeps its
				// previous contents and an "error" toast appears.
				JSONArray jArray = new JSONArray(result);
				pincode_array = new String[jArray.length()];
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject obj= jArray.getJSONObject(i);
					pincode_array[i] = obj.getString("pincode");
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getBaseContext(),"error", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
