/*
 * Reacts to an activity message by refreshing the FeedAdapter. If the adapter reports
 * isNotifyOnReset, it gets a data-changed notification; otherwise it is paused. The message
 * contents are never read.
 */
package com.cyvotia.app413792.feed.ui;

import android.os.Message;

import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.feed.FeedAdapter;
import com.cyvotia.app413792.messages.ActivityMessageHandler;

public final class AdapterRefreshHandler implements ActivityMessageHandler {

    private FeedAdapter adapter;

    public AdapterRefreshHandler(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handle(BaseActivity activity, Message message) {
        if (adapter.isNotifyOnReset()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }

}
