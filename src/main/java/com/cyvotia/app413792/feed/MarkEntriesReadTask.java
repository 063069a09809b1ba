/*
 * Transaction body for OrmFeedRepository.deleteAll: loads each Entity by URL, sets status 1 and a
 * new modification date, and writes it back.
 */
package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class MarkEntriesReadTask implements Callable {

    private OrmFeedRepository repository;
    private Collection entityUrls;
	
  MarkEntriesReadTask(OrmFeedRepository _repository, Collection _items)
  {
    repository = _repository;
    entityUrls = _items;
  }
  
  @Override
  public final Object call() throws SQLException
  {
    int deleteCount = 0;
    Iterator it = entityUrls.iterator();
    
    while(it.hasNext()){
      String url = (String)it.next();
      Entity ent = (Entity) repository.entityDao.queryForId(url);
      
      
      boolean deleted = false;
      
      if(ent!=null){
        ent.setStatus(1);
        ent.setDateModified(new Date());
        
        deleted = ( repository.entityDao.update(ent) == 1 );
      }
      // URLs with no stored entity are skipped; the total counts only updates that report exactly
      // one row.
      deleteCount += ( deleted ? 1 : 0 );
    }
    return deleteCount;
  }
  
}
