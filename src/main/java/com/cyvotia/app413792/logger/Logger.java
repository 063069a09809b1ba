/*
 * Abstract logging contract: debug, info, warn and error messages, where warn and error can also
 * take a Throwable, plus a debug-enabled check.
 */
package com.cyvotia.app413792.logger;

public abstract class Logger {
    public abstract boolean isDebugEnabled();
    public abstract void debug(String message);

    public abstract void error(String message);
    public abstract void error(String message, Throwable throwable);

    public abstract void info(String message);

    public abstract void warn(String message);
    public abstract void warn(String message, Throwable throwable);
}
