package com.cyvotia.app413792.storage;

/**
 * Checks if the context.getExternalFilesDir() present
 */
public final class ExternalStorageSupport
{
  private static boolean externalFilesDirAvailable = false;
  /**
   * The probe runs once, at class load. The result stays fixed for the life of the process.
   */
  static
  {
    try
    {
      Class<?> contextClass = Class.forName("android.content.Context");
      // Only the existence of the method matters; it is never invoked here.
      contextClass.getDeclaredMethod(
          "getExternalFilesDir",
          String.class);
      externalFilesDirAvailable = true;
    }
    catch (ClassNotFoundException e)
    {
      // Context is always present on Android, so not finding it fails class initialization.
      throw new RuntimeException(e);
    }
    catch (NoSuchMethodException e)
    {
      // method not present on this platform version
    }
  }
  
  /**
   * @return true if context.getExternalFilesDir is available
   */
  public static boolean isAvailable()
  {
    return externalFilesDirAvailable;
  }
  
}
