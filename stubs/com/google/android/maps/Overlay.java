// Stand-in for com.google.android.maps.Overlay (Google Maps add-on for Android, not served as a
// package): something MapView draws over the map, in the order of MapView.getOverlays().
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /** Draws this overlay; MapView calls it once with shadow true, then with shadow false. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
