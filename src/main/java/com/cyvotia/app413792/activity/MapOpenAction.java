/*
 * URL callback that opens the map screen for the entity it was built with. The payload string is
 * ignored, and the intent carries the entity's latitude, longitude and title as the extras lat,
 * long and caption.
 */
package com.cyvotia.app413792.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.web.UrlCallback;

final class MapOpenAction implements UrlCallback {

    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public MapOpenAction(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    public final void onUrl(String payload) {
        Intent i = new Intent(context, MapViewActivity.class);
        i.putExtra("lat", entity.getGeoPointLat());
        i.putExtra("long", entity.getGeoPointLong());
        i.putExtra("caption", entity.getTitle());
        activity.startActivity(i);
    }


}
