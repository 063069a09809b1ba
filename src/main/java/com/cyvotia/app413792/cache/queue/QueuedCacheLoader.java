package com.cyvotia.app413792.cache.queue;

import android.content.Context;

import com.cyvotia.app413792.cache.BaseCache;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.log.LoggerModule;

/**
 * Cache whose Loadable values are refreshed one at a time on a background LoadTaskQueue. start
 * must run before loadData, because queue is null until then.
 */
public class QueuedCacheLoader extends BaseCache
{
	private LoadTaskQueue queue;
	
	/**
	 * Zero or a negative value turns the limit off. With 5, six loads can be queued and the
	 * seventh is refused, because the count is checked before it is incremented.
	 */
	private int maxAttempts = 5;
	
	public QueuedCacheLoader (Context context, int hashtableSize, int cacheSize)
	{
		super(context, hashtableSize, cacheSize);
	}
	
	@Override
	public void start (Context context)
	{
		// allow the base cache to start itself.
		super.start(context);
		
		// start the worker queue.
		queue = new LoadTaskQueue();
		queue.start();
	}
	
	public final void close()
	{
		// cancel the task that is currently running.
		if (queue != null)
		{
			queue.cancelCurrent();
		}
	}

	/**
	 * Looks up key and either answers the listener at once or queues a load. A missing key still
	 * gets both callbacks, with a null value.
	 */
	public final void loadData (Comparable key, ResultCallback listener)
	{
		Loadable loader = (Loadable) super.get(key);
		if (loader != null)
		{
			// cached value was found.
			int result = loader.getResult();
			// A true return goes straight to the load path and bypasses the attempt limit.
			boolean shouldLoad = shouldForceLoad();
			if (!shouldLoad)
			{
				// a result in the 16777216 group is always loaded again.
				boolean isSuccess = (result & 0x11000000) == 16777216;
				if (!isSuccess)
				{
					// if the attempt count is over the max (assuming a max is set),
					// don't try to fetch again.
					if (maxAttempts > 0 && loader.getAttempts() > maxAttempts)
					{
						LoggerModule.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
						shouldLoad = false;
					}
					else
					{
						shouldLoad = true;
					}
				}
				else
				{
					// load anyways
					shouldLoad = true;
				}
			}

			if (shouldLoad)
			{
				// Here the callbacks run on the caller's thread, onResult before onFinished. Queued
				// loads get them from LoadTask instead.
				if (loader.isCached())
				{
					// the value is cached already, so return immediately.
					listener.onResult(loader, 16777232);
					listener.onFinished(loader, 16777232);
				}
				else
				{
					// mark this loader as being added to the queue so we track the attempts.
					loader.incrementAttempts();
					
					// if the queue is stopped (or dead'd),
					// then restart it.
					if (queue.isStopped())
					{
						LoggerModule.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					
					// enqueue the load request
					queue.enqueue(new LoadRequest(loader, listener, context));
				}
			}
			else
			{
				// shouldn't load so return the current result immediately.
				listener.onResult(loader, result);
				listener.onFinished(loader, result);
			}
		}
		else
		{
			// no cached value was found (the loader was null).
			listener.onResult(null, 268435457);
			listener.onFinished(null, 268435457);
		}
	}
	
	protected boolean shouldForceLoad ()
	{
		return false;
	}
	
	public final void setMaxAttempts (int maxAttempts)
	{
		this.maxAttempts = maxAttempts;
	}
}
