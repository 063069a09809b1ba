package com.cyvotia.app413792.feed.cache;

import com.cyvotia.app413792.callback.ResultCallback;

/**
 * The callback adapter used to process the cache status changes, and then pass
 * them upstream to consumers as <code>Feed</code> objects rather than
 * <code>CacheFeedRef</code> objects.
 * 
 */
final class CacheCallbackAdapter implements ResultCallback {

	// the owning cache
	private FeedCache cache;

	// the callback from which events should be forwarded
	private ResultCallback callback;

	/**
	 * Constructs a new instance for the specified cache and calback.
	 * 
	 * @param cache
	 * @param callback
	 */
	CacheCallbackAdapter(FeedCache cache, ResultCallback callback) {
		// Neither argument may be null. Every method dereferences callback, and onFinished and
		// onResult cast the value.
		this.cache = cache;
		this.callback = callback;
	}

	/**
	 * @see ResultCallback#onFinished(Object, Integer)
	 */
	@Override
	public final void onFinished(Object value, Integer flags) {
		// The value must be a CacheFeedRef. Consumers get its feed, which is null if nothing has
		// been loaded.
		CacheFeedRef remote = (CacheFeedRef) value;
		callback.onFinished(remote.getFeed(), flags);
	}

	/**
	 * @see ResultCallback#onResult(Object, Integer)
	 */
	@Override
	public final void onResult(Object value, Integer flags) {
		CacheFeedRef remote = (CacheFeedRef) value;
		callback.onResult(remote.getFeed(), flags);
	}

	/**
	 * @see ResultCallback#onProgress(String)
	 */
	@Override
	public final void onProgress(String message) {
		// Progress messages and errors carry no ref, so they are forwarded unchanged.
		callback.onProgress(message);
	}

	/**
	 * @see ResultCallback#onError(Exception, Integer)
	 */
	@Override
	public final void onError(Exception e, Integer flags) {
		callback.onError(e, flags);
	}
}
