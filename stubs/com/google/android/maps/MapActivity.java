// Stand-in for com.google.android.maps.MapActivity (Google Maps add-on for Android, not served as
// a package): the Activity base class a MapView must live in.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the activity shows route information; the map service needs to know. */
    protected abstract boolean isRouteDisplayed();
}
