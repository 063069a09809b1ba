/*
 * Persists a cached value as a file in the app cache directory, named by the subclass's
 * getFileName. The file is resolved once and reused, and the stream openers used by the inherited
 * read and write code both point at it. write and read wrap the inherited file methods, turning
 * any exception into an error report and a false result.
 */
package com.cyvotia.app413792.cache.store;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CachedValue
{
	private File file;
	
	public final File getFile (Context context)
	{
		// The path is built on first use only, so a later change of cache directory or file name
		// does not move a file that was already resolved.
		if (this.file == null)
		{
			File cacheDir = new File(AppContainer.getInstance().getCompatModule().getCacheDirProvider().getCacheDir(context).getAbsolutePath());
			this.file = new File(cacheDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
		}
		
		return this.file;
	}
	
	@Override
	public final long getSizeBytes (Context context)
	{
		// the length of the backing file, or 0 if it doesn't exist.
		File file = getFile(context);
		return file != null && file.exists() ? file.length() : 0;
	}
	
	/**
	 * Deletes the backing file from disk if requested.
	 * @param context the caller's context.
	 * @return the result of the delete, or true if nothing was deleted.
	 */
	@Override
	public boolean onRemove(Context context, boolean deleteFiles)
	{
		if (deleteFiles)
		{
			File file = getFile(context);
			if (file != null && file.exists())
			{
				LoggerModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		
		// Reached when deleteFiles is false or there is no file, so the caller sees success.
		return true;
	}
	
	@Override
	public final boolean write (Context context)
	{
		boolean success;
		try
		{
			success = writeToFile(context);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
			// Any failure, including one thrown while opening the file, becomes false instead of
			// propagating.
			success = false;
		}
		return success;
	}
	
	@Override
	public final boolean read (Context context)
	{
		boolean success;
		try
		{
			success = readFromFile(context);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
			success = false;
		}
		return success;
	}
	
	public abstract String getFileName();
		
	@Override
	protected final OutputStream openOutput (Context context) throws FileNotFoundException
	{
		return new FileOutputStream(getFile(context));
	}
	
	@Override
	protected final InputStream openInput (Context context) throws FileNotFoundException
	{
		return new FileInputStream(getFile(context));
	}
}
