/*
 * Transaction body for OrmFeedRepository.insertAll: for each Entity it stamps the creation date,
 * inserts the Entity row, then links it to the repository's feed with a new FeedEntity row.
 */
package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class SaveEntitiesTask implements Callable
{

  private OrmFeedRepository repository;
  private Collection entities;

  SaveEntitiesTask(OrmFeedRepository _repository, Collection _items)
  {
    repository = _repository;
    entities = _items;
  }

  @Override
  public final Object call() throws SQLException
  {

    int insertCount = 0;
    Iterator it = entities.iterator();
    while (it.hasNext())
    {
      Entity entity = (Entity) it.next();
      
      entity.setDateCreated(new Date());
      
      boolean entityInserted = (repository.entityDao.create(entity) == 1);
      
      FeedEntity bridge  = new FeedEntity();
      bridge.setFeed(repository.feed);
      bridge.setEntity(entity);
      
      // The non-short-circuit & runs the link insert even when the entity insert did not report
      // one row; only entries where both report one are counted.
      boolean inserted =
          ( entityInserted & (repository.feedEntityDao.create(bridge) == 1) );

      insertCount += (inserted ? 1 : 0);
    }
    return insertCount;
  }

}
