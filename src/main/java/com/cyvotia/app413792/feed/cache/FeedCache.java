package com.cyvotia.app413792.feed.cache;

import android.content.Context;

import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.cache.queue.QueuedCacheLoader;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.feed.FeedRepository;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.loader2.DefaultFeedLoader;
import com.cyvotia.app413792.util.StorageUtils;

/**
 * A cache implementation that provides easy access to {@link Feed} resources by
 * performing the logic needed to process and load feed resources from any given
 * url.
 * 
 */
public final class FeedCache extends QueuedCacheLoader implements
		FeedRepository {

	// the local loader used to load feed resoures from the web
	private DefaultFeedLoader loader;

	/**
	 * @see QueuedCacheLoader#put(Comparable, CachedValue)
	 */
	@Override
	public final boolean put(Comparable key, CachedValue val) {

		// Keys must be String urls and values must be CacheFeedRef, or these casts throw
		// ClassCastException.
		String url = (String) key;

		CacheFeedRef remote = (CacheFeedRef) val;
		// The back-reference is set before storing, so the ref can reach getLoader() when it
		// loads.
		remote.setCache(this);

		return super.put(url, remote);
	}

	/**
	 * Retrieves the loader for this cache.
	 * 
	 * @return the loader
	 */
	public final DefaultFeedLoader getLoader() {
		return loader;
	}

	/**
	 * Delegates to {@link #get(Comparable)} and converts the resulting
	 * {@link CacheFeedRef} into a {@link Feed}. If the reference is
	 * <code>null</code> then it will return <code>null</code>. If no entry
	 * exists in the cache for the given url, this will return <code>null</code>
	 * immediately.
	 * 
	 * @see FeedRepository#findFeed(java.lang.String)
	 */
	@Override
	public final Feed findFeed(String url) {
		// Returns null both for an unknown url and for a ref that holds no feed yet.
		CacheFeedRef remote = (CacheFeedRef) super.get(url);
		return remote != null ? remote.getFeed() : null;
	}

	/**
	 * Delegates to {@link #findFeed(String)} and uses the specified id as the
	 * url parameter.
	 * 
	 * @see FeedRepository#findFeedById(java.lang.String)
	 */
	@Override
	public final Feed findFeedById(String id) {
		// Ids and urls are the same key in this cache.
		return findFeed(id);
	}

	/**
	 * Delegates to {@link #findFeed(String)} with the specified url, and then
	 * to {@link Feed#findByUrl(String)} with the specified entry url. This
	 * provides a convenient method for looking up a particular
	 * {@link Entity} resource.
	 * 
	 * @see FeedRepository#findEntity(String, String)
	 */
	@Override
	public final Entity findEntity(String feedUrl, String entryUrl) {
		// An unknown url, or a feed not loaded yet, finds no entity.
		Feed feed = findFeed(feedUrl);
		return feed != null ? feed.findByUrl(entryUrl) : null;
	}

	/**
	 * Allows the specifying of a callback to wrap the common callback for the
	 * loader. This is done in order to convert the cache feed refs into
	 * respective values.
	 * 
	 * @see FeedRepository#updateFeed(String, ResultCallback)
	 */
	@Override
	public final void updateFeed(String url, ResultCallback callback) {
		// The adapter unwraps each CacheFeedRef, so the caller's callback receives Feed objects.
		super.loadData(url, new CacheCallbackAdapter(this, callback));
	}

	/**
	 * Overrides the default behavior to populate the cache with the reaper
	 * state and cache capacity(s).
	 * 
	 * @see QueuedCacheLoader#start(android.content.Context)
	 */
	@Override
	public final void start(Context context) {

		// super impl
		super.start(context);

		// the loader that fetches and parses feeds for the cached refs
		loader = new DefaultFeedLoader(context);

		// set feed value ttl
		setDefaultTtl(AppSettings.getInstance().getLong("feed.cache.defaultTTL",
				-1));

		// sd card availability
		if (StorageUtils.isExternalStorageMounted()) {
			// The SD card limit applies only while external storage is mounted. Both keys default
			// to 5 * 1024 * 1024 = 5242880 bytes.
			setMaxCapacityBytes(AppSettings
					.getInstance()
					.getLong(
							"feed.cache.maxSDCapacityBytes",
							5 * 1024 * 1024));
		} else {
			setMaxCapacityBytes(AppSettings.getInstance().getLong(
					"feed.cache.maxCapacityBytes", 5 * 1024 * 1024));
		}

		// reap timer
		setReapCycle(AppSettings.getInstance().getLong("feed.cache.reapCycle",
				-1));
	}

	/**
	 * Always returns <code>true</code>.
	 * 
	 * @see QueuedCacheLoader#shouldForceLoad()
	 */
	@Override
	protected final boolean shouldForceLoad() {
		return true;
	}

	/**
	 * Constructs a new instance of the feed cache.
	 */
	protected FeedCache() {
		super(null, 0, 0);
	}
}
