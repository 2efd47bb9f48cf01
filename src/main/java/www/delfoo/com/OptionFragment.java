package www.delfoo.com;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one input widget per entry of "product_option" and keeps parallel arrays indexed by that
 * entry's position i. The inner arrays are indexed by value position j, so oc, op,
 * option_value_name and compare_option_id always have the same length for a given i.
 */
public class OptionFragment extends Fragment {
	View view;
	Context context;
	RadioGroup rg[];
	RadioButton rb[];
	TextView option_heading[];
	String option_value_name[][];
	Spinner option_spinner[];
	EditText option_textarea[];
	EditText option_text[];
	CheckBox oc[][];
	Integer op[][];
	Integer compare_option_id[][];
	JSONArray jArray;
	
	public OptionFragment() {
	}

	/**
	 * The context is used to create every widget in onCreateView. jArray is read there, so both
	 * must be set before the view is built.
	 */
	OptionFragment(Context c,JSONArray jArray) {
		this.context = c;
		this.jArray = jArray;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restored by the system without its data: the screen adds a filled one in its place
		if(context == null) return null;
		
		
		view = inflater.inflate(R.layout.product_option_radio_layout, container, false);
		
		try {
			// Only the first object of jArray is read. Its "product_option" array decides how many
			// options are shown.
			JSONArray option_array = jArray.getJSONObject(0).getJSONArray("product_option");
			
			// Every per-option array is sized to the option count. An entry whose "type" matches
			// none of the branches below keeps null in every array.
			rg = new RadioGroup[option_array.length()];
			option_spinner = new Spinner[option_array.length()];
			option_textarea = new EditText[option_array.length()];
			option_text = new EditText[option_array.length()];
			option_heading = new TextView[option_array.length()];
			option_value_name = new String[option_array.length()][];
			compare_option_id = new Integer[option_array.length()][];
			oc = new CheckBox[option_array.length()][];
			op = new Integer[option_array.length()][];
			
			LinearLayout linear_layout = (LinearLayout) view.findViewById(R.id.option_parent_layout_11);

			for(int i=0; i<option_array.length(); i++){
				
				JSONObject option_object = option_array.getJSONObject(i);
				
				if(option_object.getString("type").equals("radio")){
					
					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#000000"));
					option_heading[i].setId(option_object.getInt("option_id"));
					
					rg[i] = new RadioGroup(context);
					rg[i].setOrientation(RadioGroup.VERTICAL);
					// The heading above uses the same id as the group. For a radio option,
					// findViewById with the option id therefore returns the heading first.
					rg[i].setId(Integer.parseInt(option_object.getString("option_id")));
					JSONArray option_value_array = option_object.getJSONArray("option_value");
					
					// rb is replaced for every radio option, so it holds only the buttons of the
					// latest one. getOptionValues finds the checked button through the view
					// instead.
					rb = new RadioButton[option_value_array.length()];
					oc[i] = new CheckBox[option_value_array.length()];
					op[i] = new Integer[option_value_array.length()];
					option_value_name[i] = new String[option_value_array.length()];
					compare_option_id[i] = new Integer[option_value_array.length()];
					for(int j=0; j<option_value_array.length(); j++){
						
						// Each value stores its parent's option id, so getOptionValues can filter
						// checkbox values one by one. For example, option 7 with three values
						// gives {7, 7, 7}.
						compare_option_id[i][j] = Integer.parseInt(option_object.getString("option_id"));
						
						oc[i][j] = new CheckBox(context);
						// These checkboxes keep oc[i] non-null for radio options. They are never
						// added to the layout, so they stay unchecked and add nothing in the
						// checkbox pass. op[i] stays null here, but only checked boxes read it.
						oc[i][j].setId(0);
						JSONObject option_value_object = option_value_array.getJSONObject(j);
						rb[j] = new RadioButton(context);
						rb[j].setText(option_value_object.getString("name").trim());
						rb[j].setTextSize(11);
						rb[j].setId(option_value_object.getInt("option_value_id"));
						rb[j].setTextColor(Color.parseColor("#000000"));
						rb[j].setId(Integer.parseInt(option_value_object.getString("option_value_id")));
						rb[j].setButtonDrawable(R.drawable.radio_button);
						rg[i].addView(rb[j]);								
						option_value_name[i][j] = option_value_object.getString("name").trim();
						
					}
					
					linear_layout.addView(option_heading[i]);
					linear_layout.addView(rg[i]);
					
				} else if(option_object.getString("type").equals("checkbox")){
					
					rg[i] = new RadioGroup(context);
					// A placeholder group with id 0 keeps rg[i] non-null, so the radio pass in
					// getOptionValues can call getId on every entry.
					rg[i].setId(0);
					
					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#000000"));
					option_heading[i].setId(option_object.getInt("option_id"));
					
					JSONArray option_value_array = option_object.getJSONArray("option_value");
					
					oc[i] = new CheckBox[option_value_array.length()];
					op[i] = new Integer[option_value_array.length()];
					option_value_name[i] = new String[option_value_array.length()];
					compare_option_id[i] = new Integer[option_value_array.length()];
					
					linear_layout.addView(option_heading[i]);
					for(int j=0; j<option_value_array.length(); j++){
						
						compare_option_id[i][j] = Integer.parseInt(option_object.getString("option_id"));
						JSONObject option_value_object = option_value_array.getJSONObject(j);
						oc[i][j]= new CheckBox(context);
						 // The string "false" means the value has no price. Otherwise the label
						 // carries it: name "Large", prefix "+", price "5" gives "Large  [ +5 ]".
						 if(!option_value_object.getString("price").equals("false")){
							 oc[i][j].setText(option_value_object.getString("name").trim()+" "+" [" + " "+ option_value_object.getString("price_prefix") + option_value_object.getString("price") + " ]");
						 } else {
							 oc[i][j].setText(option_value_object.getString("name").trim());
						 }
						 
						oc[i][j].setBackgroundColor(Color.parseColor("#999999"));
						oc[i][j].setTextColor(Color.parseColor("#000000"));
						oc[i][j].setTextSize(11);
						oc[i][j].setId(option_value_object.getInt("option_value_id"));
						oc[i][j].setId(Integer.parseInt(option_value_object.getString("option_value_id")));
						if(option_value_object.getString("price").equals("false")){
							op[i][j] = 0;
						} else {
							// getInt throws JSONException when the price is not numeric. That ends
							// the whole build at this option.
							op[i][j] = option_value_object.getInt("price");
						}
						option_value_name[i][j] = option_value_object.getString("name").trim();

						linear_layout.addView(oc[i][j]);
					
					}
					
				} else if(option_object.getString("type").equals("select")){
					
					rg[i] = new RadioGroup(context);
					rg[i].setId(0);
					
					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#000000"));
					option_heading[i].setId(option_object.getInt("option_id"));
					
					JSONArray option_value_array = option_object.getJSONArray("option_value");
					
					oc[i] = new CheckBox[option_value_array.length()];
					op[i] = new Integer[option_value_array.length()];
					option_value_name[i] = new String[option_value_array.length()];
					compare_option_id[i] = new Integer[option_value_array.length()];
					
					linear_layout.addView(option_heading[i]);
					
					ArrayList<String> array_list = new ArrayList<String>();
					
					for(int j=0; j<option_value_array.length(); j++){
						
						// array_list is filled in the same order as op[i]. The spinner's selected
						// position therefore indexes op[i] directly.
						compare_option_id[i][j] = Integer.parseInt(option_object.getString("option_id"));
						
						 JSONObject option_value_object = option_value_array.getJSONObject(j);
							if(!option_value_object.getString("price").equals("false")){
									op[i][j] = option_value_object.getInt("price");
									array_list.add(option_value_object.getString("name").trim()+" "+" [" + " "+ option_value_object.getString("price_prefix") + option_value_object.getString("price") + " ]");
								} else {
									op[i][j] = 0;
									array_list.add(option_value_object.getString("name").trim());
								}
							option_value_name[i][j] = option_value_object.getString("name").trim();
					}
					
					
					
				    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, array_list);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					
					// Each select option keeps its own spinner at index i, as textarea and text
					// options keep their fields.
					option_spinner[i] = new Spinner(context);
					option_spinner[i].setId(Integer.parseInt(option_object.getString("option_id")));
					option_spinner[i].setAdapter(dataAdapter);
					
					linear_layout.addView(option_spinner[i]);

				} else if(option_object.getString("type").equals("textarea")){
					
					rg[i] = new RadioGroup(context);
					rg[i].setId(0);
					
					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#000000"));
					option_heading[i].setId(option_object.getInt("option_id"));
					linear_layout.addView(option_heading[i]);
					
					option_textarea[i] = new EditText(context);
					option_textarea[i].setId(Integer.parseInt(option_object.getString("option_id")));
					
					option_textarea[i].setBackgroundResource(R.drawable.edittext_border);
					option_textarea[i].setHint("Your Message..");
					option_textarea[i].setTextColor(Color.parseColor("#000000"));
					option_textarea[i].setTextSize(11);
					linear_layout.addView(option_textarea[i]);
					
				} else if(option_object.getString("type").equals("text") || option_object.getString("type").equals("datetime")){
					
					rg[i] = new RadioGroup(context);
					rg[i].setId(0);
					
					option_heading[i] = new TextView(context);
					option_heading[i].setText(option_object.getString("name"));
					option_heading[i].setTextColor(Color.parseColor("#000000"));
					option_heading[i].setId(option_object.getInt("option_id"));
					linear_layout.addView(option_heading[i]);
					
					option_text[i] = new EditText(context);
					option_text[i].setId(Integer.parseInt(option_object.getString("option_id")));
					option_text[i].setBackgroundResource(R.drawable.edittext_border);
					option_text[i].setHint("Your Message..");
					option_text[i].setTextSize(11);
					option_text[i].setTextColor(Color.parseColor("#000000"));
					linear_layout.addView(option_text[i]);
					
				}
				
			}
			
		} catch (JSONException e) {
			// Options added before the failing one stay in the layout. Later ones are never built,
			// and their array entries stay null.
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * Returns six strings per selected value, in this order: option name, option id, value name,
	 * value id, price, type. The list is empty when nothing matches confirm_option_id or the
	 * matching text field is empty. This must run after onCreateView, because the arrays are null
	 * before it. For select, textarea and text, position must be the option's index in
	 * "product_option".
	 */
	public ArrayList<String> getOptionValues(int position, String type, int confirm_option_id) throws JSONException{
		
		String option_name, option_value, option_type;
		int option_id, option_value_id, option_price;
		
		ArrayList<String> arrayList = new ArrayList<String>();
		
		if(type.equals("radio")){
			for(int i=0; i<rg.length; i++){
				// The inner if only runs when the group's id equals confirm_option_id. An option of
				// a type no branch builds has no group.
				if(rg[i] != null && rg[i].getId() == confirm_option_id)
				if(rg[i].getCheckedRadioButtonId() != -1){
					
					option_name = option_heading[i].getText().toString();// Here we are getting the OPTION NAME
					option_id = option_heading[i].getId(); // Here we are getting the OPTION ID
					Log.e("option name", option_name);
					// The button is looked up in its own group, as a heading elsewhere may share its id
					option_value = ((RadioButton) rg[i].findViewById(rg[i].getCheckedRadioButtonId())).getText().toString(); // Here we are getting the OPTION VALUE NAME
					option_value_id = ((RadioButton) rg[i].findViewById(rg[i].getCheckedRadioButtonId())).getId(); // Here we are getting the OPTION VALUE ID
					// Radio prices are never read, so they are always reported as 0.
					option_price = 0;
					option_type = "radio";
					Log.e("option value", option_value);
					arrayList.add(option_name);
					arrayList.add(option_id+"");
					arrayList.add(option_value);
					arrayList.add(option_value_id+"");
					arrayList.add(option_price+"");
					arrayList.add(option_type);
				}
			}
		}
		if(type.equals("checkbox")){
			for(int i=0; i<oc.length; i++){
				// text and textarea options have no value arrays
				if(oc[i] == null) continue;
				option_name = option_heading[i].getText().toString(); // Here we are getting the OPTION NAME
				option_id = option_heading[i].getId(); // Here we are getting the OPTION ID
				for(int z=0; z<oc[i].length; z++){
					// The filter is applied per value, using the option id stored for that value.
					if(compare_option_id[i][z] == confirm_option_id)
					if(oc[i][z].isChecked()){
						option_value = option_value_name[i][z]; // Here we are getting the OPTION VALUE NAME
						option_value_id = oc[i][z].getId(); // Here we are getting the OPTION VALUE ID
						option_price = op[i][z];
						option_type = "checkbox";
						
						arrayList.add(option_name);
						arrayList.add(option_id+"");
						arrayList.add(option_value);
						arrayList.add(option_value_id+"");
						arrayList.add(option_price+"");
						arrayList.add(option_type);
					}
				}
			}
		}
		if(type.equals("select")){
			if(option_spinner[position].getId() == confirm_option_id){
				option_name = option_heading[position].getText().toString();// Here we are getting the OPTION NAME
				option_id = option_heading[position].getId(); // Here we are getting the OPTION ID
				option_value = option_spinner[position].getSelectedItem().toString(); // Here we are getting the OPTION VALUE NAME
				// The spinner lists values in the same order as "option_value" and op[position], so
				// the selected position gives that value's id and price.
				option_value_id = jArray.getJSONObject(0).getJSONArray("product_option").getJSONObject(position)
						.getJSONArray("option_value").getJSONObject(option_spinner[position].getSelectedItemPosition()).getInt("option_value_id"); // Here we are getting the OPTION VALUE ID
				option_price = op[position][option_spinner[position].getSelectedItemPosition()];
				option_type = "select";
				Log.e("option value", option_value);
				
				arrayList.add(option_name);
				arrayList.add(option_id+"");
				arrayList.add(option_value);
				arrayList.add(option_value_id+"");
				arrayList.add(option_price+"");
				arrayList.add(option_type);
			}
		}
		if(type.equals("textarea")){
			if(option_textarea[position].getId() == confirm_option_id && option_textarea[position].getText().length() > 0){
				option_name = option_heading[position].getText().toString(); // Here we are getting the OPTION NAME
				option_id = option_heading[position].getId(); // Here we are getting the OPTION ID
				option_value = option_textarea[position].getText().toString(); // Here we are getting the OPTION VALUE NAME
				option_value_id = option_textarea[position].getId(); // Here we are getting the OPTION VALUE ID
				option_price = 0;
				option_type = "textarea";
				Log.e("option value", option_value);
				
				arrayList.add(option_name);
				arrayList.add(option_id+"");
				arrayList.add(option_value);
				arrayList.add(option_value_id+"");
				arrayList.add(option_price+"");
				arrayList.add(option_type);
			}
		}
		if(type.equals("text") || type.equals("datetime")){
			if(option_text[position].getId() == confirm_option_id && option_text[position].getText().length() > 0){
				option_name = option_heading[position].getText().toString();// Here we are getting the OPTION NAME
				option_id = option_heading[position].getId(); // Here we are getting the OPTION ID
				option_value = option_text[position].getText().toString(); // Here we are getting the OPTION VALUE NAME
				option_value_id = option_text[position].getId(); // Here we are getting the OPTION VALUE ID
				option_price = 0;
				// "datetime" options are reported with type "text".
				option_type = "text";
				Log.e("option value", option_value);
				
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
