package com.cyvotia.app413792.error;

/**
 * Base exception class.
 */
public class AppException extends Exception {

    /**
     * Constructs a new exception.
     */
    public AppException() {
        super();
    }

    /**
     * Constructs a new exception.
     */
    public AppException(Throwable parentException) {
        // Keeps the given throwable as the cause.
        super(parentException);
    }
}
