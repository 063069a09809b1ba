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
	 * startTime is only set when the splash layout is shown.
	 */
	long startTime;
	boolean splashLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashLoaded = false;
		try {
			// Modules are attached before the logger and config are used below.
			AppContainer.getInstance().getSessionModule().attach(this);
			AppContainer.getInstance().getConfig().attach(this);
			AppContainer.getInstance().getActionModule().attach(this);
			AppContainer.getInstance().getFeedModule().attach(this);
			AppContainer.getInstance().getImageModule().attach(this);
			AppContainer.getInstance().getOrmHelperFactory().attach(this);
			AppContainer.getInstance().getDisplayModule().attach(this);
					
			LoggerModule.getLogger().info("Splash Activity Starting");
			
			SplashActivity.this.getWindow().setWindowAnimations(0);
			// The splash is shown only when a start URL is configured; otherwise the next screen
			// opens at once.
			if (!StringUtils.isBlankOrNullText(AppContainer.getInstance().getConfig().getAppConfig().getStartUrl())) {
				setContentView(R.layout.splash_screen);
				//Downloading/loading splash and setting timer
				this.startTime = System.currentTimeMillis();
				// Upper limit on splash time, 5000 ms unless preferences say otherwise.
				final int splashMaxDisplayMs = AppContainer.getInstance().getConfig().getPreferences().getInt("splash.max.ms",5000);
				
				HistoryEntry lastEntry = AppContainer.getInstance().getActionModule().getLastHistory();
				// Loading starts from the last history entry, else from the default module URL.
				String startUrl =  lastEntry!=null?lastEntry.key:AppContainer.getInstance().getConfig().getAppConfig().getModulesMap().getUrl();
				SplashLoadListener splashloader = new SplashLoadListener(this);
				AppContainer.getInstance().getDisplayModule().getLoader().load(startUrl, splashloader);
				SplashTimerThread timerThread = new SplashTimerThread(this, splashMaxDisplayMs, splashloader);
				// Daemon thread, so it never keeps the process from exiting.
				timerThread.setDaemon(true);
				timerThread.start();
			} else {
				openNextScreen();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Any setup failure still moves on to the next screen.
			openNextScreen();
		}
	}
	
	/**
	 * Opens login when the app requires it, passing the login URL; otherwise opens main. Both
	 * finish the splash and suppress the transition.
	 */
	final void openNextScreen() {
	    LoggerModule.getLogger().info("Splash screen going to main...");

		if (AppContainer.getInstance().getConfig().getAppConfig().requiresLogin()) {
			String loginUrl = AppContainer.getInstance().getConfig().getAppConfig().getLoginUrl();
			
			Intent feedIntent = new Intent(SplashActivity.this, LoginActivity.class);
			feedIntent.putExtra("com.cyvotia.app413792.UiExtra.URL", loginUrl);

			feedIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(feedIntent);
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
		// Message 10001 marks the splash loaded, then waits out the rest of the minimum time
		// (default 3000 ms): loaded after 1200 ms means sleeping 1800 ms.
		if (msg.what == 10001) {
			try {
				this.splashLoaded = true;
				final int splashMinDisplayMs = AppContainer.getInstance().getConfig().getPreferences().getInt("splash.min.ms",3000);				
				final long timeAlreadyPassed = System.currentTimeMillis()-startTime;
				if (timeAlreadyPassed<splashMinDisplayMs) {
					try {
						Thread.sleep(splashMinDisplayMs-timeAlreadyPassed);
					} catch (InterruptedException ie) {
						//ignoring
					}
				}	
			} catch (Exception e) {
				ErrorReporter.report(e);
			} finally {
				// The next screen opens even if reading preferences or sleeping fails.
				openNextScreen();
			}
		}
	}
}
