/*
 * Builds a list of checkboxes for a product's checkbox-type options and reports which values the
 * user ticked. onCreateView reads product_option from the first element of jArray. For each option
 * of type checkbox, it adds a heading and one checkbox per value to option_parent_layout_checkbox.
 * The arrays option_heading, oc, op and option_value_name share the option index i and the value
 * index j. getOptionValues reads them back, so it works only after onCreateView has run.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionCheckboxFragment extends Fragment {

	/**
	 * Indexed by the option's position in product_option. Entries for options that are not of type
	 * checkbox stay null.
	 */
	TextView[] option_heading;
	CheckBox[][] oc;
	String[][] option_value_name;
	Context context;
	JSONArray jArray;
	View view;
	/**
	 * Holds the price of each value as an int, or 0 where the server sends "false".
	 */
	Integer op[][];
	
    public OptionCheckboxFragment() {
    }

    /**
     * Takes the context used to create the widgets and the product JSON array. Only this
     * constructor sets context.
     */
    OptionCheckboxFragment(Context c,JSONArray jArray) {
        
        context =c;
        this.jArray = jArray;
        
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		
		view = inflater.inflate(R.layout.product_option_checkbox_layout, container, false);
		LinearLayout linear_layout = (LinearLayout) view.findViewById(R.id.option_parent_layout_checkbox);

		try {
			JSONArray option_array = jArray.getJSONObject(0).getJSONArray("product_option"); 

			option_heading = new TextView[option_array.length()];
			option_value_name = new String[option_array.length()][];
			oc = new CheckBox[option_array.length()][];
			op = new Integer[option_array.length()][];
			
			// The arrays are sized for all options, so an option of another type keeps null
			// entries and gets no views.
			for(int i=0; i<option_array.length(); i++) {
				JSONObject option_object = option_array.getJSONObject(i);
				
				if(option_object.getString("type").equals("checkbox")) {

					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#999999"));
					option_heading[i].setId(option_object.getInt("option_id"));
					
					JSONArray option_value_array = option_object.getJSONArray("option_value");
					oc[i] = new CheckBox[option_value_array.length()];
					op[i] = new Integer[option_value_array.length()];
					option_value_name[i] = new String[option_value_array.length()];
					
					linear_layout.addView(option_heading[i]);
					
					for(int j = 0; j<option_value_array.length(); j++) {

						JSONObject option_value_object = option_value_array.getJSONObject(j);
						oc[i][j] = new CheckBox(context);
					
						// Example: name "Large ", prefix "+" and price "2" give the label "Large
						// [ +2 ]", while a price of "false" shows just "Large".
						if(!option_value_object.getString("price").equals("false"))
						{
							oc[i][j].setText(option_value_object.getString("name").trim() + " " +  " [" + " " 
						    + option_value_object.getString("price_prefix") + option_value_object.getString("price") + " ]");
						}
						else
						{
							oc[i][j].setText(option_value_object.getString("name").trim());
						}
						oc[i][j].setTextColor(Color.parseColor("#000000"));
						
						oc[i][j].setTextSize(11);
						oc[i][j].setId(option_value_object.getInt("option_value_id"));
						oc[i][j].setTextColor(Color.parseColor("#000000"));
						oc[i][j].setId(Integer.parseInt(option_value_object.getString("option_value_id")));
						if(option_value_object.getString("price").equals("false"))
						{
						    op[i][j] = 0;
						}
						else
						{
							// getInt accepts a numeric string, so a decimal price such as "2.50"
							// is stored as 2.
							op[i][j] = option_value_object.getInt("price");
						}
						
						option_value_name[i][j] = option_value_object.getString("name").trim();
						linear_layout.addView(oc[i][j]);
						
					}
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}

	/**
	 * position must be the index of a checkbox option. For example, option "Extras" (id 5) with
	 * value "Cheese" (id 12, price 10) ticked gives [Extras, 5, Cheese, 12, 10, checkbox]. The
	 * list is empty when nothing is ticked.
	 */
	public ArrayList<String> getOptionValues(int position) throws JSONException
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		
		String option_name = option_heading[position].getText().toString();
		
		int option_id = option_heading[position].getId();
		
		// Each checked value adds six entries: name, id, value, value id, price, type
		for(int i = 0; i<oc[position].length; i++)
		{
			if(oc[position][i].isChecked())
			{
				String option_value = option_value_name[position][i];
				// The value id is read back from the checkbox's view id, which onCreateView set
				// from option_value_id.
				int option_value_id = oc[position][i].getId();
				int option_price = op[position][i];
				String option_type = "checkbox";
				
			    arrayList.add(option_name);
			    arrayList.add(option_id+"");
			    arrayList.add(option_value);
			    arrayList.add(option_value_id+"");
			    arrayList.add(option_price+"");
			    arrayList.add(option_type);
			}

		}
		 return arrayList;
		
	}
}
