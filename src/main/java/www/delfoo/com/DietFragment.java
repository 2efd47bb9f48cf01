/*
 * Shows the diet options of one product. It reads the "product_diet" array from the first object
 * of the JSON array given to the constructor. With two or more entries, their names fill a
 * drop-down; otherwise the drop-down is replaced by a black text label holding the single name.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietFragment extends Fragment {

	Context context;
	JSONArray jArray;

	public DietFragment() {
	}

	/**
	 * Only this constructor sets context and jArray; the no-argument one leaves them null, which
	 * onCreateView checks before doing any work.
	 */
	DietFragment(Context c, JSONArray jArray) {
		this.context = c;
		this.jArray = jArray;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		View view = inflater.inflate(R.layout.product_multi_diet_layout,
				container, false);
		try {

			// Only element 0 of jArray is read. If the array is empty or "product_diet" is
			// missing, a JSONException is thrown and caught below, and the inflated layout is
			// returned with its spinner left empty.
			JSONObject product_object = jArray.getJSONObject(0);
			JSONArray diet_array = product_object
					.getJSONArray("product_diet");
			JSONObject diet_object;
			ArrayList<String> diet_list = new ArrayList<String>();
			// Two or more entries use the spinner and exactly one uses a label. An empty diet
			// array also reaches the else branch, where getJSONObject(0) throws and the layout is
			// returned unchanged.
			if (diet_array.length() > 1) {
				for (int i = 0; i < diet_array.length(); i++) {
					diet_object = diet_array.getJSONObject(i);
					Log.e("Diet Name:", diet_object.getString("name"));
					diet_list.add(diet_object.getString("name"));
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.spinner_item, diet_list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner diet_spinner = (Spinner) view
						.findViewById(R.id.diet_spinner);
				diet_spinner.setAdapter(adapter);
			} else {
				JSONObject diet_name = diet_array.getJSONObject(0);
				Log.e("DIet", diet_name.getString("name"));

				LinearLayout ll = (LinearLayout) view
						.findViewById(R.id.diet_parent_layout_11);

				Spinner diet_spinner = (Spinner) view
						.findViewById(R.id.diet_spinner);
				// The spinner is taken out of the parent layout so that only the label shows; the
				// label is then appended at the end of ll.
				ll.removeView(diet_spinner);

				TextView available_diet_value = new TextView(context);
				available_diet_value.setText(diet_name.getString("name"));
				// COMPLEX_UNIT_PX is used because getDimension already converts the resource to
				// pixels.
				available_diet_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.info_text));
				available_diet_value.setTextColor(Color.parseColor("#000000"));

				ll.addView(available_diet_value);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

}
