package com.cyvotia.app413792.login;

import android.content.Intent;

import com.cyvotia.app413792.Listener;
import com.cyvotia.app413792.activity.MainActivity;

/** Delivers the results from a {@link LoginTask} to the invoker. */
final class LoginResultListener implements Listener {
    private SubmitClickListener owner;

    LoginResultListener(final SubmitClickListener owner) {
        this.owner = owner;
    }

    // Interface Listener
    @Override
    public final void onSuccess() {
        // Build the next screen intent.
        Intent intent = new Intent(owner.activity, MainActivity.class);
        // Together with overridePendingTransition(0, 0) after finish, this suppresses the screen
        // transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Redirect the user.
        owner.activity.startActivity(intent);
        owner.activity.finish();
        owner.activity.overridePendingTransition(0, 0);
    }

    // Interface Listener
    @Override
    public final void onFailure(final int errorType) {
        // If invalid credentials, we have to manually reset the password field.
        if (errorType == 1) {
            owner.activity.passwordField.setText("");
        }

        // Must be set before showDialog(1), because onCreateDialog reads it to pick the message.
        // removeDialog(0) also takes down the progress dialog shown on submit.
        owner.activity.errorType = errorType;

        // Display the error dialog, rebuilt so that its message matches the current error.
        owner.activity.removeDialog(0);
        owner.activity.removeDialog(1);
        owner.activity.showDialog(1);
    }
}
