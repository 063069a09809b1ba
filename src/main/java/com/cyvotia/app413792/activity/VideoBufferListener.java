/*
 * Progress thread subclass that reflects video playback and buffering on a VideoPreparedListener's
 * seek bar. It also decides when enough is buffered to start. Playback progress sets the primary
 * position. Buffer updates set the secondary position and post either a VideoReadyRunnable or a
 * BufferingProgressUpdater to the UI thread.
 */
package com.cyvotia.app413792.activity;

import android.widget.VideoView;

import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.media.video.VideoProgressThread;

final class VideoBufferListener extends VideoProgressThread {
    final VideoPreparedListener videoHolder;
    
    VideoBufferListener(VideoPreparedListener holder, VideoView view) {
        super(view);
        videoHolder = holder;
    }
    
    @Override
    public final void onProgress(final float progress) {
        // progress is treated as a fraction of the whole. For example, a max of 1000 and 0.25
        // gives position 250.
        final int pos = (int) (videoHolder.seekBar.getMax() * progress);
        videoHolder.seekBar.setProgress(pos);
    }
    
    @Override
    public final void onBufferUpdate(final float percent) {
        
        LoggerModule.getLogger().info("Video buffer at " + percent);
        
        // The ready branch runs once, because bufferReady latches. It runs when no threshold is
        // set (0 or less) or when the buffer exceeds the threshold. For example, with threshold
        // 20, a percent of 25 triggers it.
        if((!videoHolder.videoActivity.bufferReady) && (videoHolder.videoActivity.bufferThreshold <= 0 ||
            (percent > videoHolder.videoActivity.bufferThreshold))) {
            videoHolder.videoActivity.bufferReady = true;
            
            videoHolder.videoActivity.runOnUiThread(new VideoReadyRunnable(VideoBufferListener.this));
        }
        else {
            
            // Scales the buffer against the threshold for display. For example, 10% buffered with
            // threshold 20 shows 50.
            final float indicatedPercent = (percent / videoHolder.videoActivity.bufferThreshold) * 100;
            
            videoHolder.videoActivity.runOnUiThread(new BufferingProgressUpdater(VideoBufferListener.this, indicatedPercent));
        }
        
        // Here percent is on a 0 to 100 scale. For example, a max of 1000 at 40 percent gives a
        // secondary position of 400.
        final int pos = (int) (videoHolder.seekBar.getMax() * (percent / 100f));
        videoHolder.seekBar.setSecondaryProgress(pos);   
    }
}
