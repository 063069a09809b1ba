/*
 * Saves an object's string map as one line per entry, each key and value encoded and joined by a
 * colon, and rebuilds the object from such lines. Subclasses choose where the bytes go by
 * supplying the input and output streams. Both methods close the stream they opened, even when an
 * exception escapes.
 */
package com.cyvotia.app413792.cache.store;

import android.content.Context;

import com.cyvotia.app413792.util.Codec;
import com.cyvotia.app413792.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable
{
	/**
	 * Reads lines formatted as encoded_key:encoded_value from the input stream
	 * and initializes this object from them.
	 * 
	 * @param context the caller's context.
	 * @return true if the object was read, false if there was no input stream.
	 * @throws IOException 
	 */
	public boolean readFromFile (Context context) throws IOException
	{
		boolean retval = true;
		InputStream stream = null;
		
		try
		{
			stream = openInput(context);
			if (stream == null)
			{
				return false;
			}
			
			Map params = new HashMap();
			String[] lines = StreamUtils.readLines(stream);
			for (int i = 0, max = lines.length; i < max; i++)
			{
				// format: encoded_key:encoded_value
				String[] keyValue = lines[i].split(":");
				// Each line needs a colon; without one, indexing keyValue[1] throws and fromMap is
				// never reached, so no field is set.
				params.put(Codec.decodeToString(keyValue[0]), Codec.decodeToString(keyValue[1]));
			}
		
			fromMap(params);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		
		return retval;
	}

	public boolean writeToFile (Context context) throws IOException
	{
		OutputStream stream = null;
		try
		{
			stream = openOutput(context);
			
			Map mapValues = toMap();
			Set keySet = mapValues.keySet();
			String key, value;
			for (Iterator iter = keySet.iterator(); iter.hasNext();)
			{
				key = (String) iter.next();
				value = (String) mapValues.get(key);
				// Null values are left out, so after reading they are simply absent from the map
				// handed to fromMap.
				if (value != null)
				{
					// format: encoded_key:encoded_value\n
					stream.write(Codec.encodeToBytes(key.getBytes()));
					stream.write(":".getBytes());
					stream.write(Codec.encodeToBytes(value.getBytes()));
					stream.write("\n".getBytes());
				}
			}
			
			stream.flush();
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		
		// Returns true whenever no exception escapes; failures reach the caller as an IOException
		// instead.
		return true;
	}
	
	protected abstract OutputStream openOutput (Context context) throws FileNotFoundException;
	protected abstract InputStream openInput (Context context) throws FileNotFoundException;
}
