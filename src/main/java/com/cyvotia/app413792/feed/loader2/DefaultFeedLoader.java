package com.cyvotia.app413792.feed.loader2;

import android.content.Context;

import com.cyvotia.app413792.feed.parser.FeedParser;
import com.cyvotia.app413792.net.UrlDownloader;

/**
 * Default implementation of the {@link BaseFeedLoader} for use with the
 * default feed cache.
 * 
 */
public final class DefaultFeedLoader extends BaseFeedLoader {

	public DefaultFeedLoader(Context context) {
		// The feed parser and a plain URL downloader, which needs no initialize or dispose.
		super(new FeedParser(), new UrlDownloader(context));
	}
}
