/*
 * Shows feed entries as image-only rows of one fixed size, read from configuration and scaled by
 * screen density. The constructor works out the size once. Each row is a bare ImageView, which is
 * also returned as the row's icon view, and no text or holder fields are filled here.
 */
package com.cyvotia.app413792.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.handler.ContextResultCallback;
import com.cyvotia.app413792.feed.FeedAdapter;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter {

	private int thumbnailWidth;
	private int thumbnailHeight;
	
	public ThumbnailAdapter(Context context, ContextResultCallback callback) {
		super(context, callback);

		thumbnailWidth = AppContainer.getInstance().getConfigModule().getConfig().getInt("image.thumbnail.width", 64);
		thumbnailHeight = AppContainer.getInstance().getConfigModule().getConfig().getInt("image.thumbnail.height", 64);
		
		float scaleFactor = AppContainer.getInstance().getDisplayModule().getDisplayMetrics().density;
		
		// Compound assignment truncates back to int: a configured 64 at density 1.5 gives 96, and
		// at density 1.33 gives 85.
		thumbnailWidth *= scaleFactor;
		thumbnailHeight *= scaleFactor;
	}

	@Override
	public final View createRowView(LayoutInflater inflater) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Padding is in raw pixels and, unlike the row size, is not scaled by density.
		image.setPadding(5, 5, 5, 5);
		
		return image;
	}

	@Override
	public final ImageView getIconView(View row) {
		return (ImageView) row;
	}

	@Override
	public final void fillHolder(ViewHolder holder, Entity entity) {
	}

	@Override
	public final void bindHolder(View row, ViewHolder holder) {
	}
}
