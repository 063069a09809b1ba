/*
 * Shows a modal error alert whose only way out is the OK button, which dismisses it. Any exception
 * thrown while building or showing the dialog is passed to ErrorReporter instead of reaching the
 * caller.
 */
package com.cyvotia.app413792.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;

public final class DialogUtils {
    public static final void showErrorDialog(Context context, CharSequence message) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

            // setCancelable(false) stops the back key and outside touches from closing the dialog.
            alertBuilder.setMessage(message)
                    .setTitle("Error").setIcon(R.drawable.error)
                    .setCancelable(false).setPositiveButton("OK",
                    new DismissClickListener());

            AlertDialog alert = alertBuilder.create();
            alert.show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
