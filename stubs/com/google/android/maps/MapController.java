// Stand-in for com.google.android.maps.MapController (Google Maps add-on for Android, not served
// as a package): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Centres the map on the point (no animation in this stand-in). */
    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /**
     * Zooms so that a span of the given microdegrees fits: the deepest level (1 to 21) at which the
     * larger span is still no wider than one 256-pixel tile.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        double span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6)) / 1E6;
        int zoom = 1;
        // The span is fitted to one 256-pixel tile, not to the view's own width and height as the
        // add-on does.
        while (zoom < 21 && span * MapView.pixelsPerDegree(zoom + 1) <= 256) {
            zoom++;
        }
        mapView.zoom = zoom;
        mapView.invalidate();
    }
}
