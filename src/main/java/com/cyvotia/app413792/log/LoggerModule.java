package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.logger.LogcatLogger;
import com.cyvotia.app413792.logger.Logger;

public final class LoggerModule extends BaseModule {
	
	private LogcatLogger logHelper = new LogcatLogger();
	
	@Override
	protected final boolean onInit(Context context) {
		// The log level is reset on every init.
		if (logHelper != null) {
			logHelper.resetLevel();
		}
		return true;
	}
	
	/**
	 * Assumes the module registered under LOGGER_ID is this LoggerModule; any other type
	 * makes the cast throw.
	 */
	public static final Logger getLogger() {
		return ((LoggerModule)AppContainer.getInstance().getModule(AppContainer.LOGGER_ID)).logHelper;
	}

}
