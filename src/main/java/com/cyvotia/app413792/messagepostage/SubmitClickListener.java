/*
 * Starts a submission: shows non-cancelable progress dialog 3, which SubmitCallback removes, then
 * runs PostMessageTask with the editor text and the current attachment.
 */
package com.cyvotia.app413792.messagepostage;

import android.view.View;

import com.cyvotia.app413792.util.NetworkUtils;

final class SubmitClickListener implements View.OnClickListener {
	final MessagePostageActivity activity;

	SubmitClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final SubmitCallback submitCallback = new SubmitCallback(this);

		activity.showDialog(3);

		PostMessageTask task;
		String message = activity.messageEditor.getText().toString();

		task = new PostMessageTask(activity.url, message, activity.attachmentFile, submitCallback);
		// Swaps in the NetworkUtils client before execute when the config flag read in onCreate is
		// set.
		if (activity.useHttpClient) {
			task.setHttpClient(NetworkUtils.createHttpClient());
		}

		task.execute();
	}

}
