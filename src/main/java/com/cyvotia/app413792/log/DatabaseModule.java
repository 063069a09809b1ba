/*
 * Opens the app's ORMLite database. onInit reads the version and name from config, installs an
 * OrmHelperFactory built from this module into DatabaseManager, and fetches the helper. When a
 * helper comes back under the configured name, it starts a FeedRefreshTask. Init succeeds only
 * with a non-null helper. onDestroy cancels the task, releases the manager and clears the DAO
 * cache even when release fails.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.FeedRefreshTask;
import com.cyvotia.app413792.db.DatabaseManager;
import com.cyvotia.app413792.util.Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule {
	/**
	 * Set in onInit: the version defaults to 1 and the name to "cyvotia.db".
	 */
	String dbName;
	int dbVersion;
	private OrmLiteSqliteOpenHelper dbHelper;
	private FeedRefreshTask refreshTask = null;
	private boolean useRandomName = false;


	public final boolean isAsync() {
		return false;
	}

	@Override
	protected final boolean onInit(Context context) {	

		dbVersion = AppContainer.getInstance().getConfigModule().getConfig().getInt("db.version",1);

		// With useRandomName, each init gets a fresh name from the Codec encoding of a random
		// number's digits, and no refresh task is started below.
		if (useRandomName) {
			dbName = Codec.encode(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = AppContainer.getInstance().getConfigModule().getConfig().getString("db.name","cyvotia.db");
		}

		DatabaseManager.getInstance().setFactory(new OrmHelperFactory(this));
		dbHelper = DatabaseManager.getInstance().getHelper(context);
		if (dbHelper != null && !useRandomName) {
			// A task still running from an earlier init is cancelled, so at most one refresh task
			// belongs to this module.
			if (refreshTask != null) {
				refreshTask.cancel(true);
			}
			refreshTask = new FeedRefreshTask();
			refreshTask.execute(context);
		}

		return dbHelper != null;
	}

	@Override
	protected final void onDestroy(Context context) throws IOException {
		
		try {
			if (refreshTask != null) {
				refreshTask.cancel(true);
				refreshTask = null;
			}
			DatabaseManager.getInstance().release();
		} catch (Exception e) {
			ErrorReporter.report(e);
		} finally {
			// Runs whether or not cancel or release threw, so cached DAOs never outlive the
			// released helper.
			DaoManager.clearCache();
		}

		super.onDestroy(context);
	}	
	
	
	public final OrmLiteSqliteOpenHelper getDbHelper() {
		return dbHelper;
	}
}
