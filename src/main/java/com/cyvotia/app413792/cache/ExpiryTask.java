package com.cyvotia.app413792.cache;

import java.util.TimerTask;

/**
 * This task purges a cache of all expired entries.
 */

final class ExpiryTask extends TimerTask {
    private BaseCache owner;

    ExpiryTask(BaseCache cache) {
        owner = cache;
    }

    // from java.lang.Runnable
    @Override
	public final void run() {
        // Runs on the Timer's own thread, not the caller's; purgeExpired executes there.
        owner.purgeExpired();
    }
}
