/*
 * Builds and loads a Millennial Media banner. createView gathers the settings into a
 * MillennialAdConfig and builds an MMAdView from it. The ad type comes from app settings (default
 * "MMBannerAdBottom"). The ad tag from the app config becomes the apid. Metadata gives the full
 * display width in pixels and a configured height (default 53) passed through DensityUtils.dpToPx.
 * attachAd must then get that same view, because it casts it back to MMAdView and requests the ad.
 */
package com.cyvotia.app413792.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.ads.AdProvider;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.util.DensityUtils;
import com.cyvotia.app413792.util.ViewUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdProvider {

    @Override public View createView (final Activity activity, final View parent) {
        MillennialAdConfig adConfig = new MillennialAdConfig();
        AppSettings appConfig = AppContainer.getInstance().getConfigModule().getConfig();
        // If the key is missing, the default type is used.
        String adType = appConfig.getString("ads.millennial.type", "MMBannerAdBottom");
        int height = appConfig.getInt("ads.raw.height", 53);
        adConfig.setApid(AppContainer.getInstance().getConfigModule().getAppConfig().getAdTag());
        adConfig.setAdType(adType);
        adConfig.enableFetch();

        Hashtable<String, String> metaData = new Hashtable<String, String>();
        metaData.put("width", String.valueOf(AppContainer.getInstance().getDisplayModule().getDisplayMetrics().widthPixels));
        // Metadata values must be strings, so both numbers are turned into text with
        // String.valueOf.
        metaData.put("height", String.valueOf(DensityUtils.dpToPx(height)));

        adConfig.setMetadata(metaData);

        // Instantiate the MMAdView once an apid has been set
        MMAdView adView = new MMAdView(activity, adConfig.getApid(), adConfig.getAdType(), adConfig.getRefreshInterval(), adConfig.getMetadata());
        // The id comes from ViewUtils.maxChildId(parent), so a valid parent is needed here.
        adView.setId(ViewUtils.maxChildId(parent));
        return adView;
    }

    @Override public void attachAd (final View adView, final AdCallback callback) {
        // Throws ClassCastException for any view not built by createView above.
        MMAdView mmAdView = (MMAdView)adView;
        mmAdView.callForAd();
        // The callback runs as soon as callForAd returns, on every call.
        if (callback != null) callback.onComplete();
    }
}
