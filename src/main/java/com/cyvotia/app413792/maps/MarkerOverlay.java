/*
 * Map overlay that keeps its items in a list. addItem appends an item and calls populate, so the
 * overlay re-reads the count and the items through size and createItem.
 */
package com.cyvotia.app413792.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
	private final ArrayList items = new ArrayList();

	public MarkerOverlay(Drawable defaultMarker) {
		// Anchors the default marker drawable at its bottom center.
		super(boundCenterBottom(defaultMarker));
	}
	
	public final void addItem(OverlayItem item) {
		items.add(item);
		this.populate();
	}

	protected final OverlayItem createItem(int index) {
		return (OverlayItem) items.get(index);
	}
	
	public final int size() {
		return items.size();
	}
}
