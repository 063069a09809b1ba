/*
 * Two-step contract: build an ad view, then attach an ad to it and report completion.
 */
package com.cyvotia.app413792.ads;

import android.app.Activity;
import android.view.View;

public interface AdProvider {
    public View createView (Activity activity, View parent);

    public void attachAd (View adView, AdCallback callback);
}
