/*
 * Callback contract for acting on an Android Message in the context of a BaseActivity.
 */
package com.cyvotia.app413792.messages;

import android.os.Message;

import com.cyvotia.app413792.activity.BaseActivity;

public interface ActivityMessageHandler
{

    void handle( BaseActivity activity, Message message );

}
