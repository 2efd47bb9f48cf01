/*
 * Shows the cart kept in the "cart" SharedPreferences as list rows and lets the user remove items
 * or open a vendor. The row count comes from "cartcount", and row n (numbered from 1) reads a JSON
 * array stored under "cartdata"+n, drawing vendor, quantity, price and option lines from its first
 * object. Removing an item rewrites the remaining entries under consecutive keys, lowers the count
 * and commits, then finishes the given CartActivity and starts a new one so the list is rebuilt
 * from the new data.
 */
package www.delfoo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter {

	/**
	 * Holds whichever row getView parsed last, so it cannot be relied on to belong to any
	 * particular row.
	 */
	JSONArray cartItems;

	SharedPreferences pref;

	Context context;

	Typeface font;

	int total = 0;

	CartActivity cartActivity;

	public CartAdapter(Context c, CartActivity cartActivity) {

		context = c;

		pref = context.getSharedPreferences("cart", Context.MODE_PRIVATE);

		font = Typeface.createFromAsset(context.getAssets(),
				"fontawesome-webfont.ttf");

		this.cartActivity = cartActivity;
	}

	@Override
	public int getCount() {

		// The count is read from preferences on every call, so it only works while "cartcount" and
		// the keys "cartdata1" to "cartdataN" stay in step.
		return pref.getInt("cartcount", 0);
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the stored item data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is ignored and a fresh row is inflated on every call, so the option views
		// added below never pile up on a recycled row.
		View view = inflater.inflate(R.layout.cart_adapter, parent, false);

		TextView vendor_name = (TextView) view.findViewById(R.id.vendor_name);

		TextView product_name = (TextView) view
				.findViewById(R.id.product_name);

		TextView product_price = (TextView) view
				.findViewById(R.id.product_price);

		TextView remove_product = (TextView) view
				.findViewById(R.id.remove_product);
		cartItems = null;
		// List positions start at 0 while stored keys start at 1, so position 0 reads "cartdata1".
		int productposition = position + 1;

		// A missing key yields "", which makes the JSONArray constructor throw. The catch below
		// then leaves the row with its layout defaults.
		String strJson = pref.getString("cartdata" + productposition,
				"");

		try {

			cartItems = new JSONArray(strJson);

			// The field is overwritten by every row; the click listener needs this row's data
			final JSONArray rowItems = cartItems;

			vendor_name.setText(cartItems.getJSONObject(0).getString(
					"vendor_name"));

			product_name.setText(""
					+ cartItems.getJSONObject(0).getString("quantity") + " X");

			product_name.append(" "
					+ cartItems.getJSONObject(0).getString("product_name"));

			product_price.setTypeface(font);

			// The shown amount is unit price times quantity, both stored as integer strings. For
			// example, price "120" and quantity "3" append " 360".
			product_price.append(" "
					+ Integer.parseInt(cartItems.getJSONObject(0).getString(
							"price"))
					* Integer.parseInt(cartItems.getJSONObject(0).getString(
							"quantity")));

			LinearLayout option_layout = (LinearLayout) view
					.findViewById(R.id.option_layout);

			// One LayoutParams object is shared by every added line. Each branch sets the same
			// pixel margins, so all lines are laid out alike.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (!cartItems.getJSONObject(0).getString("diet_name").equals("")) {

				TextView diet_name = new TextView(context);

				diet_name.setText("-Diet:"
						+ cartItems.getJSONObject(0).getString("diet_name"));

				diet_name.setTextColor(Color.parseColor("#5d5d58"));

				lparams.setMargins(6, 4, 0, 10);

				diet_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
						R.dimen.option_text));

				diet_name.setLayoutParams(lparams);
				option_layout.addView(diet_name);
			}

			if (!cartItems.getJSONObject(0).getString("taste_name").equals("")) {

				TextView taste_name = new TextView(context);

				taste_name.setText("-Taste:"
						+ cartItems.getJSONObject(0).getString("taste_name"));
				taste_name.setTextColor(Color.parseColor("#5d5d58"));

				taste_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
						R.dimen.option_text));

				lparams.setMargins(6, 4, 0, 10);
				taste_name.setLayoutParams(lparams);
				option_layout.addView(taste_name);
			}

			// "option" is read as text and parsed again, which works whether it was stored as a
			// nested array or as its string form.
			JSONArray option_array = new JSONArray(cartItems.getJSONObject(0)
					.getString("option"));

			// An empty option array adds no lines.
			if (option_array.length() > 0) {

				for (int z = 0; z < option_array.length(); z++) {

					JSONObject option_object = option_array.getJSONObject(z);

					TextView option_name = new TextView(context);

					option_name.setText("-"
							+ option_object.getString("option_name") + " :"
							+ option_object.getString("option_value"));

					lparams.setMargins(6, 4, 0, 10);

					option_name.setTextColor(Color.parseColor("#5d5d58"));

					option_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
							.getDimension(R.dimen.option_text));

					option_name.setLayoutParams(lparams);
					option_layout.addView(option_name);
				}
			}

			if (!cartItems.getJSONObject(0).getString("special_instruction")
					.isEmpty()) {

				TextView special_inst = new TextView(context);

				special_inst.setText("-Special Instruction: "
						+ cartItems.getJSONObject(0).getString(
								"special_instruction"));

				special_inst.setTextColor(Color.parseColor("#5d5d58"));

				special_inst.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
						R.dimen.option_text));

				lparams.setMargins(6, 4, 0, 10);
				special_inst.setLayoutParams(lparams);
				option_layout.addView(special_inst);
			}

			remove_product.setTypeface(font);

			RelativeLayout remove_product_layout = (RelativeLayout) view
					.findViewById(R.id.remove_product_layout);

			remove_product_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the 1-based storage key that removeProduct expects.
					removeProduct(position + 1);

				}

			});

			RelativeLayout vendor_name_layout = (RelativeLayout) view
					.findViewById(R.id.vendor_name_layout);

			vendor_name_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(context, VendorActivity.class);
					// NEW_TASK allows the start even when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {

						// Reads rowItems, which this row captured, rather than the shared field
						// that later rows overwrite.
						intent.putExtra("vendor_name", rowItems
								.getJSONObject(0).getString("vendor_name"));

						intent.putExtra("vendor_id", rowItems.getJSONObject(0)
								.getString("vendor_id"));

					} catch (JSONException e) {

						e.printStackTrace();
					}
					context.startActivity(intent);
				}

			});

		} catch (JSONException e) {

			// On a JSON error the partly filled row is still returned.
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * key is the 1-based number of the item to drop. Its entry is skipped, and every later entry
	 * moves down one key.
	 */
	public void removeProduct(int key) {

		SharedPreferences pref = context.getSharedPreferences("cart",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		// The default of 1 drops to 0 when no count is stored, and the check keeps the count from
		// going negative.
		int cart_count = pref.getInt("cartcount", 1);

		if (cart_count > 0) {

			cart_count--;
		}

		String strJson;

		JSONArray cartItems;

		int count = 1;

		// Re-number the remaining items, skipping the removed one
		for (int i = 0; i < pref.getInt("cartcount", 0); i++) {

			// The editor is not committed until the end, so the old count and old keys stay
			// readable for the whole loop. For example, with count 3 and key 2, item 1 is written
			// to "cartdata1", item 3 to "cartdata2", and the count becomes 2. The old "cartdata3"
			// stays stored but lies beyond the new count.
			strJson = pref.getString("cartdata" + (i + 1), "");

			if (strJson != null) {

				try {

					cartItems = new JSONArray(strJson);

					if (i + 1 != key) {

						JSONArray cart_array = new JSONArray();

						JSONObject cart_object = new JSONObject();

						// Each kept entry is rebuilt from the same named fields, with the option
						// array copied as a JSONArray, and stored again as a one-element array to
						// match what getView reads.
						JSONArray cart_option_array = cartItems.getJSONObject(0).getJSONArray("option");

						cart_object.put("vendor_name", cartItems
								.getJSONObject(0).getString("vendor_name"));

						cart_object.put("vendor_id", cartItems.getJSONObject(0)
								.getString("vendor_id"));

						cart_object.put("product_id", cartItems.getJSONObject(0)
								.getString("product_id"));

						cart_object.put("product_name", cartItems
								.getJSONObject(0).getString("product_name"));

						cart_object.put("price", cartItems.getJSONObject(0)
								.getString("price"));

						cart_object.put("total", cartItems.getJSONObject(0)
								.getString("total"));

						cart_object.put("quantity", cartItems.getJSONObject(0)
								.getString("quantity"));

						cart_object.put("city_id", cartItems.getJSONObject(0)
								.getString("city_id"));

						cart_object.put("diet_name", cartItems.getJSONObject(0)
								.getString("diet_name"));

						cart_object.put("taste_name", cartItems
								.getJSONObject(0).getString("taste_name"));

						cart_object.put("option", cart_option_array);

						cart_object.put("special_instruction", cartItems
								.getJSONObject(0)
								.getString("special_instruction"));

						cart_array.put(cart_object);

						editor.putString("cartdata" + count,
								cart_array.toString());

						count++;
					}

				} catch (JSONException e) {

					// A malformed entry is skipped without advancing count, so the entries after
					// it close the gap.
					e.printStackTrace();
				}

			}
		}

		editor.putInt("cartcount", cart_count);

		// commit writes synchronously, so the CartActivity started below reads the updated cart.
		editor.commit();

		Intent intent = new Intent(context, CartActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The list is refreshed by replacing the activity instead of notifying the adapter, since
		// getCount and getView read straight from preferences.
		cartActivity.finish();

		context.startActivity(intent);
	}

}
