/*
 * Pages through a JSON array of deals, one page per element. instantiateItem inflates a layout,
 * fills it from the element's name, image, price, special and discount fields, and adds it to the
 * pager; destroyItem removes it again. The page view itself is the key object, which
 * isViewFromObject compares by identity. The grab button opens ProductActivity for the vendor
 * given at construction and for that deal's product.
 */
package www.delfoo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {
	JSONArray jArray;
	Context context;
	String vendor_id;
	String vendor_name;
	Typeface font;
	Activity activity;

	public ViewPagerAdapter(Activity act, Context c, JSONArray array,
			String vendor_i, String vendor_n) {
		jArray = array;
		activity = act;
		context = c;
		vendor_id = vendor_i;
		vendor_name = vendor_n;
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");

	}

	@Override
	public int getCount() {
		// The same array reference is kept, so the count follows its current length.
		return jArray.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View itemView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.deal_item_layout, null, false);
		// If a field is missing, getString throws JSONException and the rest of the page stays as
		// inflated. The page is still added and returned, so the pager keeps a view for that
		// position.
		try {
			final JSONObject deal_object = jArray.getJSONObject(position);

			TextView deal_name = (TextView) itemView
					.findViewById(R.id.deal_name);
			deal_name.setText(deal_object.getString("name"));

			ImageView deal_image = (ImageView) itemView
					.findViewById(R.id.deal_image);
			Picasso.with(context).load(deal_object.getString("image"))
					.error(R.drawable.no_delfoo)
					.placeholder(R.drawable.no_delfoo).into(deal_image);
			
			TextView deal_price = (TextView) itemView
					.findViewById(R.id.deal_price);
			deal_price.setTypeface(font);
			// The price is appended after the layout's existing text and struck through, while the
			// special value below is not.
			deal_price.append(" " + deal_object.getString("price"));
			deal_price.setPaintFlags(deal_price.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			TextView deal_special = (TextView) itemView
					.findViewById(R.id.deal_special);
			deal_special.setTypeface(font);
			deal_special.append(" " + deal_object.getString("special"));
			
			TextView deal_discount = (TextView) itemView
					.findViewById(R.id.deal_discount);
			// For example a discount of "20" adds " 20% Off" to the label's existing text.
			deal_discount.append(" " + deal_object.getString("discount") + "% Off");
			
			Button grab_deal_btn = (Button) itemView.findViewById(R.id.grab_deal_btn);
			grab_deal_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent product_activity = new Intent(activity, ProductActivity.class);
					product_activity.putExtra("vendor_id", vendor_id);
					product_activity.putExtra("vendor_name", vendor_name);
					// If the deal lacks product_id, the intent is still sent, only without that
					// extra.
					try {
						product_activity.putExtra("product_id", deal_object.getString("product_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// context may be any Context, and starting an activity from one that is not an
					// Activity requires FLAG_ACTIVITY_NEW_TASK.
					product_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(product_activity);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((ViewPager) container).addView(itemView, 0);

		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own.
		return null;
	}

}
