/*
 * Shows a static About screen: a custom action bar with a heading and a back control, followed by
 * three text blocks built from inline HTML lists. onCreate does all the setup in one pass. Both
 * the back control and the system Back key end in onBackPressed, which plays the reverse slide of
 * the one played on entry.
 */
package www.delfoo.com;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutDelfoo extends ActionBarActivity        
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_defloo);
		// Plays the slide-in from the left when this screen opens; onBackPressed plays the
		// matching right-hand pair on the way out.
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		// Shows only the custom view; the transparent icon and the disabled up arrow keep the
		// default bar parts from appearing.
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setIcon(android.R.color.transparent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setCustomView(R.layout.action_bar_without_cart);
        
        LinearLayout back_btn_layout=(LinearLayout)findViewById(R.id.back_btn_layout);
        // The icon font is loaded so the back arrow text draws as a glyph rather than as plain
        // characters.
        Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(), "fontawesome-webfont.ttf");
      
        TextView title=(TextView)findViewById(R.id.heading_title);
        title.setText("About Us");
        
        TextView back_btn=(TextView)findViewById(R.id.back_arrow);
        back_btn.setTypeface(font);
        
        // A tap anywhere in the back area goes through onBackPressed, so it gets the same exit
        // animation as the hardware key.
        back_btn_layout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				AboutDelfoo.this.onBackPressed();
			}        	
        });
        
		//vision
        TextView vision_description=(TextView)findViewById(R.id.vision_description);
        // Html.fromHtml turns the markup into styled text; each pair of br tags puts a blank line
        // between entries.
        vision_description.setText(Html.fromHtml("<ul>" +
					        			"<li>To reach at each and every doorstep of Vadodara And Surat city</li>" +
					        			"<br/><br/><li>To provide food delivery service with trust and satisfaction to each and every individual of Vadodara and Surat city</li><br/><br/>" +
					        			"<li>To satisfy people with this new invention in service sector</li></ul>"));
		        
        //mission
        TextView mission_description=(TextView)findViewById(R.id.mission_description);
        mission_description.setText(Html.fromHtml("<ul>" +
			        			"<li>Our mission is to deliver services to consumers by delivering their favourite food to their given delivery addresses by reducing time</li>" +
			        			"<br/><br/><li>Our aim at Tastiva is to establish business relationship with diverse food suppliers, from elegant restaurants to famous local cart vendors</li></ul>"));

        //philosophy
        TextView philosophy_description=(TextView)findViewById(R.id.philosophy_description);
        philosophy_description.setText(Html.fromHtml("<ul>" +
			        			"<li>Customer Satisfaction</li>" +
			        			"<br/><br/><li>Safety & Security</li><br/><br/>" +
			        			"<li>Quality Service</li><br/><br/>" +
			        			"<li>Transparency</li><br/><br/>" +
			        			"<li>Innovation</li><br/><br/>" +
			        			"<li>Research</li><br/><br/>" +
			        			"<li>Trust</li><br/><br/>" +
			        			"<li>Going Green</li><br/><br/>"+
			        			"<li>Going Blue</li></ul>"));
        
	}	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the transition override has to follow
		// that call to apply to this exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	}
}
