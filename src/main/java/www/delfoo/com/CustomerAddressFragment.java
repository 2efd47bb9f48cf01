/*
 * Lists a customer's saved addresses from a JSON array handed in by the creating screen, and lets
 * the user add, edit or delete them. onCreateView turns each array entry into one display line and
 * a parallel address id. A tap opens AddAddress with that id, and a long press confirms and sends
 * a delete request. After a delete the entry is removed from the same array and the fragment is
 * detached and reattached, so onCreateView runs again and rebuilds both arrays from what remains.
 */
package www.delfoo.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddressFragment extends Fragment {

	/**
	 * Set only by the two-argument constructor; jArray is kept by reference, so deletions here
	 * change the array the caller passed in.
	 */
	Context context;
	JSONArray jArray;
	AddressAdapter aa;
	
	public CustomerAddressFragment() {
	}

	CustomerAddressFragment(Context baseContext, JSONArray jArray) {
		this.context = baseContext;
		this.jArray = jArray;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		View view = inflater.inflate(R.layout.customer_address_fragment_layout, container, false);
		Button add_new_address = (Button) view.findViewById(R.id.add_new_address);
		add_new_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent adr_activity = new Intent(context, AddAddress.class);
				startActivity(adr_activity);
			}
		});
		// An empty array skips all list setup, leaving only the add button active.
		int length = jArray.length();
		try {
			if(length > 0) {
				final String[] customer_address = new String[jArray.length()];
				final String[] address_id = new String[jArray.length()];
				if(jArray.length() > 0) {
					for(int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						// Entry i fills customer_address[i] and address_id[i], so a list position
						// doubles as the index in the handlers below; a missing key makes
						// getString throw, and the catch skips the adapter entirely.
						customer_address[i] = jObject.getString("firstname") + " " +jObject.getString("lastname") +" ," + jObject.getString("address_1") + "," + jObject.getString("landmark") + " ," + jObject.getString("area") + " -" + jObject.getString("pincode") + " ," + jObject.getString("city") + "," + jObject.getString("country");
						address_id[i] = jObject.getString("address_id");
					}
					
					final ListView address_listview = (ListView) view.findViewById(R.id.address_listview);
					aa = new AddressAdapter(context, customer_address);
					address_listview.setAdapter(aa);
					address_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					    @Override
					    public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, final int pos, final long id) {
					        new AlertDialog.Builder(getActivity())
					        .setMessage("Delete Address?")
					        .setCancelable(false)
					        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					        	// Yes builds the delete URL from the pressed row's address id and
					        	// the customer_id saved in preferences, which is 0 when none is
					        	// stored.
					        	public void onClick(final DialogInterface dialog, final int id) {
					        		new AsyncTask<String, String, String>() {
					        			// doInBackground catches any failure and always returns
					        			// null, so onPostExecute removes the row whatever the
					        			// request did.
					        			protected String doInBackground(String... urls) {
					        				try {
					        					new DefaultHttpClient().execute(new HttpPost(urls[0]));
					        				} catch (Exception e) {
					        					e.printStackTrace();
					        				}
					        				return null;
					        			}
					        			protected void onPostExecute(String result) {
					        				// Drop the row: the view is rebuilt from the shortened list.
					        				jArray.remove(pos);
					        				// With three addresses, deleting position 1 leaves
					        				// two, and the old entry 2 is rebuilt as position 1
					        				// together with its own id.
					        				getFragmentManager().beginTransaction().detach(CustomerAddressFragment.this).attach(CustomerAddressFragment.this).commit();
					        			}
					        		}.execute("http://beta.tastiva.example/index.php?route=api/customer/deleteAddress&address_id="+address_id[pos]+"&customer_id="+context.getSharedPreferences("customer_info", Context.MODE_PRIVATE).getInt("customer_id", 0));
					        	}
					        })
					        .setNegativeButton("No", new DialogInterface.OnClickListener() {					                
					        	public void onClick(final DialogInterface dialog, final int id) {
					        		dialog.cancel();
					        	}
					        }).show();
					        // Returning true consumes the long press, so the item click below does
					        // not also fire.
					        return true;
					    }
					});
					
					address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							view.getFocusables(position);
							view.setSelected(true);
							Log.e("Vendor Name", address_id[position]+" clicked.");
							Intent edit_address = new Intent(getActivity(), AddAddress.class);
							// AddAddress gets the row's id under edit_address_id, while the add
							// button starts it with no extra.
							edit_address.putExtra("edit_address_id", address_id[position]);
							startActivity(edit_address);
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}
}
