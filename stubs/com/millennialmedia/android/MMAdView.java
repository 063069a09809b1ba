// Stand-in for com.millennialmedia.android.MMAdView (Millennial Media ad SDK, not served as a
// package): a banner frame that, once callForAd() is made, shows a plain "Ad" placeholder
// instead of an ad fetched from the network.
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
    private static final String TAG = "MMAdView";

    private final String apid;
    private final String adType;
    /**
     * The interval is only logged; the placeholder is never refreshed, whereas the SDK reloads the
     * banner at this interval.
     */
    private final int refreshInterval;
    private final Hashtable metaData;
    private TextView placeholder;

    public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable metaData) {
        super(context);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.metaData = metaData;
    }

    /** Requests an ad: here the placeholder is shown (once) and the request is logged. */
    public void callForAd() {
        Log.i(TAG, "callForAd apid=" + apid + " type=" + adType + " refresh=" + refreshInterval + " meta=" + metaData);
        if (placeholder == null) {
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.DKGRAY);
            addView(placeholder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
