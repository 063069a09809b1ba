package com.cyvotia.app413792.cache.queue;

import com.cyvotia.app413792.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * the worker that consumes load requests from the queue.
 */
final class QueueWorker extends Thread
{
	private LoadTaskQueue queue;

	public QueueWorker (LoadTaskQueue queue)
	{
		super("CacheableLoadDataTaskQueue");
		
		this.queue = queue;
	}
	
	@Override
	public final void run()
	{
		queue.active = true;
		queue.stopped = false;
		
		// A worker that a later start has replaced stops, though the new worker sets active again.
		while (queue.active && queue.worker == this)
		{
			while (queue.worker == this && !queue.pending.isEmpty())
			{
				// keep dequeue requests as long as there are some.
				LoadRequest request = (LoadRequest) queue.pending.poll();
				
				// run the request as a task and wait for it to complete.
				queue.currentTask = new LoadTask();
				queue.currentTask.execute(request);
				try
				{
					// Blocks until the task finishes, so requests run strictly one after another
					// in queue order.
					queue.currentTask.get();
				}
				catch (InterruptedException e)
				{
					// ignore
				}
				catch (CancellationException e)
				{
					// ignore
				}
				catch (ExecutionException ex)
				{
					ErrorReporter.report(ex);
				}
				catch (Exception e)
				{
					ErrorReporter.report(e);
				}
			}
			
			if (queue.active)
			{
				// if there are no more pending events,
				// then wait on the condition variable until it is signaled.
				synchronized (this)
				{
					// Checked again under the lock because start can clear active and notify, or
					// enqueue can add a request and notify, between the outer checks and the wait.
					if (queue.active && queue.worker == this && queue.pending.isEmpty())
					{
						try
						{
							// Woken by enqueue or by start. An interrupt just loops back to check
							// the queue.
							this.wait();
						}
						catch (InterruptedException e)
						{ }
					}
				}
			}
		}
		
		// QueuedCacheLoader reads this to spot a worker that has exited and restart the queue. A
		// replaced worker leaves it to the new one.
		if (queue.worker == this)
		{
			queue.stopped = true;
		}
	}
}
