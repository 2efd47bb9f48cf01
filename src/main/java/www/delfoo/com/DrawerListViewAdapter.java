/*
 * Builds the rows of a drawer list: each row takes its label from the string array at the same
 * position and an icon glyph drawn in the FontAwesome font from assets. The icon depends only on
 * position and on whether the "customer_info" preferences hold a "customer_id". With an id,
 * position 1 shows account and position 6 shows logout. Without one, positions 1 and 2 show lock
 * and user, and cuisines through about move down by one. Help and contact stay at 7 and 8 in both
 * cases. The caller must pass the labels in the order that matches the icons.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DrawerListViewAdapter extends BaseAdapter {

	Context context;
	String[] drawer_items;
	SharedPreferences pref;

	DrawerListViewAdapter(Context c, String[] drawer_items) {
		this.context = c;
		this.drawer_items = drawer_items;
		// The preferences object is kept, but contains("customer_id") is checked on each getView
		// call, so a login or logout shows on the next redraw.
		pref = context.getSharedPreferences("customer_info", Context.MODE_PRIVATE);
	}

	public int getCount() {
		return drawer_items.length;
	}

	/**
	 * Returns the position itself, not the label at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused; the font is also
		// loaded again for each row.
		View view = inflator.inflate(R.layout.drawer_listview_layout, null);

		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");

		TextView item_icon = (TextView) view.findViewById(R.id.item_icon);

		// Positions above 8 match no branch and keep whatever text the layout gives the icon view.
		if (pref.contains("customer_id")) {
			if (position == 0) {// cart
				item_icon.setText(R.string.icon_cart);
			} else if (position == 1) {// account
				item_icon.setText(R.string.icon_account);
			} else if (position == 2) {// cuisines
				item_icon.setText(R.string.icon_cutlery);
			} else if (position == 3) {// deals
				item_icon.setText(R.string.icon_deal_alternate);
			} else if (position == 4) {// settings
				item_icon.setText(R.string.icon_setting);
			} else if (position == 5) {// about
				item_icon.setText(R.string.icon_info);
			} else if (position == 6) {// logout
				item_icon.setText(R.string.icon_logout);
			} else if (position == 7) {// help
				item_icon.setText(R.string.icon_help);
			} else if (position == 8) {// contact us
				item_icon.setText(R.string.icon_phone);
			}
		} else {
			if (position == 0) {// cart
				item_icon.setText(R.string.icon_cart);
			} else if (position == 1) {
				item_icon.setText(R.string.icon_lock);
			} else if (position == 2) {
				item_icon.setText(R.string.icon_user);
			} else if (position == 3) {// cuisines
				item_icon.setText(R.string.icon_cutlery);
			} else if (position == 4) {// deals
				item_icon.setText(R.string.icon_deal_alternate);
			} else if (position == 5) {// settings
				item_icon.setText(R.string.icon_setting);
			} else if (position == 6) {// about
				item_icon.setText(R.string.icon_info);
			} else if (position == 7) {// help
				item_icon.setText(R.string.icon_help);
			} else if (position == 8) {// contact us
				item_icon.setText(R.string.icon_phone);
			}
		}
		item_icon.setTypeface(font);

		TextView item_text = (TextView) view.findViewById(R.id.item_text);
		item_text.setText(drawer_items[position]);
		return view;
	}

}
