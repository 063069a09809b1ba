/*
 * Static ad source that shows a bundled banner image. There is nothing to fetch, so createView
 * does all the work and attachAd only reports completion at once.
 */
package com.cyvotia.app413792.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.ads.AdProvider;

public final class ImageAdProvider implements AdProvider {
    /**
     * The parent view is ignored, and each call returns a new ImageView showing the
     * R.drawable.banner resource.
     */
    @Override public View createView (final Activity activity, final View parent) {
        ImageView adImg = new ImageView(activity);

        adImg.setImageResource(R.drawable.banner);
        return adImg;
    }

    @Override public void attachAd (final View adView, final AdCallback callback) {
        // A null callback is allowed and is skipped.
        if (callback != null) callback.onComplete();
    }
}
