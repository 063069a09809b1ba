/*
 * Handles navigation for the ad WebView. Any URL the page tries to load is handed to an outside
 * activity through ACTION_VIEW, and the first finished page load tells the ad callback that the ad
 * is complete.
 */
package com.cyvotia.app413792.ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app413792.ads.AdCallback;

final class WebAdClient extends WebViewClient {

    private final AdCallback listener;

    private final Context context;

    /**
     * Set by whichever comes first, onPageFinished or onReceivedError, so onComplete fires at most
     * once, and not at all if an error arrives first.
     */
    private boolean pageLoaded = false;

    public WebAdClient(AdCallback listener, Context context) {

        this.listener = listener;

        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        context.startActivity(intent);

        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        if (!pageLoaded) {

            pageLoaded = true;

            listener.onComplete();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        if (!pageLoaded) {

            pageLoaded = true;
        }
    }
}
