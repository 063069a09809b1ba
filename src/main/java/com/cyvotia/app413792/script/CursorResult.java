/*
 * Wraps an Android Cursor as a QueryResult, moved to the first row when built, so hasRow reports
 * at once whether the query returned anything; each read takes the second column of the current
 * row and then advances.
 */
package com.cyvotia.app413792.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult
{
    private Cursor cursor;
    private boolean rowAvailable = false;

    public CursorResult(Cursor cursor)
    {
        this.cursor = cursor;
        rowAvailable = cursor.moveToFirst();
    }

    public final boolean hasRow()
    {
        return rowAvailable;
    }

    public final boolean readBoolean()
    {
        // Column index 1 is the second column, and only an int of exactly 1 counts as true.
        boolean b = cursor.getInt(1) == 1;
        rowAvailable = cursor.moveToNext();
        return b;
    }

    public final long readLong()
    {
        long l = cursor.getLong(1);
        rowAvailable = cursor.moveToNext();
        return l;
    }

    public final boolean hasColumn(String column_name)
    {
        // getColumnIndex gives -1 for a missing name, and this check does not depend on any row.
        return cursor.getColumnIndex(column_name) >= 0;
    }

    public final void close()
    {
        cursor.close();
    }
}
