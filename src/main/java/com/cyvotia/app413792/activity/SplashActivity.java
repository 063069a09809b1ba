/*
 * First screen of the app. It creates the modules in a fixed order, then either opens the next
 * screen at once, when no splash URL is configured, or shows the splash layout. In that case it
 * starts a feed update for the last history entry or the first module, plus a daemon timer set to
 * the maximum display time. The load message and the timer both go through markLoaded, so the next
 * screen opens once. That screen is LoginActivity with the login URL when login is configured,
 * otherwise MainActivity, and the splash finishes without animation.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.history.HistoryEntry;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.login.LoginActivity;
import com.cyvotia.app413792.util.StringUtils;

public class SplashActivity extends BaseActivity {

	/**
	 * Milliseconds when the splash was shown; set only on the splash path and read by
	 * handleMessage.
	 */
	long startTime;
	/**
	 * Guarded by the synchronized markLoaded, which is shared by the load message and the timer
	 * thread.
	 */
	boolean splashLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every onCreate so a recreated splash can open the next screen again.
		splashLoaded = false;
		try {
			// The config module comes first because the splash URL, timings and start module below
			// are read from it.
			AppContainer.getInstance().getConfigModule().create(this);
			AppContainer.getInstance().getDisplayModule().create(this);
			AppContainer.getInstance().getCompatModule().create(this);
			AppContainer.getInstance().getSessionModule().create(this);
			AppContainer.getInstance().getActionModule().create(this);
			AppContainer.getInstance().getImageModule().create(this);
			AppContainer.getInstance().getDatabaseModule().create(this);
			AppContainer.getInstance().getFeedDataModule().create(this);
					
			LoggerModule.getLogger().info("Splash Activity Starting");
			
			SplashActivity.this.getWindow().setWindowAnimations(0);
			if (!StringUtils.isBlankOrNullText(AppContainer.getInstance().getConfigModule().getAppConfig().getSplashScreenUrl())) {
				setContentView(R.layout.splash_screen);
				//Downloading/loading splash and setting timer
				this.startTime = System.currentTimeMillis();
				// Maximum splash time, default 5000 ms, handed to the timer thread along with the
				// load listener.
				final int splashMaxDisplayMs = AppContainer.getInstance().getConfigModule().getConfig().getInt("splash.max.ms",5000);
				
				HistoryEntry lastEntry = AppContainer.getInstance().getActionModule().getCurrent();
				// The feed fetched during the splash is the one the main screen will open first:
				// the last entry's key, else the first module's URL.
				String startUrl =  lastEntry!=null?lastEntry.key:AppContainer.getInstance().getConfigModule().getAppConfig().getFirstModule().getUrl();
				SplashLoadListener splashloader = new SplashLoadListener(this);
				AppContainer.getInstance().getFeedDataModule().getFeedRepository().updateFeed(startUrl, splashloader);
				SplashTimerThread timerThread = new SplashTimerThread(this, splashMaxDisplayMs, splashloader);
				// A daemon thread so the timer does not keep the process from exiting.
				timerThread.setDaemon(true);
				timerThread.start();
			} else {
				openNextScreen();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Any setup failure skips the splash and moves straight on.
			openNextScreen();
		}
	}
	
	/**
	 * Marks the splash loaded. True only for the first of the load message and the timer, the one
	 * that then opens the next screen.
	 */
	final synchronized boolean markLoaded() {
		boolean first = !splashLoaded;
		splashLoaded = true;
		return first;
	}

	final void openNextScreen() {
	    LoggerModule.getLogger().info("Splash screen going to main...");

		// The config's login flag decides between the login screen and the main screen.
		if (AppContainer.getInstance().getConfigModule().getAppConfig().getLogin()) {
			String loginUrl = AppContainer.getInstance().getConfigModule().getAppConfig().getLoginUrl();
			
			Intent feedIntent = new Intent(SplashActivity.this, LoginActivity.class);
			feedIntent.putExtra("com.cyvotia.app413792.UiExtra.URL", loginUrl);

			feedIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(feedIntent);
			// finish() is followed at once by overridePendingTransition(0, 0) so the splash closes
			// without an animation.
			SplashActivity.this.finish();		
			
			SplashActivity.this.overridePendingTransition(0, 0);

		} else {
			Intent feedIntent = new Intent(SplashActivity.this, MainActivity.class);
			feedIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(feedIntent);
			SplashActivity.this.finish();
			
			SplashActivity.this.overridePendingTransition(0, 0);

		}
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		// Message 10001 marks the splash loaded, unless the timer already has, then waits out the
		// rest of the minimum time (default 3000 ms): loaded after 1200 ms means sleeping 1800 ms.
		if (msg.what == 10001 && markLoaded()) {
			try {
				final int splashMinDisplayMs = AppContainer.getInstance().getConfigModule().getConfig().getInt("splash.min.ms",3000);				
				final long timeAlreadyPassed = System.currentTimeMillis()-startTime;
				if (timeAlreadyPassed<splashMinDisplayMs) {
					try {
						// An interrupted sleep is ignored, so the next screen simply opens early.
						Thread.sleep(splashMinDisplayMs-timeAlreadyPassed);
					} catch (InterruptedException ie) {
						//ignoring
					}
				}	
			} catch (Exception e) {
				ErrorReporter.report(e);
			} finally {
				// In finally so the next screen opens even if reading the minimum time fails.
				openNextScreen();
			}
		}
	}
}
