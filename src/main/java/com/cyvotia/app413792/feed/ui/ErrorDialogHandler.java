/*
 * Handles an error message by hiding the slider progress view, showing the refresh view again and
 * opening an error dialog with the bundle's "text" string. Unlike the other error handlers, it
 * does not switch views.
 */
package com.cyvotia.app413792.feed.ui;

import android.os.Message;
import android.view.View;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.messages.ActivityMessageHandler;
import com.cyvotia.app413792.util.DialogUtils;

public final class ErrorDialogHandler implements ActivityMessageHandler {

    @Override
    public final void handle(BaseActivity activity, Message message) {
    	
    	View mRefresh = activity.findViewById(R.id.slider_refresh);
        View mProgress = activity.findViewById(R.id.slider_progress);
        mProgress.setVisibility(View.GONE);
    	mRefresh.setVisibility(View.VISIBLE);    
    	// Bundle.getString yields null when the message carries no "text" entry.
    	DialogUtils.showErrorDialog(activity, message.getData().getString("text"));
    }

}
