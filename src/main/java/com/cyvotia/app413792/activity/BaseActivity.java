/*
 * Base for the app's activities: it removes the title bar and owns one Handler per instance, built
 * with the activity, which other code reaches through getHandler; handleMessage is the no-op hook
 * subclasses override.
 */
package com.cyvotia.app413792.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
	
	private Handler handler = new BaseActivityHandler(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // This must run before setContentView, which subclasses call only after super.onCreate
	    // returns.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);		
	}

	
	protected void handleMessage(Message msg) {
		//override if needed
	}	

	
	public final Handler getHandler() {
		return handler;
	}
}
