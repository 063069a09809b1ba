/*
 * Dialog button listener that only dismisses the dialog whose button was clicked; DialogUtils
 * attaches it to its OK button.
 */
package com.cyvotia.app413792.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private DismissCallback callback = null;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
