/*
 * Pauses the activity's audio player on a click, but only while audioBarShown is true. Clicks made
 * while the bar is hidden do nothing.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioPauseClickListener implements View.OnClickListener {
    private WebViewActivity activity;
    
    AudioPauseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        if(activity.audioBarShown) {
            activity.audioPlayer.pause();                
        }
    }
}
