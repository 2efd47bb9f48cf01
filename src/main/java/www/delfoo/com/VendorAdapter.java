/*
 * Backs a vendor list. getView fills a recycled row with the vendor's name, address, rating and
 * review count, a row of rupee icons whose length is the price range, the logo loaded by Picasso,
 * and one icon per diet. Rows read vendor_array_list, which matchVendorsFromQuery reassigns only
 * for an empty query. The count comes from the list size, and the item id is the row position.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VendorAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Backs getCount and getView. The constructor replaces this initial empty list with the
	 * caller's list, which is then shared by reference, not copied.
	 */
	ArrayList<Vendors> vendor_array_list = new ArrayList<Vendors>();
	ArrayList<Vendors> temp_vendor_array_list = new ArrayList<Vendors>();
	Typeface font;
	Typeface font1;

	public VendorAdapter(Context context, ArrayList<Vendors> vendor_array_list) {
		this.context = context;
		this.vendor_array_list = vendor_array_list;
		// Both fields start as the same list. Filtering returns a new list and changes neither, so
		// every query searches the constructor's whole list.
		this.temp_vendor_array_list = vendor_array_list;
		font = Typeface.createFromAsset(context.getAssets(),
				 "fonts/DroidSerif-Regular.ttf");
		font1 = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
	}

	/**
	 * This is a case-insensitive prefix match on the vendor name. Matches come from the
	 * constructor's list and are copied into new Vendors objects, and an empty query restores the
	 * constructor's list. A null query throws.
	 */
	public ArrayList<Vendors> matchVendorsFromQuery(String query) {
		
		ArrayList<Vendors> new_vendor_array_list = new ArrayList<Vendors>();
		// For example, the query "pi" matches "Pizza Place" and "PIE Shop" but not "Apple Pie",
		// because only the start of the name is compared.
		if (query.length() > 0) {

			for (int i = 0; i < vendor_array_list.size(); i++) {

				if (vendor_array_list.get(i).getName().toLowerCase()
						.startsWith(query.toLowerCase())) {

					Vendors v = new Vendors();
					v.setName(vendor_array_list.get(i).getName());
					v.setAddress(vendor_array_list.get(i).getAddress());
					v.setId(vendor_array_list.get(i).getId());
					v.setPriceRange(vendor_array_list.get(i).getPriceRange());
					v.setRating(vendor_array_list.get(i).getRating());
					v.setReview(vendor_array_list.get(i).getReview());
					v.setLogo(vendor_array_list.get(i).getLogo());
					v.setDiet(vendor_array_list.get(i).getDiet());
					new_vendor_array_list.add(v);
				}
			}

			return new_vendor_array_list;

		} else {

			vendor_array_list = temp_vendor_array_list;
			return vendor_array_list;
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 * diet_img is not looked up; it is reassigned to each new diet icon.
	 */
	class ViewHolder {
		TextView name;
	    TextView address;
	    TextView rating_btn;
	    TextView review_label;
	    ImageView image;
	    ImageView diet_img;
	    int position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only new rows inflate. A recycled row already carries its ViewHolder in its tag.
		if (convertView == null) {
			// inflate the layout
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vendor_list_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.vendor_name_label);
			holder.address = (TextView) convertView.findViewById(R.id.address11);
			holder.rating_btn = (TextView) convertView.findViewById(R.id.rating_btn);
			holder.review_label = (TextView) convertView.findViewById(R.id.reviews);
			holder.image = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			//For the already inflated convertviews, we get the holder
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.name.setText(vendor_array_list.get(position).getName());
		holder.name.setTypeface(font);
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
		
		holder.address.setTypeface(font1);
		// Clearing the text before the append drops a recycled row's previous address.
		holder.address.setText("");
		holder.address.append(vendor_array_list.get(position).getAddress());
		holder.rating_btn.setText(String.valueOf(vendor_array_list.get(position).getRating()));
		String review_total;
		// A literal "null" string in the data is shown as zero: "null" gives "0 Reviews" and "12"
		// gives "12 Reviews".
		if(vendor_array_list.get(position).getReview().equals("null")){
			review_total = "0";
		}else{
			review_total = vendor_array_list.get(position).getReview();
		}
		holder.review_label.setText(String.valueOf(review_total)+ " Reviews");
		// The price and diet icons are built into this row on every call. Clearing it first stops
		// a recycled row from keeping the previous vendor's icons.
		LinearLayout combine_layout = (LinearLayout) convertView.findViewById(R.id.vendor_price_diet_row);
		if(combine_layout.getChildCount() > 0){
			combine_layout.removeAllViews();
		}
		TextView[] price;
		// One rupee icon per price level: a price range of 3 gives three icons, and 0 gives none.
		price = new TextView[vendor_array_list.get(position).getPriceRange().intValue()];
		for(int i = 0 ; i< price.length; i++){ 
			price[i] = new TextView(context);  
			price[i].setText("");
			price[i].setText(R.string.icon_inr);
			price[i].setTypeface(font1);
			price[i].setTextSize(context.getResources().getDimension(R.dimen.text_size_smallest));
			price[i].setTextColor(Color.parseColor("#999999"));
			price[i].setPadding(0, 0, 5, 0);
			combine_layout.addView(price[i]);
		}
		
		// Picasso shows the no_delfoo image while loading and again if loading fails. Loading into
		// the holder's ImageView replaces any earlier request for a recycled row.
		Picasso.with(context).load(vendor_array_list.get(position).getLogo()).error(R.drawable.no_delfoo)
		  					.placeholder(R.drawable.no_delfoo)
		  					.into(holder.image);
		//adding veg and non-veg logo 

		ArrayList<String> diets;
		// Each diet string adds one icon, in list order. Any value other than the five named ones
		// gets the farari image.
		diets = (ArrayList<String>) vendor_array_list.get(position).getDiet();
		for (int k= 0; k< diets.size(); k++) {
			holder.diet_img = null;
			holder.diet_img = new ImageView(context);
			if(diets.get(k).equals("Vegetarian")) {
				holder.diet_img.setImageResource(R.drawable.vegetarian);
            } else if(diets.get(k).equals("Non Vegetarian")) {
            	holder.diet_img.setImageResource(R.drawable.non_vegetarian);
            	
            } else if(diets.get(k).equals("Eggatarian")) {
            	holder.diet_img.setImageResource(R.drawable.eggatarian);
            }  else if(diets.get(k).equals("Jain")) {
            	holder.diet_img.setImageResource(R.drawable.jain);
            }  else if(diets.get(k).equals("Swaminarayan")) {
            	holder.diet_img.setImageResource(R.drawable.swaminarayan);
            }
            else {
				holder.diet_img.setImageResource(R.drawable.farari);
            }
			holder.diet_img.setPadding(10, 0, 0, 0);
			combine_layout.addView(holder.diet_img);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return vendor_array_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

}
