/*
 * Turns an array of labels into grid cells, each with the label text and an icon glyph drawn in
 * the icon font. getView reuses recycled cells and caches their two TextViews as tags, then picks
 * the icon by position. The array order must therefore match the icon order in getView.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AccountAdapter extends BaseAdapter{
	private Context mContext;                    // Context
	/**
	 * Labels indexed by grid position; getCount and getItem read it directly.
	 */
	String [] items;
	
	public AccountAdapter(Context c,String [] items) {                         //Constructor to initialize values
	    mContext = c;
	    this.items=items;
	}
	@Override
	public int getCount()                                              // Return the count of the grid
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)                                    // Return the data according to position
		{
		return items[position];
		}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so the id passed to click listeners tells rows apart by nothing;
		// AccountActivity goes by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = convertView;
		
		//Load Custom Font from asset folder
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
	    if (v == null)
	    {
	    	v=inflater.inflate(R.layout.account_layout, parent,false);
	    	// Each child view is stored as a tag under its own id, so recycled cells skip
	    	// findViewById and only freshly inflated cells pay for the lookup.
	    	v.setTag(R.id.text_icon_1, v.findViewById(R.id.text_icon_1));
	    	v.setTag(R.id.text, v.findViewById(R.id.text));
	    }
	    
	   TextView name = (TextView) v.getTag(R.id.text);
	   TextView icon_name = (TextView) v.getTag(R.id.text_icon_1);
	   name.setText(items[position]);
	  
	   // Only positions 0 to 5 get an icon and the icon font; the six labels supplied by
	   // AccountActivity fill exactly this range.
	   if(position==0)
	   {
		   icon_name.setText(R.string.icon_inof1);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	   
	   if(position==1)
	   {
		   icon_name.setText(R.string.icon_cutlery);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	   
	   if(position==2)
	   {
		   icon_name.setText(R.string.icon_visit);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	   
	   if(position==3)
	   {
		   icon_name.setText(R.string.icon_trophy);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	   
	   if(position==4)
	   {
		   icon_name.setText(R.string.icon_setting);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	   
	   if(position==5)
	   {
		   icon_name.setText(R.string.icon_users);
		   //Set new Font to TextView item
		   icon_name.setTypeface(font);
	   }
	    
		return v;
	}
	
}
