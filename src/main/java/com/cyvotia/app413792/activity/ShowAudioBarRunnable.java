/*
 * Checks the activity's audio player and acts only if it is playing. In that case it shows the
 * audio bar, hides the holder's play icon and spinner, and shows the pause icon.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class ShowAudioBarRunnable implements Runnable {
    private AudioPlaybackCallback holder;
    
    ShowAudioBarRunnable(AudioPlaybackCallback holder) {
        this.holder = holder;
    }
    
    @Override
    public final void run() {
        if(holder.activity.audioPlayer.isPlaying()) {
            holder.activity.showAudioBar();
            
            holder.playView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.pauseView.setVisibility(View.VISIBLE);
        }
    }
}
