/*
 * Base list adapter that turns a list of Entity items into rows and adds a thumbnail from the
 * shared image cache. Subclasses supply the row layout and field binding through four abstract
 * hooks. getView reuses a recycled row's holder, fills it, then picks the image: the thumbnail
 * URL, or the image URL if the thumbnail is blank. On a cache miss it starts an asynchronous load
 * with the constructor's callback, and pendingImageUrls keeps that to one request per URL until
 * resetImages clears it. FeedScrollListener toggles notifyOnReset, pause and resume while the list
 * scrolls.
 */
package com.cyvotia.app413792.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.cache.ResultMessages;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.image.cache.ImageCacheRef;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.ui.ViewHolder;
import com.cyvotia.app413792.util.IntPair;
import com.cyvotia.app413792.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shows a listing of repository items.  
 *
 */
public abstract class FeedAdapter extends BaseAdapter
{
	private String feedUrl;

	private LayoutInflater inflater;

	/**
	 * Its elements must be Entity, since getItem and getView cast each one; null counts as empty
	 * because getCount returns 0.
	 */
	private List entries;

	protected Context context;

	private ResultCallback imageLoader;
	
	private boolean notifyOnReset = true;

	private boolean paused = false;

	private Feed feed;
	
	/**
	 * URLs whose load has been requested; without it every redraw would call loadData again for
	 * the same URL. A TreeSet, so null is rejected.
	 */
	private Set pendingImageUrls = null;
	
	/**
	 * Creates an adapter for this list view
	 * 
	 * @param _context
	 * @param _imageLoader
	 */
	public FeedAdapter(Context _context, ResultCallback _imageLoader)
	{
		inflater = LayoutInflater.from(_context);
		imageLoader = _imageLoader;
		pendingImageUrls = new TreeSet();
		context = _context;
	}


	public final List getEntries()
	{
		return entries;
	}

	public final void setEntries(List entries)
	{
		this.entries = entries;
	}


	@Override
	public int getCount()
	{
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return entries == null ? null : (Entity) entries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * After this, the next getView for any URL may request its image again.
	 */
	public final void resetImages(){
		LoggerModule.getLogger().debug("Adapter reset");
		if(pendingImageUrls != null){
			pendingImageUrls.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		Entity item = (Entity) entries.get(position);

		// Row and holder are built only for a new view; a recycled view brings its holder as the
		// tag. The icon starts hidden.
		if (convertView == null)
		{
			convertView = createRowView(inflater);

			holder = new ViewHolder();

			bindHolder(convertView, holder);
			
			holder.icon = getIconView(convertView);
			
			holder.icon.setVisibility(View.GONE);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.entity = item;
		
    	try
		{
			fillHolder(holder, item);
		}
		catch (Exception e)
		{
			// A failing subclass fill is reported and the image step still runs, so the row comes
			// back partly filled.
			ErrorReporter.report(e);
		}
		
		// default to using the thumbnail.
		// if there is not a thumbnail,
		// fall back on using the (possibly larger)
		// image
		String imageUrl = item.getThumbnailUrl();
		if (StringUtils.isBlankOrNullText(imageUrl))
		{
			imageUrl = item.getImageUrl();
		}

		boolean hasCacheImage = false;

		if (!StringUtils.isBlankOrNullText(imageUrl))
		{

			LoggerModule.getLogger().info("Feed entry has image [" + imageUrl + "]");
			
			ImageCacheRef ref =
				(ImageCacheRef) AppContainer.getInstance().getImageModule().getImageCache().get(imageUrl);

			if (ref != null && ref.getDrawable() != null)
			{
				// A recycled bitmap can't be drawn; dropping the URL from the pending set lets the
				// code below request it again in this same call.
				if (ref.getDrawable().isRecycled())
				{
					pendingImageUrls.remove(imageUrl);
					hasCacheImage = false;
				}
				else
				{
					hasCacheImage = true;
				}
			}
			
			if(hasCacheImage){
				
				IntPair size = ref.getImageSize();
				// Sum of the two size values; below 100 the cached image is not shown. Example: 40
				// and 50 give 90, so the icon stays hidden and, if not already pending, the URL is
				// loaded again.
				int sz = size.first + size.second;
	
				boolean isVisible = (sz >= 100);
				
				if(!isVisible){
					LoggerModule.getLogger().info("image is too small [" + sz + "], ");
				}
	
				hasCacheImage = hasCacheImage & isVisible;
			}

			holder.icon.setImageBitmap(null);

			// hide until an image is set
			holder.icon.setVisibility(View.GONE);

			if (hasCacheImage)
			{
				holder.icon.setImageDrawable(ref.getDrawable());
				holder.icon.setVisibility(View.VISIBLE);
			}
			else if (ref != null
				&& ! pendingImageUrls.contains(imageUrl))
			{
				LoggerModule.getLogger().info("No image for [" + imageUrl + "], last result was [" + ResultMessages.getMessage(ref.getResult()) + "]. Requesting...");
				

				// Marked pending before the load starts, so repeated getView calls during the load
				// don't request it twice.
				pendingImageUrls.add(imageUrl);
				AppContainer.getInstance().getImageModule().getImageCache().loadData(imageUrl, imageLoader);
			}
			else if(ref == null){
				LoggerModule.getLogger().warn("No cache record for [" + imageUrl + "].  This should not happen. Check the cache factory for this type.");
			}
		} else {
			LoggerModule.getLogger().info("Feed entry has NO image");
			
			holder.icon.setImageBitmap(null);
			holder.icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * On a new row getView calls createRowView, then bindHolder, then getIconView; fillHolder runs
	 * on every call, new or recycled.
	 */
	public abstract View createRowView(LayoutInflater inflater);
	public abstract ImageView getIconView(View _view);
	
	public abstract void fillHolder(ViewHolder holder, Entity item);

	public abstract void bindHolder(View _v, ViewHolder holder);
	
	/**
	 * Only if we're not paused should we be resetting
	 */
	public final synchronized boolean isNotifyOnReset()
	{
		return notifyOnReset;
	}

	protected final synchronized void setNotifyOnReset(boolean notifyOnReset)
	{
		this.notifyOnReset = notifyOnReset;
	}

	/**
	 * Pause the adapter notifications
	 * 
	 */
	public final synchronized void pause()
	{
		// Only sets the flag; FeedScrollListener calls resume and notifyDataSetChanged when
		// scrolling goes idle while paused.
		paused = true;
	}

	/**
	 * Resume the adapter notifications (when not scrolling)
	 * 
	 */
	public final synchronized void resume()
	{
		paused = false;
	}
	
	/**
	 * @return is Paused?
	 */
	public final boolean isPaused()
	{
		return this.paused;
	}


	/**
	 * @return the feed
	 */
	public final Feed getFeed()
	{
		return feed;
	}


	/**
	 * @param feed the feed to set
	 */
	public final void setFeed(Feed feed)
	{
		this.feed = feed;
	}


	public final String getFeedUrl()
	{
		return feedUrl;
	}


	public final void setFeedUrl(String feedUrl)
	{
		this.feedUrl = feedUrl;
	}

}
