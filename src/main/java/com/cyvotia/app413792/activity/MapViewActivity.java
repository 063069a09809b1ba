/*
 * Shows one location on a Google map. The "lat", "long" and "caption" extras are read as
 * decimal-degree strings and converted to a microdegree GeoPoint, which gets a single marker
 * overlay. The map animates to the point and zooms around it. The find-address menu item
 * reverse-geocodes the stored coordinates to at most one address and opens a geo: search for it. A
 * result for request code 9000 finishes the activity.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.maps.MarkerOverlay;
import com.cyvotia.app413792.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	/**
	 * Kept from onCreate so the find-address menu item can reverse-geocode the same point.
	 */
	private double latitude;
	private double longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_map_view);
        
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);
        
        String longitudeString = getIntent().getExtras().getString("long");
        String latitudeString = getIntent().getExtras().getString("lat");
        String caption = getIntent().getExtras().getString("caption");
        
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for a missing extra.
        longitude = Double.parseDouble(longitudeString);
        latitude = Double.parseDouble(latitudeString);

        // GeoPoint takes integer microdegrees: 48.8584 becomes 48858400.0, and intValue truncates
        // any fraction toward zero.
        Double lng = longitude * 1E6;
        Double lat = latitude * 1E6;
        
        GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
        
        List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable);
 
        // The caption serves as both the item's title and its snippet.
        OverlayItem overlayItem = new OverlayItem(point, caption, caption);
        mapView.getController().animateTo(point);
        // The spans are in microdegrees, so 10000 asks for about 0.01 degree of latitude and
        // longitude.
        mapView.getController().zoomToSpan(10000, 10000);
        itemizedoverlay.addItem(overlayItem);
        mapOverlays.add(itemizedoverlay);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.map_context_menu, menu);
	    return true;
	}

	/**
	 * Also overrides the Activity method; it returns true for find-address even when no address is
	 * found or the lookup fails.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    switch (item.getItemId()) {
	    	case R.id.mnu_find_address:
	        	Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	        	try {
					// At most one result is requested; only the first entry is used.
					List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
					
					// An empty result opens nothing.
					if (address.size() > 0) {
						String addressString = AddressFormatter.formatAddress(address.get(0));
						// A geo:0,0 URI with a q parameter asks a map app to search the formatted
						// address rather than show fixed coordinates.
						Uri uri = Uri.parse("geo:0,0?q=" + addressString);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
	        	handled = true;
	        	break;
        }
	    
	    return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9000) {
			finish();
		}
	}
}
