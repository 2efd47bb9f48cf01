/*
 * Renders deal rows from four parallel arrays indexed by row position: the deal name, its special
 * price, the original price struck through, and an image loaded by Picasso at 75 by 75. The row
 * count comes from name, which is handed to the ArrayAdapter superclass, so price, special and
 * image must be at least as long as name.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class VendorDealsAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] name;
	private String[] price;
	private String[] special;
	private String[] image;
	Typeface font, font1;
	public VendorDealsAdapter(Context context ,String[] name, String[] price ,String[] special ,String[] image) {
		super(context, R.layout.vendor_review_template, name);
		this.context = context;
		this.name= name;
		this.price = price;
		this.special= special;
		this.image =image;
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		font1 = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSerif-Regular.ttf");
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the passed-in view is ignored, so the appends
		// below add to the layout's starting text exactly once.
		v = inflater.inflate(R.layout.vendor_deals_template, null);
		TextView deal_name = (TextView) v.findViewById(R.id.deal_name);
		deal_name.setText(name[position]);
		deal_name.setTypeface(font1);
		TextView special_price = (TextView) v.findViewById(R.id.special_price);
		special_price.setTypeface(font);
		special_price.append(" "+special[position]);
		ImageView deal_image   = (ImageView) v.findViewById(R.id.deal_image);
		TextView price1   = (TextView) v.findViewById(R.id.price);
		price1.setTypeface(font);
		price1.append(" "+price[position]);
		// The strike-through flag is OR-ed in so that the paint's other flags are kept.
		price1.setPaintFlags(price1.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		Picasso.with(context).load(image[position]).error(R.drawable.no_delfoo)
			.placeholder(R.drawable.no_delfoo).resize(75, 75).into(deal_image);
		return v;
	}
	@Override
    public long getItemId(int position) {
        return position;
    }
}
