/*
 * Opens the attachment source dialog, id 2, which the activity's onCreateDialog builds on first
 * request.
 */
package com.cyvotia.app413792.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {
	private MessagePostageActivity activity;

	AttachmentClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
	}
}
