// Stand-in for com.google.android.maps.MapView (Google Maps add-on for Android, not served as a
// package): a plain view with a centre, a zoom level and overlays. It draws no tiles, only a grey
// ground and its overlays (ItemizedOverlay draws a marker per item).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean builtInZoomControls;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
        // The flag is only stored; no zoom controls are ever shown, unlike the add-on, which adds
        // them to the map.
        builtInZoomControls = on;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    static double pixelsPerDegree(int zoom) {
        return 256.0 * (1 << zoom) / 360.0;
    }

    /** Screen position of a point, the map centre being the middle of the view. */
    public Point toPixels(GeoPoint p) {
        double scale = pixelsPerDegree(zoom);
        int x = (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * scale);
        // Latitude is scaled linearly here, not by the Mercator projection the add-on uses, so
        // points far from the centre drift from their true place.
        int y = (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * scale);
        return new Point(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFE5E3DF);
        for (Overlay o : overlays) {
            o.draw(canvas, this, true);
            o.draw(canvas, this, false);
        }
    }
}
