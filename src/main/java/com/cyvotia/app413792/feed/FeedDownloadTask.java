package com.cyvotia.app413792.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.feed.loader2.FeedLoadResult;

/**
 * Runs performFeedDownload off the UI thread. The listener still gets onResult or onError from
 * the background thread, then onFinished on the UI thread.
 */
final class FeedDownloadTask extends AsyncTask {

	private ResultCallback listener;
	private FeedLoader loader;
	private Context context;
	private FeedLoadResult result;

	@Override
	protected final Object doInBackground(Object params[])
	{
		// Only the first URL passed to execute is used.
		String feedUrl = ((String[])params)[0];
		result = FeedLoader.performFeedDownload(context, feedUrl, listener);
		return result.getFeed();
	}

	@Override
	protected final void onPostExecute(Object feed) {
		if (listener != null) {
			// result is written in doInBackground and read here after it has finished.
			listener.onFinished(feed, Integer.valueOf(result.getFlags()));
		}
	}


	public FeedDownloadTask(FeedLoader loader, Context context, ResultCallback listener) {
		super();
		this.loader = loader;
		this.listener = listener;
		this.context = context;
	}
}
