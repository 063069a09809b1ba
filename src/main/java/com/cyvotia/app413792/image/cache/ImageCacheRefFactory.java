/*
 * Creates a fresh ImageCacheRef for a URL key, with the owning ImageCache already attached. The
 * thumbnail size comes from settings, 100 by 100 unless configured. Each call returns a new entry,
 * and nothing is kept here.
 */
package com.cyvotia.app413792.image.cache;

import com.cyvotia.app413792.cache.CacheStore;
import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.config.AppSettings;

public final class ImageCacheRefFactory implements CacheStore {

	private ImageCache cacheProvider;

	public ImageCacheRefFactory(final ImageCache cacheProvider) {
		this.cacheProvider = cacheProvider;
	}

	@Override
	public final CachedValue get(final Comparable key) {
		// The key must be a String URL, or the cast throws.
		final String ref = (String) key;
		final ImageCacheRef res = new ImageCacheRef();
		res.setUrl(ref);
		res.setThumbWidth(AppSettings.getInstance().getInt("image.thumbnail.width", 100)); //$NON-NLS-1$
		res.setThumbHeight(AppSettings.getInstance().getInt("image.thumbnail.height", 100)); //$NON-NLS-1$
		res.setProvider(this.cacheProvider);
		return res;
	}

}
