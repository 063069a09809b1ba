package com.cyvotia.app413792.storage;

import android.content.Context;

import java.io.File;

/**
 * Provides a reference to a cache directory
 *
 */
public interface CacheDirProvider
{
  /**
   * Gets a file ref to the cache directory.
   * Implementations should allocate if it does not yet exist.
   * 
   * @param con cannot be null
   * 
   * @return an existing File reference to the directory.  Cannot be null.
   */
  File getCacheDir(Context con);
}
