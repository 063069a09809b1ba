/*
 * Shows a one-tab screen whose only tab hosts PhoneGapActivityGroup, passing on the launching
 * extras, along with an optional header, an ad banner and a section list. When ads are enabled,
 * the ad view is created and attached. AdReadyHandler inserts it into the ad_marker layout once it
 * is loaded, and onDestroy later detaches and destroys it.
 */
package com.cyvotia.app413792.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.section.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {

	View adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.phonegap_view);
		
		getWindow().setWindowAnimations(0);
	
		Bundle extras = getIntent().getExtras();
		// extras is dereferenced without a check, so the launching intent must carry extras. A
		// missing section string leaves the header text as laid out.
		String header = extras.getString("section");

		if(header != null) {
			TextView textView = (TextView) findViewById(R.id.slider_text);
			textView.setText(header);
		}

		TabHost tabHost = getTabHost();

		Intent phoneGapActivity = new Intent()
			.setClass(this, PhoneGapActivityGroup.class);
		// These extras reach PhoneGapActivityGroup, which passes them on to PhoneGapActivity.
		phoneGapActivity.putExtras(getIntent().getExtras());

		TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup")
			.setIndicator("PhoneGapActivityGroup",
						  getResources().getDrawable(R.drawable.icon))
			.setContent(phoneGapActivity);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		
		LinearLayout adMarker = (LinearLayout) this.findViewById(R.id.ad_marker);
		
		if (AppContainer.getInstance().getAdsModule().isEnabled() ) {
            adView = AppContainer.getInstance().getAdsModule().createView(this, adMarker);
			AdReadyHandler adReadyHandler = new AdReadyHandler(this, adMarker);
            AppContainer.getInstance().getAdsModule().attachAd(adView, adReadyHandler);

		} 
		
		// adView stays null when ads are disabled, so the listener then skips re-requesting an ad
		// on clicks.
		SectionListSetup.setupSectionList(this, new PhoneGapSectionListener(this, adView));
	}
	
    @Override
    protected void onDestroy() {
		// The ad view is detached from its parent, if the ad was ready, before the WebView is
		// destroyed.
		if (adView != null) {
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) parent.removeView(adView);
			if (adView instanceof WebView) ((WebView)adView).destroy();
			adView = null;
		}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly, with no transition animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
