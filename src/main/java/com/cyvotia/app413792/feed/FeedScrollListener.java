package com.cyvotia.app413792.feed;

import android.widget.AbsListView;

/**
 * Turns adapter notifications off while the list is scrolling.
 * 
 *
 */
public final class FeedScrollListener implements AbsListView.OnScrollListener
{

	
	private FeedAdapter adapter;
	
	/**
	 * Create this scroll listener
	 * 
	 * @param _adapter
	 */
	public FeedScrollListener(FeedAdapter _adapter)
	{
		adapter = _adapter;
	}
	
	

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// if it starts scrolling
		if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Any non-idle state, whether touch scrolling or flinging, turns notifications off.
			adapter.setNotifyOnReset(false);
		} else {	//   if it stops scrolling
			
			adapter.setNotifyOnReset(true);
		
	        // Only a paused adapter is refreshed here, so held-back changes appear once scrolling
	        // stops.
	        if(adapter.isPaused()){
	            adapter.resume();
	            adapter.notifyDataSetChanged();
	        }
		}
		
		
		
		
	}
}
