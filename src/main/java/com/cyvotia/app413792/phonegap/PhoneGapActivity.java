/*
 * Shows an activity with no title bar whose whole content is one WebView. The WebView has
 * JavaScript enabled and loads the page bundled at www/index.html in the app's assets as soon as
 * the activity is created.
 */
package com.cyvotia.app413792.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * The page PhoneGapActivityGroup hosts: shows the html section's bundled web page.
 */
public class PhoneGapActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		webView.loadUrl("file:///android_asset/www/index.html");
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's native resources before the activity goes away; webView is always
		// set in onCreate, so it is not null here.
		webView.destroy();
		super.onDestroy();
	}
}
