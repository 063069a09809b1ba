package com.cyvotia.app413792.error;

/**
 * Adds nothing beyond AppException's constructors.
 */
public final class ChainedException extends AppException {

    /**
     * Constructs a new exception.
     */
    public ChainedException() {
        super();
    }

    /**
     * Constructs a new exception.
     */
    public ChainedException(Throwable parentException) {
        super(parentException);
    }

}
