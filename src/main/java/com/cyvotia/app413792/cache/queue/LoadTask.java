package com.cyvotia.app413792.cache.queue;

import android.os.AsyncTask;

import com.cyvotia.app413792.error.ErrorReporter;

/**
 * AsyncTask that runs one request's load. onResult fires on the background thread, and onFinished
 * fires afterwards from onPostExecute.
 */
public final class LoadTask extends AsyncTask<LoadRequest, Object, Integer>
{    
	private LoadRequest request;

	@Override
	protected final Integer doInBackground (LoadRequest... params)
	{
		try
		{
			this.request = params[0];
			int result = this.request.getLoader().load(this.request.getContext(), this.request.getListener());
			this.request.getLoader().setResult(result);

			if (this.request.getListener() != null)
			{
				this.request.getListener().onResult(this.request.getLoader(), result);
			}
			
			return result;
		}
		catch (Exception e)
		{
			ErrorReporter.report(e);
			// Returned when load throws. setResult and onResult are then skipped, so the loader
			// keeps its previous result.
			return 268435712;
		}
	}
	
	@Override
	protected final void onPostExecute (Integer result)
	{
		if (this.request != null && this.request.getListener() != null)
		{
			this.request.getListener().onFinished(this.request.getLoader(), result);
		}
	}
}
