/*
 * Shows one order per row: getView inflates a new row on every call and fills it from four
 * parallel arrays indexed by position. The superclass is given the status array, so its length
 * sets the row count, and the id, total and date arrays must be at least that long. Only the
 * status cell gets a colour that depends on the data.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

/**
 * Custom Adapter class to display the orders 
 * 
 */
public class OrderAdapter extends ArrayAdapter<String> implements Filterable {

	private Context context;
	String order_status[], order_total[], date_added[];
	Integer order_id[];

	
	public OrderAdapter(Context context, Integer oid[], String os[], String ot[], String dadded[]) {
		super(context, R.layout.order_list_layout, os);
		this.context = context;
		this.order_id = oid;
		this.order_status = os;
		this.order_total = ot;
		this.date_added = dadded;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView;
		LayoutInflater layout_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = layout_inflater.inflate(R.layout.order_list_layout, parent, false);
		
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		
		TextView order_id_value = (TextView) rowView.findViewById(R.id.order_id_value);
		order_id_value.setText("Order id: " + order_id[position]);
		
		String color_code = "#C24836";
		// The match is exact and case-sensitive: only "Delivered" turns the status green, and
		// every other status keeps the red default.
		if(order_status[position].equals("Delivered")){
			color_code = "#7aca2b";
		}
		
		TextView order_status_value = (TextView) rowView.findViewById(R.id.order_status_value);
		order_status_value.setText(order_status[position]);
		order_status_value.setBackgroundColor(Color.parseColor(color_code));
		
		TextView order_total_value = (TextView) rowView.findViewById(R.id.order_total_value);
		order_total_value.setTypeface(font);
		// append keeps the text the layout already gives this view and adds the total after one
		// space, all drawn with the icon font set just above.
		order_total_value.append(" "+ order_total[position]);
		
		TextView order_list_order_icon = (TextView) rowView.findViewById(R.id.order_list_order_icon);
		order_list_order_icon.setTypeface(font);
		
		TextView view_order = (TextView) rowView.findViewById(R.id.view_order);
		view_order.setTypeface(font);
				
		return rowView;
	}
	
	@Override
	public long getItemId(int position) {
		// The item id is the row position, not the order id held in order_id.
		return position;
	}
	
}
