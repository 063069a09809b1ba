/*
 * Once an ad is ready, adds the main activity's ad view to the given layout and shows the layout.
 * It then enlarges the bottom margin of the main content flipper by 50 dp, so the flipper ends
 * above the ad.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.util.DensityUtils;

final class MainLayoutReadyListener implements AdCallback {
    private MainActivity activity;
    private LinearLayout layout;
    
    MainLayoutReadyListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onComplete() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
        
        // add space below the content so it doesn't live underneath the ad
        final ViewGroup mainContentVG = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
        
        // The cast assumes the flipper's parent is a FrameLayout. The 50 dp is added to the
        // current margin rather than set: a margin of 0 becomes dpToPx(50), and a second
        // completion would make it twice that.
        final FrameLayout.LayoutParams origParams = (FrameLayout.LayoutParams) mainContentVG.getLayoutParams();
        origParams.bottomMargin += DensityUtils.dpToPx(50);
        // The changed params are set back on the view so that the new margin takes effect.
        mainContentVG.setLayoutParams(origParams);
    }
}
