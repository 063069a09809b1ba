/*
 * Opens the full image for a tapped album thumbnail: it reads the entity at the clicked position
 * and starts AlbumImageActivity with that entity's image URL and title.
 */
package com.cyvotia.app413792.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app413792.activity.AlbumImageActivity;
import com.cyvotia.app413792.adapter.ThumbnailAdapter;
import com.cyvotia.app413792.feed.components.Entity;

public final class AlbumClickListener implements AdapterView.OnItemClickListener {
	
	private Context context;
	
	public AlbumClickListener(Context context) { 
		this.context = context;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View row, int position,
			long id) {
		
		// The parent's adapter must be a ThumbnailAdapter, or this cast throws ClassCastException.
		ThumbnailAdapter adapter = (ThumbnailAdapter) parent.getAdapter();
		Entity entity = (Entity) adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());
		
		context.startActivity(intent);
	}
}
