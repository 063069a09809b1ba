/*
 * Stores the entries of one Feed through ORMLite DAOs for Entity and the FeedEntity link table,
 * implementing the SyncEngine hooks. The reads use raw SQL: getStoredItems lists the entity URLs
 * linked to this feed, and findExisting reports which of the given entities already have an Entity
 * row under any feed. insertAll and deleteAll hand the work to SaveEntitiesTask and
 * MarkEntriesReadTask, and each runs in one transaction.
 */
package com.cyvotia.app413792.feed;

import android.content.Context;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.components.FeedEntity;
import com.cyvotia.app413792.db.DatabaseManager;
import com.cyvotia.app413792.db.SyncEngine;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Stores items from a feed in the DB Provides simple interface to persist a
 * collection of TItem
 *
 */
public final class OrmFeedRepository extends SyncEngine
{


  private OrmLiteSqliteOpenHelper dbHelper;
  /**
   * Package-private so the task classes in this package can use the DAOs and the feed directly.
   */
  Dao entityDao;
  Dao feedEntityDao;
  Feed feed;

  private TransactionManager transactionManager;

  public OrmFeedRepository(Context context, Feed _feed) throws SQLException
  {
    dbHelper =
      DatabaseManager.getInstance().getHelper(context);

    entityDao = dbHelper.getDao(Entity.class);
    feedEntityDao = dbHelper.getDao(FeedEntity.class);

    feed = _feed;

    transactionManager = new TransactionManager(dbHelper.getConnectionSource());
  }

  /**
   * Zero-length template for toArray, which then allocates a String array of the right size.
   */
  private static final String[] EMPTY_ARGS = new String[] {};

  @Override
  public final Collection getStoredItems()
  {

    GenericRawResults results = null;
    TreeSet hashSet = null;

    try
    {
      // Entity rows reach the feed only through FeedEntity links; the feed id is bound as a string
      // parameter.
      results =
        entityDao
          .queryRaw(
            "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url "
              + "INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?",
            String.valueOf(feed.getId()));

      hashSet = new TreeSet();

      Iterator it = results.getResults().iterator();
      while (it.hasNext())
      {
        String[] arr = (String[]) it.next();
        hashSet.add(arr[0]);
      }

    }
    catch (SQLException e)
    {
      // If the query fails, null is returned; if reading fails partway, the partly filled set is
      // returned.
      ErrorReporter.report(e);
    }
    finally
    {
      try
      {
        if (results != null)
        {
          results.close();
        }
      }
      catch (SQLException e)
      {
        ErrorReporter.report(e);
      }
    }
    return hashSet;
  }


  @Override
  public final Collection findExisting(Collection items)
  {
    GenericRawResults results = null;

    TreeSet resultSet = null;

    // Null or empty input skips the query and returns null, not an empty set.
    if (items != null && items.size() > 0)
    {
      try
      {
        StringBuilder query = new StringBuilder();
        query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
        List args = new ArrayList();

        Iterator it = items.iterator();
        // One placeholder is added per entity; for example, three entities give IN (?,?,?), with
        // their URLs bound in the same order.
        int j = 0;
        while (it.hasNext())
        {
          Entity ent = (Entity) it.next();

          if (j > 0)
          {
            query.append(",");
          }

          // URLs are bound as parameters so quotes in them cannot break the query
          query.append("?");
          args.add(ent.getUrl());

          j++;
        }

        query.append(")");

        results = entityDao.queryRaw(query.toString(), (String[]) args.toArray(EMPTY_ARGS));

        resultSet = new TreeSet();

        it = results.getResults().iterator();
        while (it.hasNext())
        {
          String[] arr = (String[]) it.next();
          resultSet.add(arr[0]);
        }

      }
      catch (SQLException e)
      {
        ErrorReporter.report(e);
      }
      finally
      {
        try
        {
          if (results != null)
          {
            results.close();
          }
        }
        catch (SQLException e)
        {
          ErrorReporter.report(e);
        }
      }

    }
    return resultSet;
  }

  @Override
  public final int insertAll(Collection items)
  {
    int result = 0;

    if (items != null)
    {
      try
      {
        SaveEntitiesTask task = new SaveEntitiesTask(this, items);

        // callInTransaction commits when the task returns and rolls back if it throws; the
        // exception is then reported and 0 returned.
        result = ((Integer)transactionManager.callInTransaction(task)).intValue();
        
      }
      catch (SQLException e)
      {
        ErrorReporter.report(e);
      }
    }
    return result;
  }

  @Override
  public final int deleteAll(Collection entityUrls)
  {
    int result = 0;

    if (entityUrls != null)
    {
      try
      {
        // No rows are removed: the task sets status 1 on each entity it finds, and the result
        // counts the updated rows.
        MarkEntriesReadTask task = new MarkEntriesReadTask(this, entityUrls);

        result = ((Integer)transactionManager.callInTransaction(task)).intValue();
        
      }
      catch (SQLException e)
      {
        ErrorReporter.report(e);
      }
    }
    return result;
  }

}
