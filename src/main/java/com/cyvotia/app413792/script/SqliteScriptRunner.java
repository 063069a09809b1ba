/*
 * Runs script statements against an SQLiteDatabase: queries become CursorResult objects, and
 * updates and inserts are compiled and executed once each.
 */
package com.cyvotia.app413792.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends AssetScriptRunner
{
    private SQLiteDatabase database;

    public SqliteScriptRunner(SQLiteDatabase database, String assetName)
    {
        super(assetName);
        this.database = database;
    }

    public final QueryResult executeQuery(String sql)
    {
        // No selection arguments are bound; the returned result takes over the cursor, and
        // checkDependency closes it.
        Cursor cursor = this.database.rawQuery(sql, null);
        return new CursorResult(cursor);
    }

    public final void executeUpdate(String sql)
    {
        // The compiled statement is closed in finally even when execute throws, and that exception
        // then reaches runStatements.
        SQLiteStatement statement = this.database.compileStatement(sql);
        try
        {
            statement.execute();
        }
        finally
        {
            statement.close();
        }
    }

    public final void executeInsert(String sql)
    {
        // Runs exactly like executeUpdate; no row id is read back.
        SQLiteStatement statement = this.database.compileStatement(sql);
        try
        {
            statement.execute();
        }
        finally
        {
            statement.close();
        }
    }
}
