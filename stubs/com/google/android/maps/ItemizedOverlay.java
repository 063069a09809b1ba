// Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps add-on for Android, not served
// as a package): an overlay of OverlayItems, each drawn with the default marker at its point.
// Subclasses give size() and createItem(i) and call populate() after their items change.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so its bottom centre lies on (0, 0), the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Re-reads the items through size() and createItem(i). */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, whereas the Maps add-on draws each marker's shadow
        // when shadow is true.
        if (shadow) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFD32F2F);
        for (Item item : items) {
            Point p = mapView.toPixels(item.getPoint());
            Drawable marker = defaultMarker;
            if (marker != null && !marker.getBounds().isEmpty()) {
                canvas.save();
                canvas.translate(p.x, p.y);
                marker.draw(canvas);
                canvas.restore();
            } else {
                // A marker with empty bounds, or no marker at all, is drawn here as a red dot of
                // radius 8; the add-on draws no such dot.
                canvas.drawCircle(p.x, p.y, 8, paint);
            }
        }
    }
}
