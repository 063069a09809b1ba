/*
 * Callback that, once an ad is ready, adds the tab activity's ad view to the given layout and
 * makes the layout visible.
 */
package com.cyvotia.app413792.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app413792.ads.AdCallback;

final class AdReadyHandler implements AdCallback {

	private PhoneGapTabActivity tabActivity;
	private LinearLayout adLayout;

	AdReadyHandler(PhoneGapTabActivity tabActivity, LinearLayout adLayout) {
	    this.tabActivity = tabActivity;
	    this.adLayout = adLayout;
	}

	public final void onComplete() {
	    // Reads adView when the ad completes, so the activity must have assigned it before
	    // attaching the ad.
	    adLayout.addView(tabActivity.adView);
	    adLayout.setVisibility(View.VISIBLE);
	}
}
