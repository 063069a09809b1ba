/*
 * Seeks the activity's audio player when the user releases the seek bar, and sets a drag flag so
 * progress callbacks stop moving the bar while the thumb is held. Neither handler does anything
 * unless the audio bar is shown.
 */
package com.cyvotia.app413792.activity;

import android.widget.SeekBar;

import com.cyvotia.app413792.log.LoggerModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {


    private WebViewActivity activity;

    AudioSeekBarListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.audioBarShown) {
            LoggerModule.getLogger().debug("Seek bar is at " + seekBar.getProgress());
            // The thumb position becomes a fraction and a whole percent: with max 1000 and
            // progress 650, percent is 0.65 and percentInt is 65, which is then compared with the
            // buffered percent.
            float percent = ((float) seekBar.getProgress()) / seekBar.getMax();
            int percentInt = (int) (percent * 100);
            // Never seek past the buffered part
            if (percentInt > activity.audioPlayer.getBufferProgress())
                percent = activity.audioPlayer.getBufferProgress() / 100f;

            // The position is the clamped fraction times the player's duration, so 0.65 of a
            // 200000 duration seeks to 130000.
            int position = (int) (percent * activity.audioPlayer.getDuration());

            LoggerModule.getLogger().debug("MediaPlayer seeking to " + position);
            activity.audioPlayer.seekTo(position);
            // Clearing audioSeekBarTracking lets onProgress updates move the seek bar again.
            activity.audioSeekBarTracking = false;
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (activity.audioBarShown) {
            activity.audioSeekBarTracking = true;
        }
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
