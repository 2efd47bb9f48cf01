/*
 * Shows a list of reviews held in four parallel string arrays, one row per index. The constructor
 * loads two typefaces from assets once. getView inflates a new row or reuses a recycled one
 * through its ViewHolder tag. It then fills the row from the same index of every array and turns
 * the numeric rating into an icon and a word.
 */
package www.delfoo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The row count comes from author_name, which is passed to the super constructor, so rating,
 * date_added and review must be at least as long or getView indexes past their end.
 */
public class VendorReviewAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] author_name;
	private String[] rating;
	private String[] date_added;
	private String[] review;
	Typeface font;
	Typeface serifFont;

	public VendorReviewAdapter(Context context, String[] author_name,
			String[] rating, String[] date_added, String[] review) {
		super(context, R.layout.vendor_review_template, author_name);
		this.context = context;
		this.author_name = author_name;
		this.rating = rating;
		this.date_added = date_added;
		this.review = review;
		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");
		serifFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/DroidSerif-Regular.ttf");

	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView user_name;
		TextView review_date;
		TextView ratng_btn;
		TextView review_text;
		TextView rated_as;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.vendor_review_template, null);

			holder.user_name = (TextView) convertView
					.findViewById(R.id.author_name);
			holder.review_date = (TextView) convertView
					.findViewById(R.id.date_added);
			holder.ratng_btn = (TextView) convertView
					.findViewById(R.id.ratingBar1);
			holder.review_text = (TextView) convertView
					.findViewById(R.id.reviews);
			holder.rated_as = (TextView) convertView.findViewById(R.id.rated_as);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.user_name.setText(author_name[position]);
		holder.review_date.setText(date_added[position]);
		holder.review_text.setText(review[position]);
		holder.review_text.setTypeface(serifFont);
		holder.ratng_btn.setText(rating[position]);
		holder.rated_as.setText("");
		// "Excellent" and the like icon stay only for a rating above 4; for example "4" gives
		// Good, "3" gives Average, and "2" or lower gives Bad with the down icon. Each rating must
		// be an integer string, or parseInt throws.
		String rate = "Excellent";
		holder.rated_as.setText(R.string.icon_like);
		if (
				Integer.parseInt(rating[position]) > 3 &&
				Integer.parseInt(rating[position]) <= 4){
			holder.rated_as.setText(R.string.icon_like);
			rate = "Good";
		}
		if (
				Integer.parseInt(rating[position]) > 2 &&
				Integer.parseInt(rating[position]) <= 3){
			holder.rated_as.setText(R.string.icon_like);
			rate = "Average";
		}
		if (
				Integer.parseInt(rating[position]) <= 2){
			holder.rated_as.setText(R.string.icon_down);
			rate = "Bad";
		}
		// The icon font covers the whole label, so a rating of "4" shows the like glyph followed
		// by " Good".
		holder.rated_as.setTypeface(font);
		holder.rated_as.append(" " + rate);
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
	  return position;
	}

}
