/*
 * Displays the payment page named by the "url" extra inside an embedded WebView.
 */
package www.delfoo.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Online payment: the gateway page whose url CheckoutActivity hands on.
 */
public class Payment extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		setTitle("Payment");

		WebView payment_webview = (WebView) findViewById(R.id.payment_webview);
		// The gateway's own pages open in this view, not in a browser.
		payment_webview.setWebViewClient(new WebViewClient());
		// The address is read from the launching intent on every onCreate, so a recreated activity
		// loads the same page again.
		payment_webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
