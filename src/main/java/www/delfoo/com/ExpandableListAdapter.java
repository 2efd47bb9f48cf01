/*
 * Backs an ExpandableListView with category groups and product rows. Every child lookup goes
 * through dataHeader: the group position picks a category name, that name keys the parallel lists
 * in productName, productPrice and productId, and the child position indexes those lists. Views
 * are recycled through convertView: a row is inflated once and only refilled after that.
 */
package www.delfoo.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Vendor menu adapter: categories as groups, their products as children. The three maps are keyed
 * by category name and hold, at the same index, a product's name, price and product id.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter{

	Context context;
	List<String> dataHeader;
	HashMap<String, List<String>> productName;
	HashMap<String, List<String>> productPrice;
	HashMap<String, List<String>> productId;

	public ExpandableListAdapter(Context c, List<String> dataHeader, HashMap<String, List<String>> productName, HashMap<String, List<String>> productPrice, HashMap<String, List<String>> productId) {
		this.context = c;
		this.dataHeader = dataHeader;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productId = productId;
	}

	/**
	 * Returns the product id of the child, which VendorMenu sends to ProductActivity.
	 */
	public Object getProductId(int groupPosition, int childPosititon) {
		// Same two-step lookup as getChild, on the id map. Every category in dataHeader needs an
		// entry in the map consulted, or the lookup fails on null.
		return productId.get(dataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return productName.get(dataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosititon) {
		// Ids are positions within one group, so they repeat across groups; hasStableIds
		// accordingly returns false.
		return childPosititon;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.menu_item_layout, null);
		}
		TextView menu_item_name = (TextView) convertView.findViewById(R.id.menu_item_name);
		TextView menu_item_price = (TextView) convertView.findViewById(R.id.menu_item_price);
		menu_item_name.setText((String) getChild(groupPosition, childPosition));
		// The price comes from the same index as the name. For example, group 1 "Pizza", child 2
		// shows productName.get("Pizza").get(2) beside productPrice.get("Pizza").get(2).
		menu_item_price.setText(productPrice.get(dataHeader.get(groupPosition)).get(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from productName alone, so each category's price and id lists must be at
		// least as long as its name list.
		return productName.get(dataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.filter_header_template, null);
		}
		TextView header_item = (TextView) convertView.findViewById(R.id.header_item);
		header_item.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
