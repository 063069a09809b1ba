package com.cyvotia.app413792.feed.loader2;

/**
 * Default implementation of the {@link BaseFeedLoader} for use with the
 * default feed cache.
 * 
 */
public final class DefaultFeedLoader extends BaseFeedLoader {

	protected DefaultFeedLoader() {
		// No parser or downloader is supplied, so getSource() returns null for this loader.
		super(null, null);
	}
}
