/*
 * Opens a link from the web view with IntentUtils.openUrl, using the payload as the URL, and shows
 * the activity's link error dialog when that call reports failure.
 */
package com.cyvotia.app413792.activity;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.web.IntentUtils;
import com.cyvotia.app413792.web.UrlCallback;
import com.cyvotia.app413792.util.DialogUtils;

final class WebViewLinkActionCallback implements UrlCallback {

    private WebViewActivity activity;

    WebViewLinkActionCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onUrl(String payload) {
        boolean success = IntentUtils.openUrl(activity, payload);

        if (!success)
            DialogUtils.showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
    }
}
