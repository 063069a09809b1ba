package com.cyvotia.app413792.log;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.adapter.ThumbnailAdapter;
import com.cyvotia.app413792.handler.ContextResultCallback;
import com.cyvotia.app413792.feed.FeedEntryAdapter;
import com.cyvotia.app413792.feed.ui.AdapterRefreshHandler;
import com.cyvotia.app413792.feed.ui.ErrorDialogHandler;
import com.cyvotia.app413792.feed.ui.FeedErrorHandler;
import com.cyvotia.app413792.feed.ui.FeedLoadedHandler;
import com.cyvotia.app413792.feed.ui.NoConnectionHandler;
import com.cyvotia.app413792.image.callback.ImageLoadCallback;
import com.cyvotia.app413792.messages.ActivityMessageHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * Routes activity messages by their what code to the handlers registered in onInit.
 */
public final class FeedModule extends BaseModule {

    private Map handlers;

    @Override
    protected final boolean onInit(Context context) {
        handlers = new TreeMap();

        ImageLoadCallback imageCallback = new ImageLoadCallback(context);
        ContextResultCallback contextResultCallback = new ContextResultCallback(context);

        FeedEntryAdapter feedAdapter = new FeedEntryAdapter(context, imageCallback);
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(context, contextResultCallback);

        // Each adapter is shared by two entries: a FeedLoadedHandler bound to a view id, and an
        // AdapterRefreshHandler. Code 10002 has no handler.
        handlers.put(new Integer(10001), new FeedLoadedHandler(feedAdapter, R.id.feedview));
        handlers.put(new Integer(10003), new FeedLoadedHandler(thumbnailAdapter, R.id.albumview));
        handlers.put(new Integer(10004), new AdapterRefreshHandler(feedAdapter));
        handlers.put(new Integer(10005), new AdapterRefreshHandler(thumbnailAdapter));
        handlers.put(new Integer(10006), new FeedErrorHandler());
        handlers.put(new Integer(10007), new ErrorDialogHandler());
        handlers.put(new Integer(10008), new NoConnectionHandler());

        return true;
    }

    /**
     * Dispatches the message to the handler registered for its {@code what} code.
     *
     * @param activity The source {@link android.app.Activity}.
     * @param message The message to dispatch.
     * @return True if the message has been dispatched and false otherwise.
     */
    public final boolean dispatch(BaseActivity activity, Message message) {
        boolean result;

        // Returns false before onInit has run and for any code without a handler. True only means
        // a handler was called, whatever it did.
        if (result = handlers != null) {

            ActivityMessageHandler mh = (ActivityMessageHandler) handlers.get(new Integer(message.what));
            if (result = mh != null) {
                mh.handle(activity, message);
            }
        }
        return result;
    }

}
