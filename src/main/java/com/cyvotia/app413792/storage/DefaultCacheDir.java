/*
 * Hands out the app's internal cache directory and creates it first if it is missing.
 */
package com.cyvotia.app413792.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's internal cache directory, context.getCacheDir(); the fallback for the external
 * providers.
 */
public class DefaultCacheDir implements CacheDirProvider
{
  @Override
  public File getCacheDir(Context context)
  {
    File dir = context.getCacheDir();
    // Recreates the directory if it has been removed, so callers can write into it directly.
    if (!dir.exists())
    {
      dir.mkdirs();
    }
    return dir;
  }
}
