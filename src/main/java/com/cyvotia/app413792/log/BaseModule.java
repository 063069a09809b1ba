/*
 * Gives modules a create-once, destroy-once lifecycle on top of the Module interface. create calls
 * the subclass's onInit only while not initialized and keeps its return value, so an onInit that
 * returns false is retried on the next create. destroy clears the flag before calling onDestroy,
 * so onDestroy runs at most once for each successful init. isActive defaults to true, and the
 * start, stop, pause and resume hooks do nothing unless overridden.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Module {

    private boolean initialized = false;

    /* (non-Javadoc)
     * @see com.cyvotia.app413792.log.Module#isActive()
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public final void create(Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
        if (!initialized) {
            // If onInit throws, the flag stays false and the next create runs onInit again.
            initialized = onInit(context);
        }
    }

    @Override
    public final void destroy(Context context) throws IOException {
        if (initialized) {
            initialized = false;
            onDestroy(context);
        }
    }

    protected abstract boolean onInit(Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    protected void onDestroy(Context context) throws IOException {
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app413792.log.Module#start(android.content.Context)
     */
    @Override
    public void start(Context context) {
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app413792.log.Module#stop(android.content.Context)
     */
    @Override
    public void stop(Context context) {
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app413792.log.Module#pause(android.content.Context)
     */
    @Override
    public void pause(Context context) {
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app413792.log.Module#resume(android.content.Context)
     */
    @Override
    public void resume(Context context) {
    }
}
