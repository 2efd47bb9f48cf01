/*
 * Shows FAQ groups with question-and-answer rows by reusing the menu adapter's lookups. The
 * questions map fills the product-name slot and the answers map fills the price slot, so getChild
 * yields a question and the price lookup yields its answer.
 */
package www.delfoo.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ adapter: groups by name, each group's questions as children with the answer under each
 * question. It is the menu's adapter with questions in place of product names and answers in place
 * of prices; the flat question list is not needed.
 */
public class FaqAdapter extends ExpandableListAdapter{

	public FaqAdapter(Context c, List<String> faqGroup, List<String> faqQuetion, HashMap<String, List<String>> faqAnswer, HashMap<String, List<String>> faqQuetionHeader) {
		// The id slot receives null, so getProductId cannot be used on this adapter.
		super(c, faqGroup, faqQuetionHeader, faqAnswer, null);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.faq_item_layout, null);
		}
		TextView faq_question = (TextView) convertView.findViewById(R.id.faq_question);
		TextView faq_answer = (TextView) convertView.findViewById(R.id.faq_answer);
		faq_question.setText((String) getChild(groupPosition, childPosition));
		// Question and answer share group and child indices, so both maps must list each group's
		// entries in the same order.
		faq_answer.setText(productPrice.get(dataHeader.get(groupPosition)).get(childPosition));
		return convertView;
	}
}
