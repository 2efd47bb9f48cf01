/*
 * Shows a product's taste choices. The screen that creates it passes a JSON array, and
 * onCreateView reads the "product_taste" list from its first element. With more than one taste,
 * the names fill a spinner. With exactly one, the spinner is removed and a text view holding that
 * name is added to taste_parent_layout12. JSON errors are logged, and the view is returned as far
 * as it was built.
 */
package www.delfoo.com;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class TasteFragment extends Fragment {
	/**
	 * Set only by the two-argument constructor; the no-argument one leaves this and jArray null.
	 */
	Context context;
	JSONArray jArray;

	public TasteFragment() {
	}

	TasteFragment(Context context, JSONArray jArray) {
		this.context = context;
		this.jArray = jArray;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		// / Inflating Layout
		View view = inflater.inflate(R.layout.product_multi_taste_layout,
				container, false);

		try {
			JSONArray taste_array = jArray.getJSONObject(0).getJSONArray(
					"product_taste");
			ArrayList<String> taste_list = new ArrayList<String>();
			// An empty list also takes the else branch, where getJSONObject(0) throws; the catch
			// then returns the layout with the spinner still in place.
			if (taste_array.length() > 1) {
				// Order is kept: [{"name":"Mild"},{"name":"Hot"}] lists Mild, then Hot.
				for (int i = 0; i < taste_array.length(); i++) {
					taste_list.add(taste_array.getJSONObject(i).getString(
							"name"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						R.layout.spinner_item, taste_list);
				// The closed spinner uses spinner_item, and the open list uses the platform
				// dropdown row.
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				Spinner taste_spinner = (Spinner) view
						.findViewById(R.id.taste_spinner);
				taste_spinner.setAdapter(adapter);
			} else {
				// Single taste: replace the spinner with a plain text view
				JSONObject taste_object = taste_array.getJSONObject(0);
				LinearLayout ll = (LinearLayout) view.findViewById(
						R.id.taste_parent_layout12);
				Spinner taste_spinner = (Spinner) view
						.findViewById(R.id.taste_spinner);
				ll.removeView(taste_spinner);
				TextView available_taste = new TextView(context);
				available_taste.setText(taste_object.getString("name"));
				// getDimension already returns pixels, so the size is given in PX; a scaled unit
				// would scale it a second time.
				available_taste.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.info_text));
				// Added at the end of the layout, after the other children that remain.
				ll.addView(available_taste);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}
}
