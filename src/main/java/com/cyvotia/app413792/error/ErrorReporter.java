/*
 * Sends a throwable to the app's analytics module when one is present, then to the logger, or
 * prints its stack trace when no logger is available. The two helpers both write at warn level.
 */
package com.cyvotia.app413792.error;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.logger.Logger;

public final class ErrorReporter {
    
    /**
     * Passes the error to the app's error handler, if any, and logs it.
     */
    public static final void report(Throwable t) {
        if (AppContainer.getInstance().getAnalyticsModule() != null) {
            AppContainer.getInstance().getAnalyticsModule().reportError(t);
        }
        Logger logger = LoggerModule.getLogger();
        if (logger != null) {
            logger.error(t.getMessage(), t);
        } else {
            t.printStackTrace();
        }
    }

    public static final void logError(String message, Throwable t) {
        LoggerModule.getLogger().warn(
                message,
                t);
    }

    /**
     * Only the throwable's message is joined to the text after a colon, so no stack trace reaches
     * the log.
     */
    public static final void logWarning(String message, Throwable t) {
        LoggerModule.getLogger().warn(
                message + ":" + t.getMessage());
    }
}
