/*
 * Provides web-based ads. createView builds a JavaScript-enabled WebView for the activity, and
 * attachAd, given that view, installs a WebAdClient when a callback is supplied and loads the ad
 * page bundled in the app's assets.
 */
package com.cyvotia.app413792.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.ads.AdProvider;

import java.security.InvalidParameterException;

public final class WebAdRenderer implements AdProvider {

    @Override
    public final View createView(final Activity activity, View parent) {

        if (activity == null) {

            throw new InvalidParameterException();
        }

        final WebView webView = new WebView(activity);

        webView.getSettings().setJavaScriptEnabled(true);

        return webView;
    }

    @Override
    public final void attachAd(View adView, final AdCallback listener) {

        // An adView that is not a WebView fails this cast with ClassCastException; a null adView
        // passes the cast and is rejected below.
        final WebView webView = (WebView) adView;

        if (webView == null) {

            throw new InvalidParameterException();
        }

        if (listener != null) {

            // With a null listener the WebView keeps its default client, so no completion callback
            // is ever sent.
            webView.setWebViewClient(new WebAdClient(listener, webView.getContext()));
        }

        webView.loadUrl("file:///android_asset/custom_ad_tag.html");
    }

}
