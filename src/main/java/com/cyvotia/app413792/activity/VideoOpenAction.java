/*
 * URL callback that opens the video screen for its entity. It ignores the payload and passes the
 * entity's playable video URL as the "url" extra, building the intent with the given context.
 */
package com.cyvotia.app413792.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.web.UrlCallback;

final class VideoOpenAction implements UrlCallback {

    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public VideoOpenAction(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    public final void onUrl(String payload) {
        Intent i = new Intent(context, VideoViewActivityNew.class);
        i.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(i);
    }


}
