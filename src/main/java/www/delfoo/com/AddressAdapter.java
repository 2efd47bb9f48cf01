/*
 * Turns an array of address strings into rows of address_list_layout, each showing the text beside
 * an icon and an edit button drawn with the bundled icon font. Every getView call inflates a new
 * row and looks up its views.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.TextView;

public class AddressAdapter extends ArrayAdapter<String> implements Filterable
{

	/**
	 * Keeps the array it was given; the rows themselves are filled through getItem.
	 */
	String[] address ;
	private Context context;

	public AddressAdapter(Context context, String[] values) 
	{
		super(context, R.layout.address_list_layout,values);
		this.context = context;
		this.address = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.address_list_layout, parent, false);
		
		TextView address_value = (TextView) rowView.findViewById(R.id.address_value_11);
		// getItem reads from the array given to the superclass, which is the same array held in
		// address.
		address_value.setText(getItem(position));
		
		Typeface font_awesome = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf" );
		TextView address_list_address_icon = (TextView) rowView.findViewById(R.id.address_list_address_icon);
		address_list_address_icon.setTypeface(font_awesome);
		
		Button edit_address_btn = (Button) rowView.findViewById(R.id.edit_address_btn);
		edit_address_btn.setTypeface(font_awesome);
		
		return rowView;
	}
	
	@Override
	public long getItemId(int position) 
	{
	    // The id is just the row position, so an item's id changes whenever the items before it
	    // change.
	    return position;
	}

}
