package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsAdapter extends BaseAdapter{

	    JSONArray jArray;
	    Context context;

	    Typeface font;
	    /**
	     * Loads the typeface once per adapter rather than once per row.
	     */
	    DealsAdapter(Context c,JSONArray array){

	    	context=c;
	    	jArray=array;

	        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf"); 
	    }


	    @Override
	    public int getCount() {
	        return jArray.length();
	    }

	    /**
	     * Returns the position, not the JSON element; Deals reads its own array by position
	     * instead.
	     */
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
	        Holder holder;
	        LayoutInflater Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = convertView;
	        // A null convertView means a fresh row: inflate it, cache its children in a Holder and
	        // apply the icon font to deal_forward once.
	        if(convertView==null)
	        {
	        	holder=new Holder();
	            view= Inflater.inflate(R.layout.deal_template, null);
	        	
	            holder.vendor_image=(ImageView)view.findViewById(R.id.vendor_image);
	            holder.vendor_name_label = (TextView)view.findViewById(R.id.vendor_name_label);
	        	holder.deal_forward=(TextView)view.findViewById(R.id.deal_forward);
	        	holder.deal_count=(TextView)view.findViewById(R.id.deal_count);
	        	holder.deal_forward.setTypeface(font);
	            view.setTag(holder);
	        }
	        else
	        {
	        	// A recycled row already carries its Holder, so no lookups are needed.
	        	holder=(Holder) view.getTag();
	        }

	        JSONObject jObject;
	        try 
	        {
	        	 
				jObject = jArray.getJSONObject(position);
				 
			    holder.vendor_name_label.setText(jObject.getString("name"));
				
			    // setText replaces the recycled row's old text before append adds to it; a
			    // deal_count of "3" gives the glyph followed by " 3 Deals Available".
			    holder.deal_count.setText(R.string.icon_deal);
			    holder.deal_count.setTypeface(font);
			    holder.deal_count.append(" " + jObject.getString("deal_count") + " Deals Available");
			    
			    // The same drawable is shown while the logo loads and if loading fails.
			    Picasso.with(context).load(jObject.getString("logo")).error(R.drawable.no_delfoo).placeholder(R.drawable.no_delfoo).into(holder.vendor_image);
			   
			}
	        catch (JSONException e) 
	        {
				// On a missing key, fields set before it keep their new values; later ones keep
				// what the recycled view last showed.
				e.printStackTrace();
			}	               
	        return view;
	    }
	    
	    // This class is using for holding our view, that is increase the smoothness of our scroll.
	    class Holder
	    {
	    	ImageView vendor_image;
	    	TextView vendor_name_label,deal_forward,deal_count;
	    }
	    
	}
