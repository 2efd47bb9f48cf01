/*
 * Shows a city's vendors in a list loaded as JSON from a web API, with live text search over the
 * loaded list and a sliding filter pane. onCreate starts two background tasks. ReadJSONFeed
 * fetches vendors and fills vendor_array_list, va and the ListView. ReadJSONFeed1 fetches the
 * filter choices, builds the FilterAdapter and wires set_filter, which builds a new vendor request
 * from the chosen ids and runs ReadJSONFeed again. Row taps read vendor_array_list by position, so
 * that list has to match whatever adapter is on screen.
 */
package www.delfoo.com;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity implements
		SearchView.OnQueryTextListener {

	/**
	 * Vendors behind the visible list. Row taps index into it, so every path that sets an adapter
	 * also refills or replaces this list.
	 */
	ArrayList<Vendors> vendor_array_list;
	VendorAdapter va;
	SearchView mSearchView;
	ListView listView;
	String city_id;

	SlidingPaneLayout sliding_panel_layout;
	ProgressBar footer_progress_bar;
	TextView no_record_found;

	SearchView restaurant_search, searchList;
	TextView heading_title;
	Button cancel_filter, set_filter;

	/**
	 * Both are derived from each vendor's "limit" field: limit 40 gives start 41 and limit 61. The
	 * last vendor in a response sets the final values.
	 */
	Integer start, limit;
	/**
	 * Ids parallel to the names in the filter groups: index i of a checked array maps to index i
	 * of the matching list.
	 */
	List<String> cuisine_id, area_id, diet_id, price_id;

	ConnectionDetector cd;
	Boolean isInternetPresent;

	/**
	 * Group titles in a fixed order; filterHeaderData and filterId both use these titles as keys,
	 * and their names and ids line up by position.
	 */
	List<String> filterHeader;
	HashMap<String, List<String>> filterHeaderData;
	HashMap<String, List<String>> filterId;

	Boolean[] cuisine_filter_checked_array;

	/**
	 * Ids sent with a filtered request; an empty string leaves that parameter blank.
	 */
	String cuisine_filter_id = "", diet_filter_id = "", area_filter_id = "",
			price_filter_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		sliding_panel_layout = (SlidingPaneLayout) findViewById(R.id.sliding_panel_layout);

		getActionBar().setDisplayHomeAsUpEnabled(false);

		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
		getActionBar().setCustomView(R.layout.search_action_bar_item);
		getActionBar().setIcon(android.R.color.transparent);

		TextView back_btn = (TextView) findViewById(R.id.back_arrow);

		// Built once so the same instance can later be removed from the list by reference.
		no_record_found = new TextView(getBaseContext());
		no_record_found
				.setText("No Records Found! Please Scorll Down To Load More Data & Try Again");
		no_record_found.setPadding(0, 20, 0, 20);
		no_record_found.setTextColor(Color.parseColor("#999999"));
		no_record_found.setGravity(Gravity.CENTER_HORIZONTAL);

		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(),
				"fontawesome-webfont.ttf");

		cancel_filter = (Button) findViewById(R.id.cancel_filter);
		cancel_filter.setBackgroundColor(android.R.color.transparent);
		cancel_filter.setTypeface(font);
		cancel_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sliding_panel_layout.closePane();

			}
		});

		set_filter = (Button) findViewById(R.id.set_filter);
		set_filter.setBackgroundColor(android.R.color.transparent);
		set_filter.setTypeface(font);

		back_btn.setTypeface(font);

		city_id = getIntent().getStringExtra("city_id");

		vendor_array_list = new ArrayList<Vendors>();

		// Connection Detector
		cd = new ConnectionDetector(getApplicationContext());
		// Get Internet status
		isInternetPresent = cd.isConnectingToInternet();

		// Only warns; both requests below still start.
		if (!isInternetPresent)
			Toast.makeText(getBaseContext(),
					"Please Check Your Internet Connection", Toast.LENGTH_LONG)
					.show();

		// The first load sends an empty name filter, start 0 and limit 180.
		String URL = "http://beta.vendors.example/index.php?route=api/vendor&filter_name=&city_id="
				+ city_id + "&start=0&limit=" + "180";
		// listView is assigned after this call, but onPostExecute runs on the UI thread only after
		// onCreate returns, so the field is set by then.
		new ReadJSONFeed().execute(URL);
		listView = (ListView) findViewById(R.id.listView1);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// These must exist before ReadJSONFeed1 finishes, because its onPostExecute appends to
		// them.
		filterHeader = new ArrayList<String>();
		filterHeaderData = new HashMap<String, List<String>>();
		filterId = new HashMap<String, List<String>>();

		String URL1 = "http://beta.vendors.example/index.php?route=api/vendor/getFilterDetails&city_id="
				+ city_id;

		new ReadJSONFeed1().execute(URL1);

	}

	/**
	 * Plays the right-hand transition, mirroring the left-hand one used when the activity opened.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.search, menu);

		final MenuItem searchViewMenuItem = menu
				.findItem(R.id.action_searchbar);
		mSearchView = (SearchView) searchViewMenuItem.getActionView();
		// Looks up the platform's search button id by name so its icon can be swapped for the
		// white one.
		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		ImageView v = (ImageView) mSearchView.findViewById(searchImgId);
		v.setImageResource(R.drawable.ic_search_white);
		mSearchView.setOnQueryTextListener(this);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Builds a new adapter from va's matches and leaves va itself unchanged, so each keystroke
	 * matches against va rather than the previous result.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {

		// There is nothing to search until the vendors have loaded
		if (va == null) {
			// Returning false leaves the event unhandled while no vendors have loaded.
			return false;
		}
		ArrayList<Vendors> new_vendor_array_list = va
				.matchVendorsFromQuery(newText);
		VendorAdapter newVa = new VendorAdapter(getBaseContext(),
				new_vendor_array_list);
		// Repointed so that row taps index into the filtered result, not the full load.
		vendor_array_list = new_vendor_array_list;
		listView.removeFooterView(footer_progress_bar);
		listView.removeFooterView(no_record_found);

		// For an empty result, adds the no-records footer as non-selectable (the false argument),
		// but only if no other footer is left.
		if (new_vendor_array_list.size() == 0) {
			listView.removeFooterView(no_record_found);
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(no_record_found, null, false);
			}
		}
		listView.setAdapter(newVa);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The filter item toggles the sliding pane open or closed.
		if (id == R.id.action_filter) {
			if (sliding_panel_layout.isOpen()) {
				sliding_panel_layout.closePane();
			} else {
				sliding_panel_layout.openPane();
			}
		}

		if (id == R.id.action_searchbar) {
			Log.e("SDasda", "Sdasdasd");
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads vendors behind a modal dialog, which onPostExecute dismisses on both the success and
	 * the error path.
	 */
	private class ReadJSONFeed extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = ProgressDialog.show(SearchActivity.this, "",
					"Please wait...", true);

		}

		/**
		 * POSTs to the given URL and joins the body line by line with no newlines. A non-200
		 * status or an exception returns an empty string, which fails to parse in onPostExecute
		 * and shows the "error" toast.
		 */
		protected String doInBackground(String... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			try {
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return builder.toString();

		}

		/**
		 * Expects a top-level JSON array of vendor objects. Each has name, area, vendor_id,
		 * integer price_range, image, rating, reviews, integer limit and a diet array of objects
		 * with name. A missing key throws and skips the rest of the update.
		 */
		protected void onPostExecute(String result) {

			try {
				dialog.dismiss();
				Log.e("SDAda", result);
				JSONArray jArray = new JSONArray(result);

				// Cleared in place, so a filtered reload replaces the earlier vendors instead of
				// appending to them.
				vendor_array_list.clear();

				for (int i = 0; i < jArray.length(); i++) {
					List<String> vendor_diet_data = new ArrayList<String>();

					JSONObject json_data = jArray.getJSONObject(i);
					Vendors vendor = new Vendors();
					vendor.setName(json_data.getString("name"));
					vendor.setAddress(json_data.getString("area"));
					vendor.setId(json_data.getString("vendor_id"));
					vendor.setPriceRange(json_data.getInt("price_range"));
					vendor.setLogo(json_data.getString("image"));
					vendor.setRating(json_data.getString("rating"));
					vendor.setReview(json_data.getString("reviews"));
					start = json_data.getInt("limit") + 1;
					limit = start + 20;
					JSONArray diet_array = json_data.getJSONArray("diet");

					for (int j = 0; j < diet_array.length(); j++) {
						JSONObject diet_object = diet_array.getJSONObject(j);
						vendor_diet_data.add(diet_object.getString("name"));
					}

					vendor.setDiet(vendor_diet_data);
					vendor_array_list.add(vendor);
				}

				// The adapter is built over the same list object that row taps read.
				va = new VendorAdapter(SearchActivity.this, vendor_array_list);

				listView.removeFooterView(footer_progress_bar);
				listView.removeFooterView(no_record_found);
				// A fresh progress bar is created here; later removeFooterView calls act on this
				// instance.
				footer_progress_bar = new ProgressBar(getBaseContext());
				listView.setAdapter(va);
				// Notify the adapter that the dataset has changed

				va.notifyDataSetChanged();

				// Set again on each load, replacing the previous listener. It passes the tapped
				// vendor's name and id to VendorActivity.
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						view.getFocusables(position);
						view.setSelected(true);
						Intent vendor_details = new Intent(SearchActivity.this,
								VendorActivity.class);
						vendor_details.putExtra("vendor_name",
								vendor_array_list.get(position).getName());

						vendor_details.putExtra("vendor_id", vendor_array_list
								.get(position).getId());

						startActivity(vendor_details);

					}
				});

			} catch (Exception e) {
				dialog.dismiss();
				Toast.makeText(SearchActivity.this, "error", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Loads the filter choices and connects the filter pane to the vendor reload.
	 */
	class ReadJSONFeed1 extends AsyncTask<String, String, String> {

		protected void onPreExecute() {

		}

		protected String doInBackground(String... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			try {
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return builder.toString();

		}

		/**
		 * Expects an object whose areas, diets and cuisines hold arrays of items, each with a
		 * display "value" and an "id". Each array is read as a string and parsed again.
		 */
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {

			try {
				Log.e("Filter", result);
				JSONObject jObject = new JSONObject(result);
				JSONArray area_array = new JSONArray(jObject.getString("areas"));
				JSONArray diet_array = new JSONArray(jObject.getString("diets"));
				JSONArray cuisine_array = new JSONArray(
						jObject.getString("cuisines"));
				// The header order sets the group order and the keys used in both maps; get(0)
				// through get(3) below depend on it.
				filterHeader.add("Cuisines");
				filterHeader.add("Food Diets");
				filterHeader.add("Areas");
				filterHeader.add("Price");

				List<String> cuisine_name = new ArrayList<String>();
				cuisine_id = new ArrayList<String>();
				for (int i = 0; i < cuisine_array.length(); i++) {
					JSONObject cuisine_object = cuisine_array.getJSONObject(i);
					cuisine_name.add(cuisine_object.getString("value"));
					cuisine_id.add(cuisine_object.getString("id"));
				}
				filterHeaderData.put(filterHeader.get(0), cuisine_name);
				filterId.put(filterHeader.get(0), cuisine_id);

				List<String> diet_name = new ArrayList<String>();
				diet_id = new ArrayList<String>();

				for (int i = 0; i < diet_array.length(); i++) {
					JSONObject diet_object = diet_array.getJSONObject(i);
					diet_name.add(diet_object.getString("value"));
					diet_id.add(diet_object.getString("id"));
				}
				filterHeaderData.put(filterHeader.get(1), diet_name);
				filterId.put(filterHeader.get(1), diet_id);

				List<String> area_name = new ArrayList<String>();
				area_id = new ArrayList<String>();

				for (int i = 0; i < area_array.length(); i++) {
					JSONObject area_object = area_array.getJSONObject(i);
					area_name.add(area_object.getString("value"));
					area_id.add(area_object.getString("id"));
				}
				filterHeaderData.put(filterHeader.get(2), area_name);
				filterId.put(filterHeader.get(2), area_id);

				List<String> price_name = new ArrayList<String>();
				price_id = new ArrayList<String>();

				// Price uses four fixed labels whose ids run from 4 down to 1 at the same
				// positions, so "Expensive" maps to "4".
				price_name.add("Expensive");
				price_name.add("Medium");
				price_name.add("Average");
				price_name.add("Economy");
				price_id.add("4");
				price_id.add("3");
				price_id.add("2");
				price_id.add("1");

				filterHeaderData.put(filterHeader.get(3), price_name);
				filterId.put(filterHeader.get(3), price_id);

				ExpandableListView filter_listview = (ExpandableListView) findViewById(R.id.filter_expand_listview);

				// setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2); older
				// devices use setIndicatorBounds with the same bounds, from the right edge minus
				// 60 to the width minus 8.
				if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR2) {
					filter_listview.setIndicatorBounds(
							filter_listview.getRight() - 60,
							filter_listview.getWidth() - 8);
				} else {
					filter_listview.setIndicatorBoundsRelative(
							filter_listview.getRight() - 60,
							filter_listview.getWidth() - 8);
				}

				final FilterAdapter filter_adapter = new FilterAdapter(
						getBaseContext(), filterHeader, filterHeaderData,
						filterId);
				filter_listview.setAdapter(filter_adapter);

				// Resets all four ids, then scans each checked array. Each checked index
				// overwrites the id, so the last checked entry wins: cuisine flags [true, false,
				// true] give cuisine_id.get(2).
				set_filter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						cuisine_filter_id = "";
						diet_filter_id = "";
						area_filter_id = "";
						price_filter_id = "";

						cuisine_filter_checked_array = filter_adapter
								.isCuisineChecked();

						for (int i = 0; i < cuisine_filter_checked_array.length; i++) {
							if (cuisine_filter_checked_array[i]) {
								cuisine_filter_id = cuisine_id.get(i);
							}
						}

						Boolean[] diet_checked_array;
						diet_checked_array = filter_adapter.isDietChecked();

						for (int i = 0; i < diet_checked_array.length; i++) {
							if (diet_checked_array[i]) {
								diet_filter_id = diet_id.get(i);
							}
						}

						Boolean[] area_checked_array;
						area_checked_array = filter_adapter.isAreaChecked();

						for (int i = 0; i < area_checked_array.length; i++) {

							if (area_checked_array[i]) {
								area_filter_id = area_id.get(i);
							}
						}

						Boolean[] price_checked_array;
						price_checked_array = filter_adapter.isPriceChecked();

						for (int i = 0; i < price_checked_array.length; i++) {

							if (price_checked_array[i]) {

								price_filter_id = price_id.get(i);
							}
						}

						sliding_panel_layout.closePane();
						Log.e("area_id", area_filter_id + "");
						Log.e("diet_id", diet_filter_id + "");
						Log.e("filter_price", price_filter_id + "");
						// The filtered request uses start 0 and limit 80 plus the four filter
						// parameters. ReadJSONFeed then clears and refills the list.
						String URL = "http://beta.vendors.example/index.php?route=api/vendor&filter_name=&city_id="
								+ city_id
								+ "&start=0&limit="
								+ "80&filter_cuisine_id="
								+ cuisine_filter_id
								+ "&filter_diet_id="
								+ diet_filter_id
								+ "&filter_area_id="
								+ area_filter_id
								+ "&filter_price="
								+ price_filter_id;
						new ReadJSONFeed().execute(URL);
					}
				});

				filter_listview
						.setOnChildClickListener(new OnChildClickListener() {

							@Override
							public boolean onChildClick(ExpandableListView parent,
									View v, int groupPosition, int childPosition, long id) {

								// Returning true marks child clicks as handled.
								return true;
							}
						});

			} catch (Exception e) {
				// Any parse failure returns before the adapter and the set_filter listener are
				// set, so the pane stays empty and the button does nothing.
				Log.e("exception", "yes");
			}
		}
	}

	/**
	 * Appends a page of vendors to vendor_array_list without clearing it. An empty page removes
	 * the progress footer.
	 */
	private class loadMoreListView extends AsyncTask<String, String, String> {

		protected void onPreExecute() {

		}

		protected String doInBackground(String... urls) {

			HttpClient httpclient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpPost httppost = new HttpPost(urls[0]);
			try {
				HttpResponse response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return builder.toString();

		}

		protected void onPostExecute(String result) {

			try {
				Log.e("SDAda", result);
				JSONArray jArray = new JSONArray(result);

				if (jArray.length() == 0) {
					listView.removeFooterView(footer_progress_bar);
				}

				for (int i = 0; i < jArray.length(); i++) {
					List<String> vendor_diet_data = new ArrayList<String>();
					JSONObject json_data = jArray.getJSONObject(i);
					Vendors vendor = new Vendors();
					vendor.setName(json_data.getString("name"));
					vendor.setAddress(json_data.getString("area"));
					vendor.setId(json_data.getString("vendor_id"));
					vendor.setPriceRange(json_data.getInt("price_range"));
					vendor.setLogo(json_data.getString("image"));
					vendor.setRating(json_data.getString("rating"));
					vendor.setReview(json_data.getString("reviews"));
					// Same start/limit derivation as in ReadJSONFeed, so the next page begins one
					// past the last reported limit.
					start = json_data.getInt("limit") + 1;
					limit = start + 20;
					JSONArray diet_array = json_data.getJSONArray("diet");

					for (int j = 0; j < diet_array.length(); j++) {
						JSONObject diet_object = diet_array.getJSONObject(j);
						vendor_diet_data.add(diet_object.getString("name"));
					}
					vendor.setDiet(vendor_diet_data);
					vendor_array_list.add(vendor);
				}
				// Keeps the first visible row and then scrolls to one past it after the list
				// grows.
				int currentPosition = listView.getFirstVisiblePosition();
				va = new VendorAdapter(SearchActivity.this, vendor_array_list);
				va.notifyDataSetChanged();
				listView.setSelectionFromTop(currentPosition + 1, 0);
			} catch (Exception e) {
				Toast.makeText(SearchActivity.this, "error", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		}
	}

}
