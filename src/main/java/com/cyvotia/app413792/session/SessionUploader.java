package com.cyvotia.app413792.session;

import java.io.IOException;

/**
 * Interface for classes that upload session data to the server
 *
 */
public interface SessionUploader {
    /**
     * Upload a session.
     * @return True - if session was successfully uploaded. False - otherwise.
     * @throws IOException if the request fails
     */
    boolean upload() throws IOException;
}
