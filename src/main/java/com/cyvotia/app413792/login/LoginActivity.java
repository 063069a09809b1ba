/*
 * Login screen. It takes the authentication URL from the launching intent, or from saved state
 * after recreation. It wires the credential fields and submit button to the helper listeners in
 * this package and builds the managed dialogs they show. The package-private fields are the shared
 * state. SubmitClickListener reads url, both fields and useHttpClient to start a LoginTask.
 * LoginResultListener sets errorType, then shows dialog 1. Dialog 0 is the progress spinner shown
 * while the task runs.
 */
package com.cyvotia.app413792.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
    /**
     * Authentication endpoint, never blank after onCreate returns; it is saved across recreation
     * under the same extra key.
     */
    String url;

    EditText usernameField;
    EditText passwordField;
    Button submitButton;

    /**
     * When true, SubmitClickListener gives the task the client from
     * NetworkUtils.createHttpClient().
     */
    boolean useHttpClient;
    /**
     * Holds the LoginTask error code that onCreateDialog turns into the error message.
     */
    int errorType;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // A null bundle means a fresh start, so the URL must come from the intent.
        if (bundle == null) {
            Intent intent = getIntent();
            if (!intent.hasExtra("com.cyvotia.app413792.UiExtra.URL")) {
                throw new InvalidParameterException();
            } else {
                url = intent.getStringExtra("com.cyvotia.app413792.UiExtra.URL");
            }
        } else {
            // Restored from the value onSaveInstanceState stored.
            url = bundle.getString("com.cyvotia.app413792.UiExtra.URL");
        }

        // Also rejects an extra or saved value that is present but null or blank.
        if ((url == null) || (url.trim().length() == 0)) {
            throw new InvalidParameterException();
        }

        useHttpClient = AppContainer.getInstance().getConfigModule().getAppConfig().getAllowUntrustedSslCertificates();

        setContentView(R.layout.login_activity);

        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);

        // The same watcher is added to both fields, because its check reads both values.
        CredentialsTextWatcher credentialsTextWatcher = new CredentialsTextWatcher(this);
        usernameField.addTextChangedListener(credentialsTextWatcher);
        passwordField.addTextChangedListener(credentialsTextWatcher);

        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Without this, a recreated activity would read a null URL and throw at the blank check.
        bundle.putString("com.cyvotia.app413792.UiExtra.URL", url);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        AlertDialog dialog = null;

        String message;
        // Id 0 is progress and id 1 is the error; any other id falls through and returns null.
        switch (id) {
            // Login progress dialog.
            case 0: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // Not cancelable, so the spinner stays until LoginResultListener finishes the
                // activity or removes dialog 0.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                break;
            }

            // Login failed error dialog.
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message is fixed when the dialog is first built, because the activity keeps
                // a managed dialog for each id. That is why LoginResultListener removes dialog 1
                // before showing it again. For example, errorType 3 gives the secure-connection
                // text, and any unlisted value gives the general one.
                switch (errorType) {
                    case 1:
                        message = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    case 4:
                        message = getString(R.string.login_activity_network_error_notification);
                        break;
                    case 3:
                        message = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    case 2:
                        message = getString(R.string.login_activity_server_error_notification);
                        break;
                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                }
                // Not cancelable, so the only way out is the neutral button, which dismisses it
                // through DialogDismissListener.
                builder.setCancelable(false)
                       .setMessage(message)
                       .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                                         new DialogDismissListener(this));
                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }
}
