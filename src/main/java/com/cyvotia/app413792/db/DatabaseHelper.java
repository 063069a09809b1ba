/*
 * Creates and upgrades the app's SQLite database through OrmLite by running XML scripts from
 * assets. db_create.xml runs on first creation, and db_update.xml runs on any version increase.
 * onCreate chains into onUpgrade with versions 0 to 1, so a fresh database receives both scripts.
 * Script failures are reported and swallowed, so creation or upgrade carries on without
 * rethrowing.
 */
package com.cyvotia.app413792.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app413792.error.ChainedException;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.script.SqliteScriptRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

final public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Kept so the script runners can read their scripts from assets.
	 */
	private Context context;
	private String databaseName;

	public DatabaseHelper(final Context context, final String databaseName, final int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	final public void onCreate(final SQLiteDatabase db, final ConnectionSource connectionSource) {
		LoggerModule.getLogger().debug("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

		// create database using create script
		final SqliteScriptRunner runner = new SqliteScriptRunner(db, "db_create.xml");
		try {
			runner.runFromAssets(context);
		} catch (ChainedException e) {
			ErrorReporter.report(e);
		}

		onUpgrade(db, connectionSource, 0, 1);

	}

	@Override
	final public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
		LoggerModule.getLogger().debug("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

		// Skips equal or lower versions. For onCreate's call, 1 > 0 passes, so the update script
		// runs.
		if (newVersion <= oldVersion)
			return;

		final SqliteScriptRunner runner = new SqliteScriptRunner(db, "db_update.xml");
		try {
			runner.runFromAssets(context);
		} catch (ChainedException e) {
			ErrorReporter.report(e);
		}
	}
}
