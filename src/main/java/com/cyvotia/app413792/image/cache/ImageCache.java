/*
 * A size-bounded, queued cache of image entries keyed by URL text. The constructor fixes the entry
 * capacity from settings. start adds the time-to-live, byte limit and reap interval. put ties each
 * entry back to this cache so the entry can reach the bitmap loader stored here.
 */
package com.cyvotia.app413792.image.cache;

import android.content.Context;

import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.cache.queue.QueuedCacheLoader;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.image.loader.BitmapLoader;
import com.cyvotia.app413792.util.StorageUtils;

public final class ImageCache extends QueuedCacheLoader {

	private BitmapLoader bitmapProvider;

	public ImageCache(final Context context) {
		super(
				context,
				AppSettings.getInstance().getInt("image.cache.initialCapacity", 1), //$NON-NLS-1$
				AppSettings.getInstance().getInt("image.cache.maxCapacity", 200) //$NON-NLS-1$
				);
	}

	@Override
	public final void start(final Context context) {
		super.start(context);
		// By default, entries live 10 minutes (600,000 ms) and the reaper runs every 60,000 ms.
		// The byte cap defaults to 5 MiB (5,242,880 bytes) in both branches, but a different
		// setting is read when external storage is mounted.
		setDefaultTtl(AppSettings.getInstance().getLong("image.cache.defaultTTL", 10 * 60 * 1000)); //$NON-NLS-1$
		if (StorageUtils.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppSettings.getInstance().getLong("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024)); //$NON-NLS-1$
		} else {
			setMaxCapacityBytes(AppSettings.getInstance().getLong("image.cache.maxCapacityBytes", 5 * 1024 * 1024)); //$NON-NLS-1$
		}
		setReapCycle(AppSettings.getInstance().getLong("image.cache.reapCycle", 60 * 1000)); //$NON-NLS-1$
	}

	@Override
	public final boolean put(final Comparable aKey, final CachedValue aValue) {
		// The casts require a String key and an ImageCacheRef value; anything else throws
		// ClassCastException.
		final String key = (String) aKey;
		final ImageCacheRef resource = (ImageCacheRef) aValue;
		resource.setProvider(this);
		return super.put(key, resource);
	}

	public final BitmapLoader getBitmapProvider() {
		return bitmapProvider;
	}

	public final void setBitmapProvider(final BitmapLoader bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
	}

}
