/*
 * put stores a CacheEntry in an access-ordered map and, for an entry that can expire, a TimedKey
 * in a sorted set. remove, eviction and purging keep both structures in step and call release on
 * the leaving value. start, stop, pause, resume and setReapCycle decide whether an ExpiryTask runs
 * purgeExpired on a daemon Timer. The task runs only while the cache is started, not paused, and
 * has a positive reap cycle. Every method that changes state holds the cache's lock.
 */
package com.cyvotia.app413792.cache;

import android.content.Context;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Keeps CachedValues by key, each with the default TTL in force when it was put. A missing key
 * asked of get is made by the ref factory (when one is set) and kept. Entries leave when they
 * expire (purged on the reap cycle), when the entry count or the byte count (the sum of each
 * value's getSizeBytes, its size on disk) goes over capacity (least recently used first), or on
 * clear; a leaving value is asked to remove its files through onRemove(context, true).
 */
public class BaseCache implements CacheStore
{
	/**
	 * Passed to each value's getSizeBytes and onRemove. start replaces it when given a non-null
	 * context.
	 */
	protected Context context;

	// key -> CacheEntry, in access order so the eldest is the least recently used.
	private Map entries;

	// TimedKeys of the entries that can expire, soonest first.
	private TreeSet timedKeys = new TreeSet();

	/**
	 * Asked for a value when get misses. Its result is stored through put.
	 */
	private CacheStore refFactory;

	// Zero or less makes entries eternal.
	private long defaultTtl = -1;

	// Zero or less turns a limit off.
	private int maxCapacity;
	private long maxCapacityBytes = -1;

	// Zero or less runs no reaper.
	private long reapCycle = -1;

	/**
	 * Created by the first schedule and kept through pause. Only stop cancels and drops it.
	 */
	private Timer timer;
	/**
	 * The task that is currently scheduled, or null. cancelSchedule runs before any new task is
	 * made, so at most one task is ever scheduled.
	 */
	private ExpiryTask expiryTask;
	private boolean started = false;
	private boolean paused = false;

	/**
	 * A hashtableSize of zero or less falls back to 16. The access-order flag makes get and put
	 * move a key to the end, so the first key is the least recently used. cacheSize becomes
	 * maxCapacity.
	 */
	public BaseCache (Context context, int hashtableSize, int cacheSize)
	{
		this.context = context;
		this.maxCapacity = cacheSize;
		this.entries = new LinkedHashMap(hashtableSize > 0 ? hashtableSize : 16, 0.75f, true);
	}

	public void start (Context context)
	{
		if (context != null)
		{
			this.context = context;
		}
		// started and the schedule change under the lock, like in stop, pause and resume.
		synchronized (this)
		{
			started = true;
			schedule();
		}
	}

	/**
	 * Unlike pause, stop also cancels the Timer, so its thread ends. A later start makes a new
	 * Timer.
	 */
	public synchronized void stop (Context context)
	{
		started = false;
		cancelSchedule();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	public final synchronized void pause ()
	{
		paused = true;
		cancelSchedule();
	}

	/**
	 * Reschedules only when started and the reap cycle is positive, so resume before start runs
	 * nothing.
	 */
	public final synchronized void resume ()
	{
		paused = false;
		schedule();
	}

	/**
	 * Returns the value for key; a missing key is made by the ref factory and kept, or null
	 * without a factory.
	 */
	@Override
	public synchronized CachedValue get (Comparable key)
	{
		if (key == null)
		{
			return null;
		}
		// The lookup also marks the key as most recently used. An entry past its expiry is still
		// returned until purgeExpired removes it.
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null)
		{
			return entry.getValue();
		}
		if (refFactory == null)
		{
			return null;
		}
		// A null result is not stored, so the factory is asked again on the next miss. Storing a
		// value through put may evict other entries.
		CachedValue value = refFactory.get(key);
		if (value != null)
		{
			put(key, value);
		}
		return value;
	}

	public synchronized boolean put (Comparable key, CachedValue value)
	{
		if (key == null || value == null)
		{
			return false;
		}
		// Replacing a key drops the old entry and its TimedKey without calling release on the old
		// value. Taking the old entry out first puts the new one at the most recent end.
		CacheEntry old = (CacheEntry) entries.remove(key);
		if (old != null && !old.isEternal())
		{
			timedKeys.remove(new TimedKey(this, key, old.getExpiresAt()));
		}

		CacheEntry entry = new CacheEntry(this, value, key, defaultTtl);
		entries.put(key, entry);
		if (!entry.isEternal())
		{
			timedKeys.add(new TimedKey(this, key, entry.getExpiresAt()));
		}

		// The new key is passed as keep, so trimming never evicts the entry just added. For
		// example, with maxCapacity 2 and keys A and B stored, putting C evicts A.
		trimToCapacity(key);
		return true;
	}

	public synchronized Set keySet ()
	{
		// Returns a copy, so callers such as clear can iterate it while entries are removed.
		return new HashSet(entries.keySet());
	}

	public synchronized void clear ()
	{
		// Goes through remove, so every value is released and every TimedKey is dropped.
		for (Iterator i = keySet().iterator(); i.hasNext();)
		{
			remove((Comparable) i.next());
		}
	}

	/**
	 * Removes the entry for key and lets its value remove its files.
	 */
	public synchronized CachedValue remove (Comparable key)
	{
		CacheEntry entry = (CacheEntry) entries.remove(key);
		if (entry == null)
		{
			return null;
		}
		if (!entry.isEternal())
		{
			timedKeys.remove(new TimedKey(this, key, entry.getExpiresAt()));
		}
		// onRemove runs while the lock is held. Its exceptions are reported and not thrown, so the
		// entry is gone either way.
		release(entry.getValue());
		return entry.getValue();
	}

	/**
	 * Removes every entry whose time is up, then trims to capacity. Run by the ExpiryTask.
	 */
	synchronized void purgeExpired ()
	{
		long now = System.currentTimeMillis();
		// timedKeys is ordered soonest first, so the loop stops at the first entry that is still
		// live. For example, with expiries at 100, 200 and 300 and now at 250, the first two are
		// removed and the loop stops at 300.
		while (!timedKeys.isEmpty())
		{
			TimedKey first = (TimedKey) timedKeys.first();
			// This get also moves the key to the most recent end of the access order.
			CacheEntry entry = (CacheEntry) entries.get(first.key);
			if (entry != null && entry.getExpiresAt() > now)
			{
				break;
			}
			// Removing the TimedKey here lets the loop move past a key that has no entry. In the
			// other case, remove's own removal of the TimedKey then finds nothing.
			timedKeys.remove(first);
			if (entry != null)
			{
				LoggerModule.getLogger().debug("Cache entry [" + first + "] expired");
				remove(first.key);
			}
		}
		// Trimming on every purge checks the byte limit even when no put happens.
		trimToCapacity(null);
	}

	public final synchronized long getSizeBytes ()
	{
		// Summed fresh on every call; no running total is kept.
		long total = 0;
		for (Iterator i = entries.values().iterator(); i.hasNext();)
		{
			total += ((CacheEntry) i.next()).getValue().getSizeBytes(context);
		}
		return total;
	}

	/**
	 * Evicts the least recently used entries, other than keep, while over either capacity.
	 */
	private void trimToCapacity (Comparable keep)
	{
		// The count limit evicts from the front of the access order, skipping keep.
		while (maxCapacity > 0 && entries.size() > maxCapacity)
		{
			Comparable eldest = eldestKey(keep);
			if (eldest == null)
			{
				// Only keep is left, so the loop stops instead of spinning.
				break;
			}
			remove(eldest);
		}
		if (maxCapacityBytes > 0)
		{
			// The total is summed once and then lowered by each evicted size. For example, with a
			// limit of 100 and sizes A=60, B=50 and kept C=30, the total is 140; evicting A brings
			// it to 80, and the loop stops.
			long total = getSizeBytes();
			while (total > maxCapacityBytes)
			{
				Comparable eldest = eldestKey(keep);
				if (eldest == null)
				{
					break;
				}
				CacheEntry entry = (CacheEntry) entries.get(eldest);
				// The size has to be read before remove takes the entry away.
				total -= entry.getValue().getSizeBytes(context);
				remove(eldest);
			}
		}
	}

	/**
	 * Returns the first key in access order other than keep, or null when the map is empty or
	 * holds only keep.
	 */
	private Comparable eldestKey (Comparable keep)
	{
		for (Iterator i = entries.keySet().iterator(); i.hasNext();)
		{
			Comparable key = (Comparable) i.next();
			if (keep == null || !keep.equals(key))
			{
				return key;
			}
		}
		return null;
	}

	private void release (CachedValue value)
	{
		try
		{
			value.onRemove(context, true);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
		}
	}

	private void schedule ()
	{
		// The task is always cancelled first, so repeated calls never leave two tasks. The first
		// run comes one full reapCycle after scheduling.
		cancelSchedule();
		if (started && !paused && reapCycle > 0)
		{
			if (timer == null)
			{
				// A daemon timer, so a pending purge does not keep the process alive.
				timer = new Timer("CacheReaper", true);
			}
			expiryTask = new ExpiryTask(this);
			timer.schedule(expiryTask, reapCycle, reapCycle);
		}
	}

	/**
	 * Cancels only the task; the Timer thread stays for the next schedule.
	 */
	private void cancelSchedule ()
	{
		if (expiryTask != null)
		{
			expiryTask.cancel();
			expiryTask = null;
		}
	}

	public final synchronized void setRefFactory (CacheStore refFactory)
	{
		this.refFactory = refFactory;
	}

	public final synchronized void setDefaultTtl (long defaultTtl)
	{
		// put reads this value when it builds each new entry; entries already stored are not
		// touched here.
		this.defaultTtl = defaultTtl;
	}

	public final synchronized void setMaxCapacityBytes (long maxCapacityBytes)
	{
		this.maxCapacityBytes = maxCapacityBytes;
		// Trims at once, so lowering the limit evicts the least recently used entries right away.
		trimToCapacity(null);
	}

	/**
	 * Sets the time between purges of expired entries, in ms; zero or less stops the reaper.
	 */
	public final synchronized void setReapCycle (long reapCycle)
	{
		this.reapCycle = reapCycle;
		// schedule also replaces a running task, so the next purge is a full new cycle away.
		schedule();
	}
}
