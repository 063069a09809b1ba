package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;

/**
 * Represents local storage for feeds
 *
 */
public interface FeedRepository
{

  /**
   * Find items in the source that match the feed URL string.<br/>
   * Result will be empty if there is no existing feed.
   * 
   * @param feedUrl
   * @return existing Feed, which may be empty
   */
  Feed findFeed(String feedUrl);


  /**
   * 
   * @param uid feedUrl
   * @return null or existing Feed 
   */
  Feed findFeedById(String uid);
  
  /**
   * Find items in the source that match the entities array.<br/>
   * Result will be empty if there is no matching data
   * 
   * @param feedUrl may not be null.
   * @param entityKey may be null
   * 
   * @return existing entities, which may be empty
   */
  Entity findEntity(String feedUrl, String entityKey);


  /**
   * Update the feed asynchronously.  
   * Import the update into the local repository.
   * Optionally run some action, application specific 
   * @param feedUrl the feed URL to refresh
   * @param callback 
   */
  void updateFeed(String feedUrl, ResultCallback callback);


  /**
   * Close the repository
   */
  void close();

  
}
