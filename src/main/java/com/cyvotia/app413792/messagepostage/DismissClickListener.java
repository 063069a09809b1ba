/*
 * Neutral-button handler for the activity's notification dialogs; dismissing keeps the dialog
 * cached for the activity's next showDialog call.
 */
package com.cyvotia.app413792.messagepostage;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private MessagePostageActivity activity;

	DismissClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
