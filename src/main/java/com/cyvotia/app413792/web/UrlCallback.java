/*
 * Single-method receiver for a URL that RoutingWebViewClient passes on.
 */
package com.cyvotia.app413792.web;

public interface UrlCallback {

    public void onUrl(String url);

}
