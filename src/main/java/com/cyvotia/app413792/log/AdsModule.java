/*
 * Chooses an ad provider by the configured ad type and hands ad views to it. onInit fills a
 * name-to-provider map and works out whether ads are enabled. attachAd and createView look the
 * type up again on every call, so they follow the current app config.
 */
package com.cyvotia.app413792.log;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.ads.AdProvider;
import com.cyvotia.app413792.ads.webview.WebAdRenderer;
import com.cyvotia.app413792.ads.image.ImageAdProvider;
import com.cyvotia.app413792.ads.millennial.MillennialAdProvider;
import com.cyvotia.app413792.util.NetworkUtils;
import com.cyvotia.app413792.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public final class AdsModule extends BaseModule {

    private final Map providers = new TreeMap();

    private boolean enabled = true;

    @Override
    protected final boolean onInit(Context context) {

        providers.put("debug", new ImageAdProvider());
        providers.put("millennial", new MillennialAdProvider());
        providers.put("custom", new WebAdRenderer());

        // Enabled only when the ads.enabled setting is true, an ad type is configured and the
        // device is connected at init; later connectivity changes do not update it.
        enabled = AppContainer.getInstance().getConfigModule().getConfig().getBoolean("ads.enabled")
                && !StringUtils.isBlankOrNullText(AppContainer.getInstance().getConfigModule().getAppConfig().getAdType())
                && NetworkUtils.isConnected(context);
        return true;
    }

    private AdProvider findProvider(String name) {
        // The TreeMap takes no null key: no name finds no provider.
        return name != null ? (AdProvider) providers.get(name) : null;
    }

    public final void attachAd(View view, AdCallback callback) {

        // An ad type with no matching provider attaches nothing and never calls the callback.
        AdProvider provider = findProvider(AppContainer.getInstance().getConfigModule().getAppConfig().getAdType());

        if (provider != null) {
            provider.attachAd(view, callback);
        }
    }

    public final View createView(Activity activity, View parent) {

        AdProvider provider = findProvider(AppContainer.getInstance().getConfigModule().getAppConfig().getAdType());
        // With no matching provider a plain empty View is returned, so callers can add it without
        // a null check.
        return provider != null ? provider.createView(activity, parent) : new View(activity);
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
