/*
 * For each given URL, deletes the FeedEntity link rows with that entity_id and then the Entity row
 * with that url, using the DAOs of the EntityCleaner that created it.
 */
package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.log.LoggerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Removes feed entries with the given URLs from the DB
 * 
 *
 */
final class FeedEntryPurger implements Callable
{
  
  private EntityCleaner owner;
  private Set urls;
  
  FeedEntryPurger(EntityCleaner _cleaner, Set _urls){
    owner = _cleaner;
    urls = _urls;
  }

  @Override
  public final Object call() throws SQLException
  {
    
    int numEntityDeleted = 0;
    Iterator iter = urls.iterator();
    while(iter.hasNext()){

      String url = (String) iter.next();
      
      LoggerModule.getLogger().debug("FeedEntryPurger purging entry " + url);
      
      // Links go first, so no FeedEntity row is left pointing at a removed entity.
      owner.feedEntityDao.delete(
        (PreparedDelete) owner.feedEntityDao
          .deleteBuilder().where().eq("entity_id", url)
          .prepare());

      numEntityDeleted +=
        owner.entityDao
          .delete((PreparedDelete) owner.entityDao.deleteBuilder().where()
            .eq("url", url).prepare());

    }
    // Counts only Entity rows deleted; link deletions are not added.
    return numEntityDeleted;
  }
  
}
