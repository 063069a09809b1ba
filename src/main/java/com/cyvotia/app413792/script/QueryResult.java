/*
 * Row-and-column view of a dependency query that ScriptRunner reads and then closes.
 */
package com.cyvotia.app413792.script;

public abstract class QueryResult
{
    public abstract boolean hasRow();
    public abstract boolean hasColumn(String columnName);
    public abstract boolean readBoolean();
    public abstract long readLong();
    public abstract void close();
}
