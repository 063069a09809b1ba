package com.cyvotia.app413792.cache.store;

import android.content.Context;

import com.cyvotia.app413792.cache.BaseCache;
import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.util.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Saves a whole BaseCache to one gzip file, one line per entry, and rebuilds each entry from its
 * class name on load.
 */
public abstract class CacheStore
{
	private String fileName;
	
	/**
	 * Always true here. load and save must agree, or a plain file is read as gzip and purged as
	 * corrupt.
	 */
	private boolean compressed = true;
	
	private final String classSeparator = "|";
	private final String keyValueSeparator = ":";
	private final String pairSeparator = ",";
	
	/**
	 * Initialize with the name of the file on disk to use.
	 * @param fileName the name of the store file.
	 */
	public CacheStore(String fileName)
	{
		this.fileName = fileName;
	}

	public abstract File getFile (Context context);
	
	/**
	 * Overwrites the contents of the cache with data from a file stored on disk.
	 * If reading fails, the file is considered corrupt and deleted.
	 * 
	 * @param context the caller's context.
	 * @param table the cache to fill.
	 * @throws ClassNotFoundException
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public final void load (Context context, BaseCache table) throws IOException, ClassNotFoundException, 
																	 IllegalAccessException, InstantiationException
	{
		// Cleared first, so a missing, empty or unreadable file leaves the table empty, and a
		// failure partway keeps only the entries read so far.
		table.clear();
		
		File file = getFile(context);
		// getFile returns a directory, and the store file name is appended to it.
		String filePath = file.getAbsolutePath() + System.getProperty("file.separator") + fileName;
		file = new File(filePath);
		BufferedReader stream;
		InputStream fin = null;
		String line;
		Map values = new HashMap();
		
		boolean isCorrupt = false;
		if (file.exists() && file.length() > 0)
		{
			try
			{
				fin = new FileInputStream(file);
				if (compressed)
				{
					fin = new GZIPInputStream(fin);
				}
				stream = new BufferedReader(new InputStreamReader(fin));
				
				line = stream.readLine();
				// A blank line ends reading, so entries after it are never loaded.
				while (line != null && line.trim().length() > 0)
				{
					// when reading a line, it should be in the form
					// <ENCODED_CLASS>|<KEY>:<VALUE>[,<KEY>:<VALUE>]*\n.

					// start by clearing the value set.
					values.clear();
					
					// A line without '|' makes classKeyValues[1] throw, and that counts as
					// corruption.
					String[] classKeyValues = line.split("\\" + classSeparator);
					String classString = new String(Codec.decode(classKeyValues[0]));
					// The class needs a public no-argument constructor and must implement both
					// MapSerializable and CachedValue.
					MapSerializable item = (MapSerializable) Class.forName(classString).newInstance();
					
					String[] keyValues = classKeyValues[1].split("\\" + pairSeparator);
					if (keyValues.length > 0)
					{
						for (int i = 0; i < keyValues.length; i++)
						{
							// -1 keeps the empty value that save writes for a null one.
							String[] keyValue = keyValues[i].split("\\" + keyValueSeparator, -1);
							String key = new String(Codec.decode(keyValue[0]));
							String value = new String(Codec.decode(keyValue[1]));
							values.put(key, value);
						}
						
						item.fromMap(values);
					}

					table.put(((CachedValue)item).getKey(), (CachedValue) item);

					//now reading next line
					line = stream.readLine();
				}
			}
			catch (Exception e)
			{
				// Any failure marks the file corrupt. It is deleted after the stream closes, and
				// the exception still reaches the caller.
				isCorrupt = true;
				throw e;
			}
			finally
			{
				if (fin != null)
				{
					fin.close();
				}
				
				if (isCorrupt)
				{
					LoggerModule.getLogger().warn("Possible cache file corruption, purging cache");
					file.delete();
				}
			}
		}
	}

	/**
	 * Saves the data in the cache to storage.
	 * 
	 * @param context the caller's context.
	 * @param cache the cache to save.
	 * @throws IOException
	 */
	public final synchronized void save (Context context, BaseCache cache) throws IOException
	{
		// Synchronized so that concurrent saves do not interleave their writes to the same file.
		// Entries follow the cache's key set order, and null items are skipped.
		Set keySet = cache.keySet();
		OutputStream stream = null;
		
		File file = getFile(context);
		String fileName = file.getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
		String copyFileName = fileName + "_tmp";
		File copyFile = null;
  
		try
		{
			file = new File(fileName);
			// The existing file is moved to the _tmp name, after any older _tmp file is deleted, so
			// a failed write can restore it.
			if (file.exists())
			{
				copyFile = new File(copyFileName);
				boolean renamed = !copyFile.exists() || copyFile.delete();
				if (renamed)
				{
					renamed = file.renameTo(copyFile);
					if (!renamed)
					{
						throw new IOException("Could not rename store file [" + fileName + "] to temp file [" + copyFileName + "]");
					}
				}
				else
				{
					throw new IOException("Could not delete temp file [" + copyFileName + "]");
				}
			}
			
			stream = new FileOutputStream(file);
			if (compressed)
			{
				stream = new GZIPOutputStream(stream);
			}
			
			// create line format: 
			// "<CLASS_NAME>|<KEY>:<VALUE>[,<KEY>:<VALUE>]*\n"
			StringBuilder line = new StringBuilder();
			MapSerializable item;
			Comparable key;
			Map values;
			Set valueSet;
			for (Iterator iter = keySet.iterator(); iter.hasNext();)
			{
				key = (Comparable) iter.next();
				item = (MapSerializable) cache.get(key);
				
				// check if the item is serializable.
				if (item != null && item instanceof MapSerializable)
				{
					// only save serializable items to the disk store.
					values = item.toMap();
					valueSet = values.keySet();
					
					// add the class as the first item in the line.
					line.append(Codec.encode(item.getClass().getName().getBytes()));
					line.append(classSeparator);
					
					int j = 0;
					String innerKey;
					String value;
					for (Iterator valueIter = valueSet.iterator(); valueIter.hasNext();)
					{
						innerKey = (String) valueIter.next();
						if (j > 0)
						{
							line.append(pairSeparator);
						}
						
						value = (String) values.get(innerKey);
						line.append(Codec.encode(innerKey.getBytes()));
						line.append(keyValueSeparator);
						// A null value is written as the key followed by an empty value.
						if (value != null)
						{
							line.append(Codec.encode(value.getBytes()));
						}	
						
						j++;
					}
					
					stream.write(line.toString().getBytes());
					// readLine accepts \n, \r\n and \r, so any platform separator reads back on
					// load.
					stream.write(System.getProperty("line.separator").getBytes());
				}

				// reset for next line read.
				line.delete(0, line.length());
			}

			// Closed here, not only in finally: the gzip stream writes most of its data on close,
			// and a failure there must restore the previous version too.
			stream.close();
		}
		catch (IOException e)
		{
			// restore the file from the previous version, over the partly written one.
			if (copyFile != null && file != null && copyFile.exists())
			{
				copyFile.renameTo(file);
			}
			
			throw e;
		}
		finally
		{
			// close the stream and delete the temp file if that exists.
			if (stream != null)
			{
				stream.close();
			}
			// The backup is removed both after a successful write and after a restore attempt.
			if (copyFile != null && copyFile.exists())
			{
				copyFile.delete();
			}
		}
	}
}
