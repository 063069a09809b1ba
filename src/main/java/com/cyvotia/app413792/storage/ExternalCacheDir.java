package com.cyvotia.app413792.storage;

import android.content.Context;

import com.cyvotia.app413792.util.StorageUtils;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.File;

/**
 * Finds the path for the external/shared storage cache directory.
 * <i>$root/Android/data/$packagename/cache/</i>
 * 
 * First tries to use Context.getExternalCacheDir().  
 * Falls back to PackageCacheDir if not available.
 * Defaults to DefaultCacheDir if external storage is not available.
 */
public final class ExternalCacheDir extends PackageCacheDir
{
  /**
   * Resolution order is the platform external cache dir, then the path built by PackageCacheDir,
   * then DefaultCacheDir. The first result is kept in cacheDir and returned on every later call.
   */
  @Override
  public final File getCacheDir(Context context)
  {
    if (cacheDir == null)
    {
      if (StorageUtils.isExternalStorageMounted())
      {
        // getExternalCacheDir can return null, for example when storage is unmounted, so null is
        // handled below by falling back to the parent.
        cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && !cacheDir.exists())
        {
          if (!cacheDir.mkdirs())
          {
            LoggerModule.getLogger().error(
                "Failed to create cache path [" + cacheDir + "]");
            // cleared so the parent resolves its own path instead of returning this one
            cacheDir = null;
            cacheDir = super.getCacheDir(context);
          }
        }
        else if (cacheDir == null)
        {
          // Reached when the platform gave no path, so the parent builds one.
          cacheDir = super.getCacheDir(context);
        }
      }
      else
      {
        cacheDir = super.getCacheDir(context);
      }
    }
    return cacheDir;
  }
}
