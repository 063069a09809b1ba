/*
 * Keeps LoginActivity's submit button in step with its credential fields. One instance listens to
 * both fields. Every edit rechecks both values, not just the field that changed.
 */
package com.cyvotia.app413792.login;

import android.text.Editable;
import android.text.TextWatcher;

final class CredentialsTextWatcher implements TextWatcher {
    private LoginActivity activity;

    CredentialsTextWatcher(final LoginActivity ownerActivity) {
        this.activity = ownerActivity;
    }

    // Interface TextWatcher
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int position, final int numOfChar, final int after) {
        // Ignore.
    }

    // Interface TextWatcher
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int position, final int before, final int numOfChar) {
        // Ignore.
    }

    // Interface TextWatcher
    @Override
    public final void afterTextChanged(final Editable editable) {
        // Enable the submit button only if all required fields have some value.
        String username = activity.usernameField.getText().toString();
        // Reads the activity's package-private fields directly, so both fields must already be
        // bound in onCreate.
        String password = activity.passwordField.getText().toString();

        // Whitespace-only input counts as blank. For example, "   " trims to length 0, so the
        // button is disabled.
        if ((username == null) || (username.trim().length() == 0) || (password == null) || (password.trim().length() == 0)) {
            activity.submitButton.setEnabled(false);
        } else {
            // Enabled only when both trimmed values have at least one character.
            activity.submitButton.setEnabled(true);
        }
    }
}
