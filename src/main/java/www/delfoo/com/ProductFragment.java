/*
 * Fragment that shows the product name and description taken from the first object of the JSON
 * array it is given; the owning screen builds it with that array and adds it to its header
 * container.
 */
package www.delfoo.com;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {
	Context context;
	JSONArray jArray;
	/**
	 * Used when the system recreates the fragment; context and jArray stay null then.
	 */
	public ProductFragment()
	{
	}

	/**
	 * Keeps the context and the product array for onCreateView to read.
	 */
	ProductFragment(Context c,JSONArray jArray)
	{
		context=c;
		this.jArray=jArray;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// Restored by the system without its data: the screen adds a filled one in its place
			if(context == null) return null;
			View v = inflater.inflate(R.layout.product_fragment_layout, container,false);
			TextView product_name=(TextView)v.findViewById(R.id.product_name_value);
			TextView product_dec=(TextView)v.findViewById(R.id.description_value);
			try {
				// Only the first object is read, matching how the owning screen reads the same
				// reply.
				JSONObject json_data = jArray.getJSONObject(0);
				product_name.setText(json_data.getString("product_name"));
				product_dec.setText(json_data.getString("product_description"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return v;
	}
	
}
