/*
 * Background task that builds an EntityCleaner from the first Context argument and trims stored
 * entities to the configured limit.
 */
package com.cyvotia.app413792.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.error.ErrorReporter;

import java.sql.SQLException;

/**
 * Trims the stored feed entries to the configured maximum in the background
 * 
 *
 */
public final class FeedRefreshTask extends AsyncTask<Context, Void, Void>
{

  @Override
  protected Void doInBackground(Context... params)
    {

        try
        {
          
          EntityCleaner ec = new EntityCleaner(params[0]);
          // max.entries falls back to 100 when unset; a SQLException is reported and the task
          // still ends normally.
          ec.trimEntities(AppContainer.getInstance().getConfigModule().getConfig().getInt("max.entries", 100));
          
        }
        catch (SQLException e)
        {
          ErrorReporter.report(e);
        }

      return null;
    }

}
