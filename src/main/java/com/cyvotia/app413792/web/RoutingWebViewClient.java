/*
 * Sends every link a WebView tries to open to one of four callbacks, chosen by the URL's scheme
 * prefix.
 */
package com.cyvotia.app413792.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RoutingWebViewClient extends WebViewClient {

    private UrlCallback defaultHandler;
    private UrlCallback mapHandler;
    private UrlCallback playAudioHandler;
    private UrlCallback playVideoHandler;

    public RoutingWebViewClient(UrlCallback playAudioHandler,
            UrlCallback playVideoHandler, UrlCallback mapHandler,
            UrlCallback defaultHandler) {
        this.playAudioHandler = playAudioHandler;
        this.playVideoHandler = playVideoHandler;
        this.mapHandler = mapHandler;
        this.defaultHandler = defaultHandler;
    }

    /**
     * Process requests to any special handled url protocols via callback
     * 
     * 
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view,
            final String url) {
        String work = url;
        work = work.toLowerCase();
        work = work.trim();

        if (work.startsWith("playaudio://")) {
            playAudioHandler.onUrl(url);
        } else if (work.startsWith("playvideo://")) {
            playVideoHandler.onUrl(url);
        } else if (work.startsWith("showmap://")) {
            mapHandler.onUrl(url);
        } else {
            defaultHandler.onUrl(url);

        }
        // Always returns true, so the WebView itself never loads a followed link. Even ordinary
        // web links go only to defaultHandler, which must be non-null like the other three
        // handlers.
        return true;
    }

}
