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
 * FAQ adapter: groups by name, each group's questions as children with the answer under each
 * question. Both maps are keyed by group name and parallel by index.
 */
public class FaqAdapter extends BaseExpandableListAdapter{

	Context context;
	List<String> faqGroup;
	List<String> faqQuetion;
	HashMap<String, List<String>> faqAnswer;
	HashMap<String, List<String>> faqQuetionHeader;

	public FaqAdapter(Context c, List<String> faqGroup, List<String> faqQuetion, HashMap<String, List<String>> faqAnswer, HashMap<String, List<String>> faqQuetionHeader) {
		this.context = c;
		this.faqGroup = faqGroup;
		this.faqQuetion = faqQuetion;
		this.faqAnswer = faqAnswer;
		this.faqQuetionHeader = faqQuetionHeader;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return faqQuetionHeader.get(faqGroup.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosititon) {
		return childPosititon;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			convertView = infalInflater.inflate(R.layout.faq_item_layout, null);
		}
		TextView faq_question = (TextView) convertView.findViewById(R.id.faq_question);
		TextView faq_answer = (TextView) convertView.findViewById(R.id.faq_answer);
		faq_question.setText((String) getChild(groupPosition, childPosition));
		faq_answer.setText(faqAnswer.get(faqGroup.get(groupPosition)).get(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return faqQuetionHeader.get(faqGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return faqGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return faqGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService("layout_inflater");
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
		return false;
	}
}
