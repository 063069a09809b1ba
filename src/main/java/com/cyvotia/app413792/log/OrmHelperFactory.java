/*
 * Creates a DatabaseHelper from the database name and version held by the given DatabaseModule.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Factory that ORMLite's helper manager uses to create this app's database helper.
 */
final class OrmHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {

    private DatabaseModule module;

    OrmHelperFactory(DatabaseModule module) {
        this.module = module;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Reads dbName and dbVersion on each call, so a change to them in the module affects every
        // helper created afterwards.
        return new DatabaseHelper(context, module.dbName, module.dbVersion);
    }
}
