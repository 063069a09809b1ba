/*
 * Sets up crash reporting and a usage-session service from config keys. onInit passes the
 * crittercism values and the application context to Crittercism.init. start opens a session when
 * flurry.enabled is set and marks sessionStarted. stop closes a session only if one was started,
 * and reportError sends only while a session is open.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.util.ThrowableUtils;
import com.crittercism.app.Crittercism;

/**
 * The analytics system
 *
 */
public final class AnalyticsModule extends BaseModule {

    private static final AnalyticsModule instance = new AnalyticsModule();

    private String flurryId = null;

    private boolean sessionStarted = false;

    @Override
    protected final boolean onInit(Context context) {

        // Reads flurry.id once into the cached field; later getFlurryId calls return it without
        // another config lookup.
        getFlurryId();

        String id = AppContainer.getInstance().getConfigModule().getConfig().getRawString("crittercism.id");
        String key = AppContainer.getInstance().getConfigModule().getConfig().getRawString("crittercism.key");
        String secret = AppContainer.getInstance().getConfigModule().getConfig().getRawString("crittercism.secret");

        Crittercism.init(context.getApplicationContext(), id, key, secret);

        return true;
    }

    public final void reportError(Throwable throwable) {

        if (isFlurryEnabled() && sessionStarted) {

            // A null message falls back to the simple class name, so a bare NullPointerException
            // is reported as NullPointerException.
            String name = throwable.getMessage();

            if (name == null) {
                name = throwable.getClass().getSimpleName();
            }

            String stackTrace = ThrowableUtils.stackTraceToString(throwable);

            // Cut to at most 255 characters: a 1000-character trace is sent as characters 0 to
            // 254.
            if (stackTrace != null && stackTrace.length() > 255) {
                stackTrace = stackTrace.substring(0, 255);
            }

            com.a.a.e.a(name, stackTrace, throwable.getClass().getSimpleName());
        }
    }

    @Override
    public final void start(Context context) {
        super.start(context);

        if (isFlurryEnabled()) {

            LoggerModule.getLogger().info("Flurry start session");

            com.a.a.e.a(context, getFlurryId());

            sessionStarted = true;
        }

    }

    @Override
    public final void stop(Context context) {
        super.stop(context);

        if (isFlurryEnabled() && sessionStarted) {
            LoggerModule.getLogger().info("Flurry end session");

            com.a.a.e.a(context);

            sessionStarted = false;
        }
    }

    private String getFlurryId() {
        if (flurryId == null) {
            flurryId = AppContainer.getInstance().getConfigModule().getConfig().getRawString("flurry.id");
        }
        return flurryId;
    }

    private static boolean isFlurryEnabled() {
        AppSettings config = AppContainer.getInstance().getConfigModule().getConfig();
        // A null config, before the config module has loaded, reads as disabled.
        return config != null ? config.getBoolean("flurry.enabled") : false;
    }
}
