/*
 * Shows the error view with a fixed no-connection text in both the error label and the slider
 * title, hides progress and shows refresh. It then switches to errorview, passing the message's
 * view and section values as FeedErrorHandler does, but reads no result code.
 */
package com.cyvotia.app413792.feed.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.messages.ActivityMessageHandler;

public final class NoConnectionHandler implements ActivityMessageHandler {

    @Override
    public final void handle(BaseActivity activity, Message message) {
        TextView mText = (TextView)activity.findViewById(R.id.slider_text);

        TextView mError = (TextView)activity.findViewById(R.id.error_text);
        // A message without these keys gives 0 for the view and null for the section.
        int from = message.getData().getInt("view");
        String target = message.getData().getString("section");
        mError.setText("No Internet Connection");
        mText.setText("No Internet Connection");

    	View mRefresh = activity.findViewById(R.id.slider_refresh);
        View mProgress = activity.findViewById(R.id.slider_progress);
        mProgress.setVisibility(View.GONE);
    	mRefresh.setVisibility(View.VISIBLE);        

        AppContainer.getInstance().getViewSwitcherModule().showView(R.id.errorview, from, target);
    }

}
