/*
 * A cached value that loads itself, keeps the status of its last load and counts its load
 * attempts.
 */
package com.cyvotia.app413792.cache.queue;

import android.content.Context;

import com.cyvotia.app413792.cache.CachedValue;
import com.cyvotia.app413792.callback.ResultCallback;

public interface Loadable extends CachedValue
{
	public int load (Context context, ResultCallback listener);

	public int getResult();

	public void setResult(int status);

	public int getAttempts();
	public void incrementAttempts();
	
	public boolean isCached ();
}
