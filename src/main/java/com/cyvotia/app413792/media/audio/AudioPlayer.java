/*
 * Client-side handle for AudioService. init stores the feed and media details, starts the service
 * and binds to it. When the binding connects, AudioServiceConnection fills remote, registers
 * adapter as the service's listener and calls initService to send the stored details. The other
 * methods forward to remote and report failures through ErrorReporter, so init must come first,
 * and the control methods only take effect once remote is set.
 */
package com.cyvotia.app413792.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app413792.error.ErrorReporter;

public final class AudioPlayer {

	private Context context;

	private Intent serviceIntent = null;
	private String mediaUrl;
	private String feedUrl;
	private String title;
	private String lastUrl;
	private String entryUrl;

	/**
	 * Null until the connection callback sets it, and reset to null when the service disconnects;
	 * the query methods fall back to default values while it is null.
	 */
	com.cyvotia.aidl.IAudioService remote = null;

	private boolean bound = false;

    AudioPlayerListener listener = null;

    float maxBuffered = 0;

	/**
	 * True only when bindService succeeded in init; release calls the service only while it is set
	 * and then clears it, so a second release does nothing.
	 */
	private boolean connected = false;

    final com.cyvotia.aidl.IAudioServiceListenerStub adapter = new AudioListenerAdapter(this);

    private ServiceConnection connection = new AudioServiceConnection(this);


	/**
	 * Asks the service when connected; otherwise, or when the remote call fails, returns lastUrl,
	 * which init sets to the media URL.
	 */
	public final String getCurrentUrl() {

        if (remote != null) {

            try {

                return remote.getCurrentUrl();
            }
            catch (RemoteException ex) {

                ErrorReporter.report(ex);
            }
        }
        
		return  lastUrl;

	}

	public final void init(Context context, String feedUrl, String title, String entryUrl, String mediaUrl, AudioPlayerListener listener) {

		this.context = context;

		this.listener = listener;

		this.mediaUrl = mediaUrl;

		this.feedUrl = feedUrl;

		this.title = title;

		this.lastUrl = this.mediaUrl;

		this.entryUrl = entryUrl;

		serviceIntent = new Intent(context, AudioService.class);
		
		this.context = context;
		// Starting the service before binding keeps it alive after unbindFromService, which stop
		// relies on to let playback continue in the background.
		context.startService(serviceIntent);
		if (!bindToService()) {

            if (listener != null) {

                listener.onError("Failed to bind to audio service");
            }
        }
        else {

            connected = true;
        }

	}

	public final float getBufferProgress() {
        try {
            return (remote != null) ? remote.getBufferProgress() : 0;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0;		
	}

	public final int getDuration() {
        try {
            return (remote != null) ? remote.getDuration() : 0;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return 0;
	}

	public final boolean isPlaying() {

        try{
            return (remote != null) && remote.isPlaying();
        }
        catch(Exception ex){
            ErrorReporter.report(ex);
            return false;
        }
	}

	public final void startProgressTracking() {

        try {

            if (remote != null) {
                remote.startProgressTracking();
            }
        }
        catch(Exception ex) {

            ErrorReporter.report(ex);
        }

    }

	public final void stopProgressTracking() {

        try {

            if (remote != null) {
                
                remote.stopProgressTracking();
            }
        }
        catch(Exception ex) {

            ErrorReporter.report(ex);
        }

    }

	/**
	 * Unlike the getters, this and the other control methods do not check remote. A call before
	 * connection throws NullPointerException, which is caught and reported, and here is also
	 * passed to the listener as an error.
	 */
	public final void prepare() {

		try {
            remote.prepare();
        }
        catch (Exception ex) {

            ErrorReporter.report(ex);

            if (listener != null) {

                listener.onError(ex.getMessage());
            }
        }
	}

	public final void play() {

        try {

            remote.play();
        }
        catch (Exception ex) {

            ErrorReporter.report(ex);
        }
    }

	public final void release() {

        if (connected) {

            try {

                remote.release();
            }
            catch (Exception ex) {

                ErrorReporter.report(ex);
            }

            connected = false;
        }
	}

	/**
	 * Releases the player and stops the service only when nothing is playing; while audio plays it
	 * just unbinds, leaving the started service playing.
	 */
	public final void stop() {

        if (isPlaying() == false) {
			release();
			context.stopService(serviceIntent);
		}
		unbindFromService();
	}

	public final void pause() {

        try {

            remote.pause();
        }
        catch(Exception ex) {

            ErrorReporter.report(ex);
        }
    }

	public final void seekTo(int pos) {

        try {

            remote.seekTo(pos);
        }
        catch (Exception ex) {

           ErrorReporter.report(ex);
        }

    }

	final void initService() {
		
        try {

            remote.init(feedUrl, mediaUrl, title, entryUrl);
        }
        catch (Exception ex) {

            ErrorReporter.report(ex);
        }
    }

// ---- Service Binding ----//

	public final boolean bindToService() {

		// bind to the audio service, creating it if it is not running:
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

        return bound;
	}

	/**
	 * The service-side listener is cleared before unbinding so the service stops calling into this
	 * player's adapter; resetting bound makes a repeated call a no-op.
	 */
	public final void unbindFromService() {

		if (bound) {
			if (remote != null) {

                try {

                    remote.clearListener();
                }
                catch (Exception ex) {

                    ErrorReporter.report(ex);
                }
            }
			context.unbindService(connection);

			bound = false;
		}
	}

}
