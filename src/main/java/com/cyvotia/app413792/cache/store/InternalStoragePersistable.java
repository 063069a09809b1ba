/*
 * Keeps the persisted lines in a private file in the app's internal storage, under the name given
 * at construction.
 */
package com.cyvotia.app413792.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable
{
	private String fileName;
	
	public InternalStoragePersistable (String fileName)
	{
		this.fileName = fileName;
	}
	
	@Override
	protected final OutputStream openOutput (Context context) throws FileNotFoundException
	{
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}
	
	@Override
	protected final InputStream openInput (Context context) throws FileNotFoundException
	{
		return context.openFileInput(fileName);
	}
	
	/**
	 * Builds the path under the files directory, where the context's file methods also read and
	 * write, so callers can inspect that file.
	 */
	public final File getFile (Context context)
	{
		return new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + fileName);
	}
}
