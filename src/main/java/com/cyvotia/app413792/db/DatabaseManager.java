package com.cyvotia.app413792.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Process-wide holder of a single ORMLite open helper, created lazily.
 */
final public class DatabaseManager {
	private static final DatabaseManager instance = new DatabaseManager();

	private OpenHelperManager.SqliteOpenHelperFactory factory;
	private volatile OrmLiteSqliteOpenHelper helper = null;

	private DatabaseManager() {
	}

	public static final DatabaseManager getInstance() {
		return instance;
	}

	/**
	 * Takes effect only for the next helper creation. An existing helper is kept.
	 */
	final public void setFactory(final OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}

	final public OrmLiteSqliteOpenHelper getHelper(final Context ctx) {
		// before making sure helper is created, check if it is available through cache
		if (helper == null) {
			synchronized (this) {
				// after obtaining sync lock, make sure no two threads concurrently create the helper
				if (helper == null) {
					if (factory == null) {
						// Without a set factory, ORMLite picks the helper class by name.
						factory = new ClassNameProvidedOpenHelperFactory();
					}
					helper = factory.getHelper(ctx);
				}
			}
		}
		return helper;
	}

	final public void release() {
		// lock on the manager so releasing does not race with helper creation
		synchronized (this) {
			if (helper != null) {
				try {
					helper.close();
				} catch (NullPointerException ex) {
					// ignore
				}
				// Cleared so the next getHelper creates a fresh helper.
				helper = null;
			}
		}
	}

}
