package com.cyvotia.app413792.cache.remote;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.cache.queue.Loadable;
import com.cyvotia.app413792.cache.store.AndroidCachePersistable;
import com.cyvotia.app413792.resource.Addressable;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.log.NetworkState;
import com.cyvotia.app413792.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote-backed cache entry keyed by its url. The file on disk is named by the MD5 of that url.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Loadable, Addressable
{
	protected String url;
	
	private int result = 17895697;
	private int attemptCount = 0;
	
	/**
	 * Stays -1 until a load from the provider succeeds. It is persisted as
	 * lastTimeLoadedFromProvider.
	 */
	private long lastLoadTime = -1;
	
	@Override
	public final Comparable getKey ()
	{
		return this.url;
	}
	
	@Override
	public final String getAddress() {
		return url;
	}
	
	public final void setUrl (String url)
	{
		this.url = url;
	}
	
	@Override
	public final int getResult ()
	{
		return result;
	}
	
	@Override
	public final void setResult (int result)
	{
		this.result = result;
	}

	@Override
	public final String getFileName()
	{
		return Md5Utils.md5(url);
	}
	
	@Override
	public final void fromMap(Map values)
	{
		// A missing key throws NumberFormatException, since parseInt and parseLong reject null.
		this.result = Integer.parseInt((String) values.get("result"));
		this.lastLoadTime = Long.parseLong((String) values.get("lastTimeLoadedFromProvider"));
		
		this.url = (String) values.get("url");
	}

	@Override
	public final Map toMap()
	{
		// Every value is a String so the stores can encode it. The keys must match the ones
		// fromMap reads.
		Map map = new HashMap();
		map.put("result", String.valueOf(this.result));
		map.put("url", this.url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastLoadTime));
		
		return map;
	}
	
	@Override
	public final int load (Context context, ResultCallback listener)
	{
		// Only a state in the 268435456 group, or exactly 256, triggers a fetch. Any other state
		// is returned unchanged.
		int state = checkCacheState(context);
		int retval;
		
		// if the cached value is missing, then try to load it.
		if ((state & 0x11000000) == 268435456)
		{
			retval = loadWhenConnected(context, listener);
			
			// if it suceeded, then record the load time.
			if ((retval & 0x11000000) == 16777216)
			{
				// The load time moves only for results in the 16777216 group.
				lastLoadTime = System.currentTimeMillis();
			}
		}
		else
		{
			if (state == 256)
			{
				// the cached value has expired, so try to reload it.
				LoggerModule.getLogger().info(url + " has expired, force load from provider...");
				// If this reload fails, the expired state is returned below, not the failed load
				// result.
				retval = loadWhenConnected(context, listener);
				
				if ((retval & 0x11000000) == 16777216)
				{
					lastLoadTime = System.currentTimeMillis();
					return retval;
				}
			}
			
			// otherwise report the cache state.
			retval = state;
		}
		
		return retval;
	}
	
	/**
	 * Loads the remote value from the provider if the network is connected.
	 * @return the load result, or 268439824 if the network is unavailable.
	 */
	private final int loadWhenConnected (Context context, ResultCallback listener)
	{
		// check first to see if we should attempt to connect
		if (AppContainer.getInstance().getNetworkModule().getState().equals(NetworkState.CONNECTED))
		{
			// network exists, so try to load it remote.
			return loadFromProvider(context, listener);
		}
		else
		{
			// the network is unavailable
			return 268439824;
		}
	}
	
	/**
	 * Returning true without reading makes read always report true for these entries.
	 */
	@Override
	public final boolean readFromFile (Context context)
	{
		// do nothing.
		return true;
	}
	
	@Override
	public final int getAttempts ()
	{
		return attemptCount;
	}
	
	@Override
	public final void incrementAttempts()
	{
		attemptCount++;
	}
	
	protected abstract int loadFromProvider (Context context, ResultCallback listener);
	protected abstract int checkCacheState(Context context);
}
