/*
 * Lists a customer's orders from a JSON array given to the two-argument constructor. Each
 * element's order_id, status, total and date_added are copied into four parallel arrays that feed
 * OrderAdapter. Tapping a row opens ActivityOrderInfo with that row's order_id. Only that
 * constructor sets the context and array, so a fragment made with the empty constructor creates no
 * view.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrdersFragment extends Fragment {


Context context;
    JSONArray jArray;
   public CustomerOrdersFragment()
   {
   }

   CustomerOrdersFragment(Context baseContext, JSONArray jArray)
    {
       context=baseContext;
       this.jArray = jArray;
    }

public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
	// Restored by the system without its data: the screen adds a filled one in its place
	if(context == null) return null;
    
	View view = inflater.inflate(R.layout.customer_order_fragment_layout,container, false);  
	
	// The four arrays share indices, so list position i maps to element i of jArray in each of
	// them.
	Integer []order_id=new Integer[jArray.length()];	  
    String []order_status=new String[jArray.length()];	  
    String []order_total=new String[jArray.length()];	  
    String []date_added=new String[jArray.length()];
    JSONObject jObject = null;
   
	// With an empty array the list gets no adapter or click listener, and the bare layout is
	// returned.
	if(jArray.length() > 0)
	{
		
	    for(int i = 0; i < jArray.length(); i++)
	    {
	    	// A JSON error on one element is only logged. That index's slots stay null while the
	    	// other rows still fill.
	    	try {
	    		
				jObject = jArray.getJSONObject(i);
				 
				 order_id[i] = jObject.getInt("order_id");
				 order_status[i] = jObject.getString("status");
				 order_total[i] = jObject.getString("total");
				 date_added[i] = jObject.getString("date_added");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    }
	    
	    ListView order_listview = ( ListView ) view.findViewById(R.id.order_listview);
	   OrderAdapter oa=new OrderAdapter(context,order_id,order_status,order_total,date_added);
	   order_listview.setAdapter(oa);
	   order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View itemView, int position,
				   long id) {

			   Intent order_details=new Intent(context,ActivityOrderInfo.class);
			   // The list position indexes order_id directly, which holds because the adapter was
			   // built from these same arrays.
			   order_details.putExtra("order_id", order_id[position]);
			   startActivity(order_details);
		   }

	   });
		 }
    return view;
}
}
