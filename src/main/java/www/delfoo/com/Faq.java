/*
 * Shows FAQ groups in an expandable list. onCreate sets up a custom action bar with a back
 * control, reads the stored city id and starts GetFaq, which POSTs to the FAQ endpoint off the UI
 * thread and returns the raw body. onPostExecute parses the body as a JSON array of groups, each
 * with a "name" and a "faqs" array of question/answer objects. It fills the four collections,
 * hands them to FaqAdapter and expands the first group. Slide animations run on entry and on back.
 */
package www.delfoo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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

public class Faq extends ActionBarActivity {
	ExpandableListView faq_expandableListView;

	/**
	 * Group names in server order; a name's index here is its group position in the adapter.
	 */
	List<String> faqGroup;
	/**
	 * Every question of every group in one flat list; the per-group lists are kept in
	 * faqQuetionHeader.
	 */
	List<String> faqQuetion;
	/**
	 * Maps a group name to its answers, in the same order as that group's questions in
	 * faqQuetionHeader.
	 */
	HashMap<String, List<String>> faqAnswer;
	HashMap<String, List<String>> faqQuetionHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);

		// Entry slide; onBackPressed applies the mirror-image exit slide.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);

		TextView back_btn = (TextView) findViewById(R.id.back_arrow);
		LinearLayout back_btn_layout = (LinearLayout) findViewById(R.id.back_btn_layout);

		back_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		faqGroup = new ArrayList<String>();
		faqQuetion = new ArrayList<String>();
		faqAnswer = new HashMap<String, List<String>>();
		faqQuetionHeader = new HashMap<String, List<String>>();

		TextView heading_title = (TextView) findViewById(R.id.heading_title);
		heading_title.setText("Faq");
		faq_expandableListView = (ExpandableListView) findViewById(R.id.faq_expandableListView);

		Typeface font_awesome = Typeface.createFromAsset(getBaseContext()
				.getAssets(), "fontawesome-webfont.ttf");

		back_btn.setTypeface(font_awesome);
		
		SharedPreferences city_pref = getSharedPreferences("city", MODE_PRIVATE);
		// If no city has been stored, the default is an empty string, so the request ends with
		// "city_id=" and carries no value.
		String city_id = city_pref.getString("city_id", "");
		
		// The parameters travel in the query string; the POST itself has no body.
		String URL1 = "http://beta.foodshop.example/index.php?route=api/customer/getFaq&city_id="+city_id;
		GetFaq faq_exe = new GetFaq();
		faq_exe.execute(URL1);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	private class GetFaq extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The dialog opens on the UI thread before the request starts and is dismissed first
			// thing in onPostExecute.
			dialog = ProgressDialog.show(Faq.this, "", "Please wait...", true);
		}

		@Override
		protected String doInBackground(String... urls) {
			// Any exception or any status other than 200 leaves builder empty, so an empty string
			// is returned, never null. Parsing that fails in onPostExecute, which then shows the
			// "error" toast.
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
					// readLine drops line endings, so the lines are joined with no separator; JSON
					// text does not depend on them.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			return builder.toString();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			try {

				Log.e("rEss", result);
				// Dismissal comes before parsing, so the dialog closes even when the body is not
				// valid JSON.
				dialog.dismiss();
				JSONArray faq_group_array = new JSONArray(result);
				JSONObject faq_group_obj, faq_group_question_obj;
				JSONArray faq_group_question_array;

				for (int i = 0; i < faq_group_array.length(); i++) {
					faq_group_obj = faq_group_array.getJSONObject(i);
					faqGroup.add(faq_group_obj.getString("name"));
					Log.e("Group", faq_group_obj.getString("name"));
					// "faqs" is fetched as a string and parsed again. This accepts either a nested
					// array, since org.json's getString then returns its JSON text, or a string
					// that holds JSON.
					faq_group_question_array = new JSONArray(
							faq_group_obj.getString("faqs"));
					List<String> faq_question = new ArrayList<String>();
					List<String> faq_answer = new ArrayList<String>();

					faq_question.clear();
					faq_answer.clear();

					for (int j = 0; j < faq_group_question_array.length(); j++) {
						faq_group_question_obj = faq_group_question_array
								.getJSONObject(j);
						faqQuetion.add(faq_group_question_obj
								.getString("question"));
						faq_question.add(faq_group_question_obj
								.getString("question"));
						// Html.fromHtml strips tags and decodes entities, and trim removes leading
						// and trailing whitespace left by block tags.
						faq_answer.add(Html.fromHtml(
								faq_group_question_obj.getString("answer"))
								.toString().trim());
					}
					// Lists are keyed by group name, so two groups with the same name end up
					// sharing the later group's questions and answers.
					faqAnswer.put(faqGroup.get(i), faq_answer);
					faqQuetionHeader.put(faqGroup.get(i), faq_question);
				}

				FaqAdapter faq_adapter = new FaqAdapter(getBaseContext(),
						faqGroup, faqQuetion, faqAnswer, faqQuetionHeader);
				faq_expandableListView.setAdapter(faq_adapter);
				faq_expandableListView.expandGroup(0);
				
				// Before API 18, setIndicatorBoundsRelative is not available, so absolute bounds
				// are used instead. Both put the indicator near the right edge; for example, a
				// list at left 0 with width 720 gets bounds from 660 to 712 px.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
					faq_expandableListView.setIndicatorBounds(faq_expandableListView.getRight() - 60, faq_expandableListView.getWidth() - 8);
				}else{
					faq_expandableListView.setIndicatorBoundsRelative(faq_expandableListView.getRight() - 60, faq_expandableListView.getWidth() - 8);
				}

			} catch (Exception e) {
				// Any failure in parsing or building the list shows a generic "error" toast
				// instead of the content.
				Toast.makeText(getBaseContext(), "error", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		}
	}

}
