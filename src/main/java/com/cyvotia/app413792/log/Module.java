/*
 * Defines the lifecycle every registered module follows: create and destroy may throw setup and IO
 * errors, while start, stop, pause and resume may not.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Module {

    boolean isActive();

    void create(Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    void destroy(Context context) throws IOException;

    void start(Context context);

    void stop(Context context);

    void pause(Context context);

    void resume(Context context);
}
