/*
 * Shows each object of a JSON array of addresses as one row, joining its fields into a single line
 * of text. The icon font is loaded once in the constructor and applied to two text views in every
 * row. getItem and getItemId both return the position, so callers read the address data from the
 * array itself.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAdrAdapter extends BaseAdapter {

	Context context;
	JSONArray all_address;
	Typeface font;
	
	SelectAdrAdapter(Context c, JSONArray all_address){
		this.context=c;
		this.all_address = all_address;
		 // Loaded once here rather than for every row.
		 font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		
	}
	
	@Override
	public int getCount() {
		// The count follows the array's length at the time of the call.
		return all_address.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View selectView = li.inflate(R.layout.select_adr_layout, parent, false);
		
		 try {
			JSONObject adr_object = all_address.getJSONObject(position);
			
			TextView select_adr_icon = (TextView) selectView.findViewById(R.id.select_adr_icon);
			TextView select_adr_value = (TextView) selectView.findViewById(R.id.select_adr_value);
			TextView selct_check = (TextView) selectView.findViewById(R.id.selct_check);
			select_adr_icon.setTypeface(font);
			select_adr_value.setText(adr_object.getString("address_1")+","+adr_object.getString("landmark")+","+adr_object.getString("area")+"-"+adr_object.getString("postcode")
					+","+adr_object.getString("city")+","+adr_object.getString("zone")+" "+adr_object.getString("country"));
			selct_check.setTypeface(font);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return selectView;
	}

}
