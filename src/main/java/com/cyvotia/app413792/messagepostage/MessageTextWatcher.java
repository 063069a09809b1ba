/*
 * Keeps the submit button enabled only while the message editor holds non-whitespace text,
 * matching the blank-message check in PostMessageTask's constructor.
 */
package com.cyvotia.app413792.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
	private MessagePostageActivity activity;

	MessageTextWatcher(MessagePostageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// unused
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// unused
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Example: "  " trims to length 0 and disables the button; " hi " enables it.
		if (text == null || text.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}

}
