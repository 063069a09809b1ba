/*
 * Takes the message screen out of its waiting state when PostMessageTask reports back. Success
 * clears the form and shows dialog 4; failure shows error dialog 5.
 */
package com.cyvotia.app413792.messagepostage;

import android.view.View;

import com.cyvotia.app413792.Listener;

final class SubmitCallback implements Listener {
	private SubmitClickListener listener;

	SubmitCallback(SubmitClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onSuccess() {
		listener.activity.removeDialog(3);
		listener.activity.showDialog(4);
		listener.activity.messageEditor.setText("");
		listener.activity.attachmentFile = null;
		listener.activity.attachmentIndicator.setVisibility(View.GONE);
	}

	@Override
	public final void onFailure(int errorCode) {
		// errorCode is set and the cached dialog 5 removed first, because onCreateDialog picks the
		// error text only when it builds the dialog.
		listener.activity.errorCode = errorCode;
		listener.activity.removeDialog(3);
		listener.activity.removeDialog(5);
		listener.activity.showDialog(5);
	}

}
