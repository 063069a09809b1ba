/*
 * Tracks in-app navigation and opens the screen that each entry names. open pushes the target onto
 * a NavHistory stack made in onInit, then dispatches on the numeric id. goBack pops the stack and
 * reopens the popped entry without pushing it again, while prepareBack only pops. lastEntry holds
 * the entry most recently pushed or popped, and getCurrent reports it.
 */
package com.cyvotia.app413792.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.feed.FeedLoader;
import com.cyvotia.app413792.history.HistoryEntry;
import com.cyvotia.app413792.history.NavHistory;
import com.cyvotia.app413792.messagepostage.MessagePostageActivity;
import com.cyvotia.app413792.phonegap.PhoneGapTabActivity;

public final class ActionModule extends BaseModule {

    private NavHistory history;

    private HistoryEntry lastEntry;

    @Override
    protected final boolean onInit(Context context) {
        history = new NavHistory();
        return true;
    }

    /**
     * Returns false if onInit has not run or the history is empty; otherwise the popped entry is
     * reopened with save false.
     */
    public final boolean goBack(BaseActivity activity) {
        boolean result = false;

        if (history != null) {

            HistoryEntry entry = history.pop();
            if (entry != null) {
                lastEntry = entry;

                actionOpen(activity, entry.key, entry.title, entry.index, false);
                result = true;
            }
        }

        return result;
    }

    /**
     * Pops and records the entry the same way goBack does, but opens nothing, leaving the caller
     * to show it.
     */
    public final boolean prepareBack() {
        boolean result = false;

        if (history != null) {

            HistoryEntry entry = history.pop();
            if (entry != null) {
                lastEntry = entry;
                result = true;
            }
        }

        return result;
    }

    public final void open(BaseActivity activity, String key, String title, int id) {
        actionOpen(activity, key, title, id, true);
    }

    private void actionOpen(BaseActivity activity, String key, String title, int id, boolean save) {

        // Ids -101 and -100 start separate activities and are never pushed; opening id -100 keeps
        // the previous lastEntry. With save false, as from goBack, lastEntry keeps the popped
        // entry.
        lastEntry = (save && id != -101 && id != -100) ? history.push(key, title, id) : lastEntry;

        switch (id) {
            case -101:

                Intent messagePostageIntent = new Intent(activity, MessagePostageActivity.class);
                messagePostageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                messagePostageIntent.putExtra("com.cyvotia.app413792.UiExtra.URL", key);
                activity.startActivity(messagePostageIntent);
                break;

            case -100:
                Intent intent = new Intent(activity, PhoneGapTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putString("section", title);
                intent.putExtras(bundle);
                // The section tapped in its drawer comes back as the result code.
                activity.startActivityForResult(intent, 0);
                break;

            case R.id.feedview:
                FeedLoader.getInstance().loadFeed(activity, key, title, save);
                break;

            case R.id.albumview:
                FeedLoader.loadAlbum(activity, key, title, save);
                break;

            default:

                // Any other id is handed to the view switcher module to find that view.
                AppContainer
                        .getInstance()
                        .getViewSwitcherModule()
                        .findView(id);
                break;

        }
    }

    public final HistoryEntry getCurrent() {
        return lastEntry;
    }
}
