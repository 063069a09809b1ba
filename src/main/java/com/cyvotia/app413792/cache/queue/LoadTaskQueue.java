package com.cyvotia.app413792.cache.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs LoadRequests one at a time on a single daemon QueueWorker. The package-private fields are
 * read and written by that worker.
 */
public final class LoadTaskQueue
{
	// Volatile, so a replaced worker sees that start has moved on to a new one.
	volatile QueueWorker worker;
	
	boolean active = false;
	LoadTask currentTask;
	
	ConcurrentLinkedQueue pending;
	boolean stopped = false;
	
	public LoadTaskQueue ()
	{
		pending = new ConcurrentLinkedQueue();
	}

	public final boolean enqueue (LoadRequest req)
	{
		boolean retval = false;
		// This is the monitor the worker waits on, so notifyAll wakes it. worker is null until
		// start has run.
		synchronized (worker)
		{
			retval = pending.add(req);
			worker.notifyAll();
		}
		return retval;
	}

	/**
	 * Calling this again stops the old worker: its pending requests are dropped and its current
	 * task is cancelled.
	 */
	public final void start ()
	{
		if (active)
		{
			synchronized (worker)
			{
				active = false;
				pending.clear();
				cancelCurrent();
				
				// try to force the current worker thread to come to life and clear
				// out.
				worker.notifyAll();
			}
		}
		
		worker = new QueueWorker(this);
		worker.setDaemon(true);
		worker.start();
	}

	public final boolean isStopped ()
	{
		return stopped;
	}
	
	public final void cancelCurrent()
	{
		if (currentTask != null)
		{
			currentTask.cancel(true);
		}
	}
}
