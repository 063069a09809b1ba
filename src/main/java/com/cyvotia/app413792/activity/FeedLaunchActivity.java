/*
 * Loading screen that starts the app container and database for this activity, then starts a feed
 * update for the "url" extra. The FeedLaunchListener it passes holds a ready intent to
 * WebViewActivity that carries all incoming extras. Any exception is reported, after which an
 * AudioPlayer is bound, released and unbound.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.media.audio.AudioPlayer;

public class FeedLaunchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.loading_screen);
			
			// Zero turns off the window's animations so the loading screen appears without a
			// transition.
			getWindow().setWindowAnimations(0);
			AppContainer.getInstance().create(this);
			AppContainer.getInstance().getDatabaseModule().create(this);
			
			final Intent newintent = new Intent(FeedLaunchActivity.this, WebViewActivity.class);
			newintent.putExtras(getIntent().getExtras());
			
			newintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			// Use the id as entry_url when none was passed
			final String url = getIntent().getExtras().getString("id");
			
			// Example: extras id="42" with no entry_url give the new intent entry_url="42"; an
			// entry_url already passed is kept as is.
			if(getIntent().getExtras().getString("entry_url") == null && url != null) {
				newintent.putExtra("entry_url", url);
			}

			
			final String feedUrl = getIntent().getExtras().getString("url");
			
			FeedLaunchListener feedLaunchListener = new FeedLaunchListener(this, newintent);
			
			// The intent is not started here; the listener receives it along with this activity.
			AppContainer.getInstance().getFeedDataModule().getFeedRepository().updateFeed(feedUrl, feedLaunchListener);
		} catch (Exception e) {
			ErrorReporter.report(e);
			// A nested try so a failure during audio cleanup is reported too instead of escaping
			// onCreate.
			try {				
				// bind to the audio service, release the player and unbind again
				AudioPlayer player = new AudioPlayer(); 
				player.bindToService();
				player.release();
				player.unbindFromService();
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}
	}
	
	
}
