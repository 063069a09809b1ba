package com.cyvotia.app413792.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app413792.db.DatabaseManager;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Deletes status-1 entities beyond a count limit, together with their feed links, using a single
 * transaction.
 */
public final class EntityCleaner {
    
    Dao entityDao;

    Dao feedEntityDao;

    private OrmLiteSqliteOpenHelper helper;

    private TransactionManager transactions;

    public EntityCleaner(Context context) throws SQLException {
        helper = DatabaseManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        transactions = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Only acts when more than maxCount status-1 rows exist. The skip loop passes the maxCount rows
     * that are kept and collection starts on the row after them. For example, with maxCount 5 and
     * 7 rows, rows 6 and 7 are collected and 5 remain.
     */
    public final int trimEntities(final int maxCount) throws SQLException {
        Cursor cursor = null;

        int deleted = 0;
        try {
            cursor = helper.getReadableDatabase()
                    .rawQuery(
                            "SELECT E.url FROM Entity E where E.status=?",
                            new String[] {String.valueOf(1) });
            Set<String> obsolete = null;
            if (cursor.getCount() >= maxCount) {
                // skip the rows that are kept; every row from here on is collected for removal
                for (int i = 0; i <= maxCount && cursor.moveToNext(); i++) {
                }
                if (!cursor.isAfterLast()) {
                    obsolete = new HashSet<String>();
                    do {
                        obsolete.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
            // Closed before the transaction starts; the finally block only covers exceptions
            // thrown earlier.
            cursor.close();
            
            if (obsolete != null && obsolete.size() > 0) {
                // The returned count is whatever FeedEntryPurger reports. Nothing runs when no
                // URLs were collected, and the result is then 0.
                deleted = ((Integer) transactions.callInTransaction(new FeedEntryPurger(
                        this, obsolete))).intValue();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return deleted;
    }

    
}
