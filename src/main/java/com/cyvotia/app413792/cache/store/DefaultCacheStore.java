/*
 * Stores the cache file inside the app cache directory; CacheStore appends its configured file
 * name to the directory returned here.
 */
package com.cyvotia.app413792.cache.store;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;

import java.io.File;

public final class DefaultCacheStore extends CacheStore
{
	public DefaultCacheStore(String fileName)
	{
		super(fileName);
	}

	@Override
	public final File getFile (Context context)
	{
		return AppContainer.getInstance().getCompatModule().getCacheDirProvider().getCacheDir(context);
	}
}
