/*
 * Built with the no-argument Handler constructor, so it runs on the creating thread's looper, and
 * it passes every message to the activity's own handleMessage.
 */
package com.cyvotia.app413792.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {

    private BaseActivity activity;

    BaseActivityHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
