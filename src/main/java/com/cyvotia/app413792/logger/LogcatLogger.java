/*
 * Writes messages to the Android log under the tag "MobileShell". A message is written only when
 * level is at or below its rank: debug 1, info 2, warn 3, error 4.
 */
package com.cyvotia.app413792.logger;

import android.util.Log;

public final class LogcatLogger extends com.cyvotia.app413792.logger.Logger {
	/**
	 * Starts at 1, so all four ranks are written; resetLevel sets it back to 1.
	 */
	private int level = 1;
	
    public final boolean isDebugEnabled() { 
    	return level <= 1; 
    }

    public final void debug(String message) { 
    	if (level <= 1) Log.d("MobileShell", message); 
    }

    public final void error(String message) {
    	if (level <= 4) Log.e("MobileShell", message);
    }

    public final void error(String message, Throwable throwable) {
    	if (level <= 4) Log.e("MobileShell", message, throwable);
    }

    public final void info(String message) {
    	if (level <= 2) Log.i("MobileShell", message);
    }

    public final void warn(String message) {
    	if (level <= 3) Log.w("MobileShell", message);
    }

    public final void warn(String message, Throwable throwable) {
    	if (level <= 3)  Log.w("MobileShell", message, throwable);
    }
    
    public final void resetLevel() { 
    	level = 1; 
    }
}
