/*
 * Starts a login on each tap. It shows progress dialog 0, reads the current credentials, and
 * builds a new LoginTask for the activity's url with a LoginResultListener attached. When
 * useHttpClient is set, it first swaps in NetworkUtils.createHttpClient(), then executes the task.
 */
package com.cyvotia.app413792.login;

import android.view.View;

import com.cyvotia.app413792.util.NetworkUtils;

/** Responsible for launching the credential submission task. */
final class SubmitClickListener implements View.OnClickListener {
    /**
     * Package-private so LoginResultListener can reach the activity through its owner.
     */
    final LoginActivity activity;

    SubmitClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    // Interface OnClickListener
    @Override
    public final void onClick(final android.view.View v) {
        LoginResultListener resultListener = new LoginResultListener(this);
        // Show the progress dialog.
        activity.showDialog(0);

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // A new task is built per tap, because an AsyncTask can be executed only once. LoginTask
        // throws on blank credentials, which is also when the watcher disables the button.
        LoginTask loginTask = new LoginTask(activity.url, username, password, resultListener);
        if (activity.useHttpClient) {
            // Must precede execute, since the background request uses whichever client is set when
            // it starts.
            loginTask.setHttpClient(NetworkUtils.createHttpClient());
        }

        loginTask.execute();
    }
}
