/*
 * Shows the error view after a failed load. The result code from the message is turned into
 * localized text for error_text, the slider title is set to a fixed string, progress is hidden and
 * refresh is shown again. The message's view and section values go to showView together with
 * errorview.
 */
package com.cyvotia.app413792.feed.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.cache.ResultMessages;
import com.cyvotia.app413792.messages.ActivityMessageHandler;

public final class FeedErrorHandler implements ActivityMessageHandler {

    @Override
    public final void handle(BaseActivity activity, Message message) {
        TextView mText = (TextView)activity.findViewById(R.id.slider_text);

        TextView mError = (TextView)activity.findViewById(R.id.error_text);
        // Bundle.getInt gives 0 for a missing key, so a message without "result" or "view" reads
        // them as 0.
        int result = message.getData().getInt("result");
        int from = message.getData().getInt("view");
        String target = message.getData().getString("section");
        mError.setText(ResultMessages.getLocalizedMessage(activity, result));
        mText.setText("Aw Snap!");
 
    	View mRefresh = activity.findViewById(R.id.slider_refresh);
        View mProgress = activity.findViewById(R.id.slider_progress);
        mProgress.setVisibility(View.GONE);
    	mRefresh.setVisibility(View.VISIBLE);
    	
        AppContainer.getInstance().getViewSwitcherModule().showView(R.id.errorview, from, target);
    }

}
