/*
 * Bundles a loader, the callback that gets its result and the context it loads with, so a queue
 * can hand all three to a background task as one object.
 */
package com.cyvotia.app413792.cache.queue;

import android.content.Context;

import com.cyvotia.app413792.callback.ResultCallback;

public final class LoadRequest
{
	private ResultCallback listener;
	private Loadable loader;
	private Context context;
	
	public LoadRequest (Loadable loader, ResultCallback listener, Context context)
	{
		this();
		
		this.listener = listener;
		this.loader = loader;
		this.context = context;
	}
	
	public LoadRequest ()
	{	}
	
	public final ResultCallback getListener() {
		return listener;
	}
	
	public final Loadable getLoader() {
		return loader;
	}
	
	public final Context getContext() {
		return context;
	}
}
