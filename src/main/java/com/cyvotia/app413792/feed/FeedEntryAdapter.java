/*
 * Concrete feed adapter that inflates the feed_entry row layout and caches its child views in a
 * ViewHolder once per row. On every bind it shows title, summary, author and publish date, and
 * shows or hides the video, audio and location icons from the Entity's fields. Theme colors are
 * read from the app config each time, and image loading stays with the parent class.
 */
package com.cyvotia.app413792.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.image.callback.ImageLoadCallback;
import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.ui.ViewHolder;
import com.cyvotia.app413792.util.DateFormats;
import com.cyvotia.app413792.util.StringUtils;

public final class FeedEntryAdapter extends FeedAdapter
{
	
	
	/**
	 * Creates an adapter for this list view
	 * 
	 * @param _context
	 * @param _imageLoader
	 */
	public FeedEntryAdapter(Context _context, ImageLoadCallback _imageLoader)
	{
		super(_context, _imageLoader);
	}
	
	@Override
	public View createRowView(LayoutInflater inflater)
	{
		// No parent is passed, so the row is returned unattached and getView hands it to the list.
		return inflater.inflate(R.layout.feed_entry, null);
	}
	
	@Override
	public void bindHolder(View _v, ViewHolder holder)
	{
		holder.row = (ViewGroup)_v.findViewById(R.id.list_row);
		holder.title = (TextView) _v.findViewById(R.id.entryTitle);
		holder.description = (TextView) _v.findViewById(R.id.entryDescription);
		
		holder.author = (TextView)_v.findViewById(R.id.authorName);
		holder.pubDate = (TextView)_v.findViewById(R.id.pubDate);
		
		holder.audioIcon = (ImageView)_v.findViewById(R.id.entryAudioIcon);
		
		holder.geoIcon = (ImageView)_v.findViewById(R.id.entryGeoIcon);
		
		holder.movieIcon = (ImageView)_v.findViewById(R.id.entryMovieIcon);
		
		// title and description are used here without a null check, so the feed_entry layout must
		// contain both; the other views are checked before use in fillHolder.
		holder.description.setTextColor(AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().getTextColor());
		holder.title.setTextColor(AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().getHighlightColor());
		
		holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
		
	}
	
	@Override
	public void fillHolder(ViewHolder holder, Entity item)
	{
		
		String audioUrl = item.getPlayableAudioUrl();
		String videoUrl = item.getPlayableVideoUrl();
		String geoPt = item.getGeoPointLat();
		
		AppConfig config = AppContainer.getInstance().getConfigModule().getAppConfig();
		
		// Each optional view is set to VISIBLE or GONE in both branches because rows are recycled;
		// leaving out a branch would show a previous item's icon.
		if(holder.movieIcon!= null){
			if(!StringUtils.isBlankOrNullText(videoUrl)){
				holder.movieIcon.setVisibility(View.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}
		
		if(holder.audioIcon != null){
			if(! StringUtils.isBlankOrNullText(audioUrl)){
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}
		
		// geopoint
		if(holder.geoIcon != null){
			// Only the latitude string decides whether the location icon shows.
			if(!StringUtils.isBlankOrNullText(geoPt)){
				
				holder.geoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}
		
		if(holder.title != null){
			holder.title.setText(item.getTitle());
			// Colors are read from the current config on every bind, so a recycled row follows a
			// theme change made after bindHolder ran.
			holder.title.setTextColor(config.getTheme().getHighlightColor());
		}
		
		if(holder.description != null){
			holder.description.setText(item.getSummary());
			holder.description.setTextColor(config.getTheme().getTextColor());
		}
		
		//if there's no authorName, we don't show the bar at all
		if(holder.author!=null){
			if(!StringUtils.isBlankOrNullText(item.getAuthorName())){
				holder.author.setVisibility(View.VISIBLE);
				holder.author.setTextColor(config.getTheme().getHighlightColor());

				holder.author.setText(item.getAuthorName());
			} else {
			  holder.author.setVisibility(View.GONE);
			}
		}
		
		if(holder.pubDate != null){
      // A null publish date hides the field instead of being formatted.
      if(item.getPubdate()!=null){
        holder.pubDate.setVisibility(View.VISIBLE);
        holder.pubDate.setText(
          DateFormats.shortDateTimeFormat.format(item.getPubdate()));
        } else {
          holder.pubDate.setVisibility(View.GONE);
        }
      }
  
    }


  @Override
  public ImageView getIconView(View _view)
  {
    return (ImageView) _view.findViewById(R.id.entryIcon);
  }
}
