/*
 * Backs an expandable filter list whose group order is fixed: group 0 cuisine, 1 diet, 2 area, 3
 * price. Each child row is a checkbox labelled from headerChildName. Its checked state lives in
 * one Boolean array per group, sized from that group's child list and cleared at construction.
 * Toggling a checkbox writes its slot, and getChildView reads the slot back when a row is bound,
 * so checks survive scrolling and view reuse. Callers read the selections through the four
 * is...Checked methods.
 */
package www.delfoo.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends BaseExpandableListAdapter{

	
	Context context;
	
	List<String> dataHeader;
	HashMap<String, List<String>> headerChildName;
	HashMap<String, List<String>> headerChildId;
	Boolean[] cuisine_checked;
	Boolean[] diet_checked;
	Boolean[] area_checked;
	Boolean[] price_checked;

	/**
	 * dataHeader must hold at least four names, each a key of headerChildName; otherwise a get
	 * throws here. Groups past index 3 would still show rows, but no check state is kept for them.
	 */
	public FilterAdapter(Context c, List<String> dataHeader, HashMap<String, List<String>> headerChildName, HashMap<String, List<String>> headerChildId) {
		this.context = c;
		this.dataHeader = dataHeader;
		this.headerChildName = headerChildName;
		this.headerChildId = headerChildId;
		
		this.cuisine_checked = new Boolean[this.headerChildName.get(this.dataHeader.get(0)).size()];
		this.diet_checked = new Boolean[this.headerChildName.get(this.dataHeader.get(1)).size()];
		this.area_checked = new Boolean[this.headerChildName.get(this.dataHeader.get(2)).size()];
		this.price_checked = new Boolean[this.headerChildName.get(this.dataHeader.get(3)).size()];
		
		// A new Boolean[] holds nulls, which setChecked could not unbox, so every slot is set to
		// false first.
		for (int i = 0; i < cuisine_checked.length; i++) {
			cuisine_checked[i] = false;
		}
		for (int i = 0; i < diet_checked.length; i++) {
			diet_checked[i] = false;
		}
		for (int i = 0; i < area_checked.length; i++) {
			area_checked[i] = false;
		}
		for (int i = 0; i < price_checked.length; i++) {
			price_checked[i] = false;
		}
	}
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return headerChildName.get(dataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosititon) {
		// The id is just the child index, so ids repeat across groups; hasStableIds returns false
		// to match.
		return childPosititon;
	}
	/**
	 * Returns the live array, not a copy, so the caller sees later toggles and any writes it makes
	 * show in the rows.
	 */
	public Boolean[] isCuisineChecked(){
		return cuisine_checked;
	}
	public Boolean[] isDietChecked(){
		return diet_checked;
	}
	public Boolean[] isAreaChecked(){
		return area_checked;
	}
	public Boolean[] isPriceChecked(){
		return price_checked;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.filter_item_layout, null);
			holder.filter_checkbox = (CheckBox) convertView.findViewById(R.id.filter_checkbox);
			holder.filter_item_text = (TextView) convertView.findViewById(R.id.filter_item_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// The old listener is detached before a recycled row is rebound. Otherwise the
			// setChecked call below would fire the previous row's listener and write into that
			// row's slot.
			holder.filter_checkbox.setOnCheckedChangeListener(null);
		}
		
		
		holder.filter_item_text.setText(childText);
		
		// The listener captures this row's final group and child positions, so each toggle writes
		// the slot of the item being shown.
		holder.filter_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		         
		    	 if(groupPosition == 0){
		    		 if(isChecked){
		    			 cuisine_checked[childPosition] = true;
		    		 }else{
		    			 cuisine_checked[childPosition] = false;
		    		 }
		    	 }else if(groupPosition == 1){
		    		 if(isChecked){
		    			 diet_checked[childPosition] = true;
		    		 }else{
		    			 diet_checked[childPosition] = false;
		    		 }
		    	 }else if(groupPosition == 2){
		    		 if(isChecked){
		    			 area_checked[childPosition] = true;
		    		 }else{
		    			 area_checked[childPosition] = false;
		    		 }
		    	 }else if(groupPosition == 3){
		    		 if(isChecked){
		    			 price_checked[childPosition] = true;
		    		 }else{
		    			 price_checked[childPosition] = false;
		    		 }
		    	 }
		    }

		});
		// setChecked runs after the new listener is attached, so any change it causes just writes
		// the same value back into the same slot.
		if (groupPosition == 0) {
			holder.filter_checkbox.setChecked(cuisine_checked[childPosition]);
		}
		if (groupPosition == 1) {
			holder.filter_checkbox.setChecked(diet_checked[childPosition]);
		}
		if (groupPosition == 2) {
			holder.filter_checkbox.setChecked(area_checked[childPosition]);
		}
		if (groupPosition == 3) {
			holder.filter_checkbox.setChecked(price_checked[childPosition]);
		}
		return convertView;
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return headerChildName.get(dataHeader.get(groupPosition)).size();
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
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.filter_header_template, null);
		}
		TextView header_item = (TextView) convertView.findViewById(R.id.header_item);
		header_item.setText(headerTitle);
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
	class Holder{
		CheckBox filter_checkbox;
		TextView filter_item_text;
	}
}
