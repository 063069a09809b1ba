/*
 * Finishes a feed load on the activity. It reads the url, the list view id and the top element id
 * from the message, resets the refresh and progress controls inside that top element, and looks
 * the feed up in the repository. A found feed is bound to the list through the shared FeedAdapter,
 * and a new FeedScrollListener is attached on every message. A negative showViewId leaves the view
 * switcher unchanged whether or not the feed is found.
 */
package com.cyvotia.app413792.feed.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.feed.FeedAdapter;
import com.cyvotia.app413792.feed.FeedScrollListener;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.messages.ActivityMessageHandler;

import java.util.List;

public final class FeedLoadedHandler implements ActivityMessageHandler {

    private FeedAdapter adapter;

    private int showViewId;

    private FeedScrollListener scrollListener;

    public FeedLoadedHandler(FeedAdapter adapter, int showViewId) {
        this.adapter = adapter;
        this.showViewId = showViewId;
    }

    @Override
    public final void handle(BaseActivity activity, Message message) {
        Bundle data = message.getData();
        String feedUrl = data.getString("url");
        int listView = data.getInt("view");
        int topElement = data.getInt("section_view");
        LoggerModule.getLogger().info("Feed [" + feedUrl + "] loaded");
        AbsListView lv = (AbsListView) activity.findViewById(listView);

        View te = activity.findViewById(topElement);
        
        // Both controls are searched for inside the top element rather than the whole activity and
        // are null-checked, so a top element without them is skipped.
        View mRefresh = te.findViewById(R.id.slider_refresh);
        if (mRefresh != null) {
        	mRefresh.setVisibility(View.VISIBLE);
        }
        
        View mProgress = te.findViewById(R.id.slider_progress);
        if (mProgress != null) {
        mProgress.setVisibility(View.GONE);
        }
        
        Feed feed = AppContainer.getInstance().getFeedDataModule()
                .getFeedRepository().findFeed(feedUrl);
        // Replaces the listener from any earlier message; the field holds only the latest one.
        scrollListener = new FeedScrollListener(this.adapter);
        lv.setOnScrollListener(scrollListener);
        // When no feed is found, the adapter keeps its previous feed and entries, and only an
        // error is logged.
        if (feed != null) {
            adapter.setFeed(feed);
            adapter.setFeedUrl(feedUrl);
            List e = feed.getEntries();
            if (e == null || e.size() == 0) {
                LoggerModule.getLogger().warn(
                        "No entries for feed [" + feedUrl + "]");
            }
            // A null or empty entry list is only warned about and is still handed to the adapter.
            // Images are reset and a change is notified before the adapter is set on the list.
            adapter.setEntries(e);
            adapter.resetImages();
            adapter.notifyDataSetChanged();
            lv.setAdapter(adapter);
            if (showViewId >= 0) {
                AppContainer.getInstance().getViewSwitcherModule().showView(
                        showViewId);
            }
        } else {
            LoggerModule.getLogger().error("No reference for feed ["
                    + feedUrl + "]");
            if (showViewId >= 0) {
                AppContainer.getInstance().getViewSwitcherModule().showView(
                        R.id.errorview);
            }
        }
    }

}
