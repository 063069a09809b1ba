/*
 * Turns the outcome of a feed load into Messages posted to the owning activity's Handler, so the
 * activity reacts to results on that Handler's thread. onResult picks a message code from the
 * result code and sends the load details; on success it also sends a 10099 message carrying a
 * title. onProgress sends 10099 text updates. onError sends an "Error" progress update, then an
 * errorWhat message with a localized description. cancel() sets a one-way flag that silences
 * onResult and onProgress, though onError still reports and sends its message.
 */
package com.cyvotia.app413792.feed.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.cache.ResultMessages;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.util.StringUtils;

/**
 * Manages displaying messages signifying feed loading finishing
 */
public final class FeedLoadHandler implements ResultCallback {

    /**
     * Supplies the Handler that receives every message this callback sends.
     */
    private BaseActivity activity;
    private int sectionViewId;
    private int viewIndex;
    private String url;
    private String sectionName;
    /**
     * Message code sent when a result passes the mask test; errorWhat is used only by onError.
     */
    private int loadedWhat;
    private int errorWhat;
    /**
     * Set by cancel() and never cleared.
     */
    private boolean cancelled = false;
	/**
	 * When true, a failed result calls prepareBack on the action module.
	 */
	private boolean reloadOnError;

	@Override
	public void onFinished(Object content, Integer resultCode) {
	}

	@Override
	public void onResult(Object content, Integer resultCode) {
		// The cast happens before the cancel check, and feed is only read on success when the
		// section name is blank.
		Feed feed = (Feed)content;
		if (cancelled) {
			return;
		}
		// Default code for failed results. The mask test below needs bit 0x01000000 set and bit
		// 0x10000000 clear: 0x01000002 & 0x11000000 gives 0x01000000, so it loads, while
		// 0x11000000 does not.
		int msg = 10006;
		// result codes outside this mask are logged as failed loads
		boolean loaded = ((resultCode.intValue() & 0x11000000) == 0x01000000);
		// This code is 0x10001110, which has bit 0x10000000 set, so it never counts as loaded
		// and keeps 10008.
		if (resultCode.intValue() == 268439824) {
			msg = 10008;
		}
		// A loaded result replaces whichever message code was chosen above.
		if (loaded) {
			msg = loadedWhat;
		} else {

			// The log line takes its text from ResultMessages, keyed by the raw result code.
			LoggerModule.getLogger().debug("Feed load failed with error ["+ResultMessages.getMessage(resultCode.intValue())+"]");
			if (this.reloadOnError) {
				AppContainer.getInstance().getActionModule().prepareBack();
			}
		}
		
		// The same bundle shape goes out for success and failure, so the receiver tells them apart
		// by the message code and the "result" value.
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("section", sectionName);
		b.putInt("view", viewIndex);
		b.putInt("section_view", sectionViewId);
		b.putInt("result", resultCode.intValue());

		Message m = new Message();
		m.setData(b);
		m.what = msg;

		// sendMessage queues the message on the Handler's looper, so this callback can be invoked
		// off that thread.
		Handler handler = activity.getHandler();
		handler.sendMessage(m);
		
		if (loaded) {
			b = new Bundle();
			// A non-blank section name wins; otherwise the feed's own title is shown, which
			// requires the result to carry a non-null Feed.
			b.putString("text", 
                    !StringUtils.isBlank(this.sectionName) ? this.sectionName : feed.getTitle());
			
			m = new Message();
			m.setData(b);
			m.what = 10099;
			handler.sendMessage(m);
		}
	}

	public FeedLoadHandler(BaseActivity activity, String url, String sectionName, int viewIndex, int loadedWhat, int errorWhat, boolean reloadOnError) {
		this.activity = activity;
		this.sectionName = sectionName;
		this.url = url;
		this.viewIndex = viewIndex;
		// The section view id is always the slider view, whatever the caller passes.
		this.sectionViewId = R.id.slider;
		this.loadedWhat = loadedWhat;
		this.errorWhat = errorWhat;
		this.reloadOnError = reloadOnError;
	}

	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public void onProgress(String msg) {
		if (cancelled) {
			return;
		}
		
		Bundle b = new Bundle();
		b.putString("text", msg);

		Message m = new Message();
		m.setData(b);
		m.what = 10099;

		Handler handler = activity.getHandler();
		handler.sendMessage(m);
	}

	@Override
	public void onError(Exception e, Integer resultCode) {
		// If cancelled, this progress step is skipped, but the report and the error message below
		// are still sent.
		onProgress("Error");

		ErrorReporter.report(e);
		Message m = new Message();
		m.what = this.errorWhat;

		Bundle b = new Bundle();
		b.putString("text", ResultMessages
				.getLocalizedMessage(activity, resultCode.intValue()));
		// resultCode is unboxed here and above, so a null code throws.
		b.putInt("result", resultCode);
		m.setData(b);
		Handler h = activity.getHandler();
		h.sendMessage(m);
	}

}
