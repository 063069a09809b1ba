package com.cyvotia.app413792.login;

import android.content.DialogInterface;

/** Listener that binds to a dialog "close" action. */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    DialogDismissListener(final LoginActivity ownerActivity) {
        this.activity = ownerActivity;
    }

    // Interface OnClickListener
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int id) {
        // Only dismisses. The dialog stays registered with the activity until removeDialog is
        // called.
        dialogInterface.dismiss();
    }
}
