package com.cyvotia.app413792.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app413792.util.StorageUtils;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.File;

/**
 * Finds the path for the external/shared storage cache directory.
 * <i>$root/Android/data/$packagename/cache/</i>
 * 
 * Defaults to DefaultCacheDir if external storage is not available.
 */
public class PackageCacheDir extends DefaultCacheDir
{
  /**
   * Holds the resolved directory. Once it is non-null it is never recomputed, and ExternalCacheDir
   * writes to it as well.
   */
  protected File cacheDir = null;
  @Override
  public File getCacheDir(Context context)
  {
    if(cacheDir == null){
      // if external storage is available, default it
      if (StorageUtils.isExternalStorageMounted())
      {
        // Builds root/Android/data/package/cache. For example, root /mnt/sdcard and package
        // com.example give /mnt/sdcard/Android/data/com.example/cache.
        cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  + '/' +
                "Android" + '/' +
                "data"+ '/' + 
                context.getPackageName() + '/' +
                "cache"+ '/'
                );
        
        if(!cacheDir.exists()){
            if(!cacheDir.mkdirs()){
                LoggerModule.getLogger().error("Failed to create cache path [" + cacheDir + "]");
                // On a failed mkdirs the built path is discarded and the DefaultCacheDir result is
                // cached instead.
                cacheDir = super.getCacheDir(context);
            }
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
