/*
 * Runs when the ad module reports an ad as ready. It adds the activity's ad view to the given
 * marker layout and then makes that layout visible.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app413792.ads.AdCallback;

final class AdReadyListener implements AdCallback {
    private WebViewActivity activity;
    private LinearLayout layout;
    
    AdReadyListener(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onComplete() {
        // The activity must assign adView before attachAd, because this callback reads it.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
