/*
 * Plain holder of public fields: an adapter fills them when it inflates a row and reads them back
 * when it reuses that row, so each view is looked up only once.
 */
package com.cyvotia.app413792.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app413792.feed.components.Entity;

/**
 * A list row's views, looked up once and kept as the row's tag, and the entity the row shows.
 * Feed rows use row to movieIcon; section rows use icon and name.
 */
public final class ViewHolder {
	public ViewGroup row;
	public TextView title;
	public TextView description;
	public TextView author;
	public TextView pubDate;
	public ImageView icon;
	public ImageView audioIcon;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public TextView name;
	/**
	 * Ties the row to the data it currently shows.
	 */
	public Entity entity;
}
