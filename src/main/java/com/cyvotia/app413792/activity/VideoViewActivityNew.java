/*
 * Full-screen landscape player that streams the "url" intent extra into a VideoView and hides its
 * controls automatically. onCreate attaches a set of listener classes (prepared, error,
 * completion, touch, seek bar, play/pause, back, cancel). These read and write the package-private
 * fields here, such as videoView, bufferReady, bufferThreshold and controlsVisible. Each
 * scheduleHide call replaces the pending VideoHideTask on a daemon Timer, which fires 5 s later.
 * showControls and hideControls animate only when controlsVisible shows a real change of state.
 * onDestroy cancels the timer, shuts down any progress thread, stops playback and unbinds the
 * audio player.
 */
package com.cyvotia.app413792.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.media.audio.AudioPlayer;
import com.cyvotia.app413792.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
    VideoView videoView;
    /**
     * Never assigned in this class, so onDestroy checks it for null before calling shutdown().
     */
    VideoProgressThread progressThread;
    private VideoHideTask hideTask;
    AudioPlayer audioPlayer;
    
    /**
     * Formats with no decimal places; for example, 42.7 becomes "43".
     */
    final NumberFormat percentFormat = new DecimalFormat("#0");
    
    /**
     * Starts as true because the controls are on screen when the layout loads.
     */
    boolean controlsVisible = true;
    /**
     * A daemon timer, so its thread never keeps the process alive. It is cancelled in onDestroy,
     * and after that it accepts no further tasks.
     */
    private final Timer hideTimer = new Timer(true);
    private final int hideDelayMs = 5000;
    /**
     * bufferThreshold comes from the config key video.buffer.percent, and 0 or less means start on
     * the first buffer update. bufferReady latches once that condition is met and is reset in
     * onDestroy.
     */
    boolean bufferReady = false;
    float bufferThreshold = 0f;
    
    ImageButton playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        setContentView(R.layout.videoview);
        
        audioPlayer = new AudioPlayer();
        // The player gets no stream, title or link here, only a VideoAudioCallback. onDestroy
        // releases it with unbindFromService.
        audioPlayer.init(this, null, null, null, null, new VideoAudioCallback(this));               
        
        bufferThreshold = AppContainer.getInstance().getConfigModule().getConfig().getFloat("video.buffer.percent");
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The fullscreen flag and the translucent window format are set before the video surface
        // is looked up and given a URI.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        
        SeekBar seekBar = (SeekBar) findViewById(R.id.video_progress);
        playButton = (ImageButton) findViewById(R.id.btn_video_play);
        final Button backButton = (Button) findViewById(R.id.btn_video_back);
                
        // Requires an extras bundle holding a "url" string; without one this line throws before
        // any listener is attached.
        final Uri streamUri = Uri.parse(getIntent().getExtras().getString("url"));
        
        // The loading dialog is indeterminate and cancelable. It is handed to the error and
        // prepared listeners, and cancelling it goes to VideoCancelListener.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true,
                true);
        dialog.setOnCancelListener(new VideoCancelListener(this));
        
        videoView = (VideoView) findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, dialog));
        
        playButton.setOnClickListener(new VideoPlayPauseClickListener(this));        
        backButton.setOnClickListener(new VideoBackClickListener(this));        
        
        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, dialog));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        // The URI is set only after the prepared, error, completion and touch listeners are
        // attached, so those callbacks are in place before loading starts.
        videoView.setVideoURI(streamUri);
        
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
        
    }  
    
    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no hide task runs during teardown. The progress
        // thread is shut down next, and then playback and the audio service binding are released.
        hideTimer.cancel();
        if (progressThread != null) {
            progressThread.shutdown();
        }
        if(videoView != null)
            videoView.stopPlayback();
        if(audioPlayer != null)
            audioPlayer.unbindFromService();
       
        bufferReady = false;
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // Pausing also switches the button to the play icon. onResume does not restart playback;
        // it only shows the controls.
        if(videoView != null) {
            videoView.pause();
            
            playButton.setImageResource(R.drawable.play_icon);
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        // Each resume shows the controls and restarts the 5 s countdown to hide them.
        showControls();
        scheduleHide();
        super.onResume();
    }
    
    /**
     * Cancelling the TimerTask leaves hideTimer usable, but a cancelled or finished task cannot be
     * scheduled again, so scheduleHide always creates a new one.
     */
    final void cancelHideTask() {
        if(hideTask != null) {
            hideTask.cancel();
        }        
    }
    
    /**
     * Cancelling first keeps at most one hide pending. For example, calls at t=0 and t=3 s hide
     * the controls at t=8 s, not at t=5 s.
     */
    final void scheduleHide() {
        cancelHideTask();
        hideTask = new VideoHideTask(this);
        hideTimer.schedule(hideTask, hideDelayMs);
    }
    
    final void showControls() {
        if(!controlsVisible) {
            // fade the controls back in
            View controls = findViewById(R.id.video_controls);
            // Both the control bar and the navigation bar fade together, so they always share one
            // visibility state.
            View navigation = findViewById(R.id.video_navigation);
            fadeIn(controls);
            fadeIn(navigation);
            controlsVisible = true;			
        }
    }
    
    final void hideControls() {
        if(controlsVisible) {
            View controls = findViewById(R.id.video_controls);
            View navigation = findViewById(R.id.video_navigation);
            fadeOut(controls);
            fadeOut(navigation);
            controlsVisible = false;
        }
    }
    
    private final void fadeIn(final View view) {
        // Moves the view to the top of its parent's drawing order so it appears above the video
        // surface while fading in.
        view.getParent().bringChildToFront(view);

        Animation FadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        FadeIn.reset();
        FadeIn.setAnimationListener(new ViewFadeInListener(this, view));
        // setFillAfter keeps the end state of the fade after the animation finishes.
        // ViewFadeInListener is given the view for handling when the animation ends.
        FadeIn.setFillAfter(true);
        view.startAnimation(FadeIn); 
    }
    
    final void fadeOut(final View view) { 
        Animation FadeOut = AnimationUtils.loadAnimation(this, 
                android.R.anim.fade_out); 
        FadeOut.reset();        
        // ViewFadeOutListener is given the faded view. The fill-after setting leaves the view at
        // the end of the fade-out.
        FadeOut.setAnimationListener(new ViewFadeOutListener(this, view));
        FadeOut.setFillAfter(true);
        view.startAnimation(FadeOut);
    }    
}
