/*
 * Main screen of the app. onCreate starts the container and database, applies the theme title, and
 * wires the sliding drawer, the optional ad and the album, feed and section click listeners. It
 * then opens the last history entry, or else the first configured module. Message 10099 updates
 * the drawer's status text, and every other message goes to the feed module. Lifecycle callbacks
 * forward to the container and then the database module, reporting any exception. The menu can
 * re-download the current feed or open the drawer.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.listener.AlbumClickListener;
import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.config.ModuleInfo;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.FeedLoader;
import com.cyvotia.app413792.feed.listener.FeedItemClickListener;
import com.cyvotia.app413792.feed.loader.FeedLoadHandler;
import com.cyvotia.app413792.history.HistoryEntry;
import com.cyvotia.app413792.log.ActionModule;
import com.cyvotia.app413792.log.ViewSwitcherModule;
import com.cyvotia.app413792.section.SectionClickListener;
import com.cyvotia.app413792.section.SectionListSetup;
import com.cyvotia.app413792.ui.CustomImageView;
import com.cyvotia.app413792.util.DialogUtils;
import com.cyvotia.app413792.util.NetworkUtils;
import com.cyvotia.app413792.util.StringUtils;

public class MainActivity extends BaseActivity {
	
	/**
	 * Null when ads are disabled, and again after onDestroy; refreshContent and onDestroy check
	 * for that.
	 */
	View adView;
	/**
	 * The drawer's slider_text view, set in onCreate; handleMessage writes status text into it.
	 */
	private TextView statusText;

	// Hit area of the refresh icon: its visible rect grown by 4px on each side
	static void updateRefreshHitRect(CustomImageView refresh, Rect hitRect) {
		refresh.getGlobalVisibleRect(hitRect);
		hitRect.inset(-4, -4);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			setContentView(R.layout.main);
			
			AppContainer.getInstance().create(this);
			AppContainer.getInstance().getDatabaseModule().create(this);
			
			AppConfig appConfig = AppContainer.getInstance().getConfigModule().getAppConfig();
			appConfig.getTheme().applyTitle(this, appConfig.getDisplayName());
			
			LinearLayout adWrapper = (LinearLayout) MainActivity.this.findViewById(R.id.ad_marker);
			
			View slider = findViewById(R.id.slider_text);
			final CustomImageView refresh = (CustomImageView) findViewById(R.id.slider_refresh);
			final SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			// The same Rect object goes to all four listeners below, so whatever one writes into
			// it the others read.
			final Rect hitRect = new Rect();
			
			refresh.setOnLayoutListener(new ImageLayoutListener(MainActivity.this, refresh, hitRect));
			drawer.setOnTouchListener(new RefreshTouchListener(MainActivity.this, hitRect));
			drawer.setOnDrawerOpenListener(new DrawerOpenListener(MainActivity.this, refresh, hitRect));
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(MainActivity.this, refresh, hitRect));
			
			// Assumes slider_text is a TextView, or the cast throws and the rest of onCreate is
			// skipped.
			statusText = (TextView) slider;
			
			// adView is only set when ads are enabled; otherwise it stays null, and the
			// section listener gets null.
			if (AppContainer.getInstance().getAdsModule().isEnabled()) {
				adView = AppContainer.getInstance().getAdsModule().createView(this, adWrapper);

				MainLayoutReadyListener mainReadyListener = new MainLayoutReadyListener(MainActivity.this, adWrapper);
				AppContainer.getInstance().getAdsModule().attachAd(adView, mainReadyListener);
			}
			((GridView) MainActivity.this.findViewById(R.id.albumview)).setOnItemClickListener(new AlbumClickListener(MainActivity.this));
			((ListView) MainActivity.this.findViewById(R.id.feedview)).setOnItemClickListener(new FeedItemClickListener(MainActivity.this));
			
			
			// adView may be null here when ads are disabled.
			SectionListSetup.setupSectionList(MainActivity.this, new SectionClickListener(MainActivity.this, adView));
			
			// Shows the progress view and hides the refresh icon before any content is requested.
			showLoadingIndicator();
			// A stored history entry wins: its key, title and view index reopen the screen the
			// user was last on.
			if (AppContainer.getInstance().getActionModule().getCurrent() != null) {
				ActionModule actionModule = AppContainer.getInstance().getActionModule();
				HistoryEntry lastEntry = AppContainer.getInstance().getActionModule().getCurrent();
				actionModule.open(MainActivity.this, lastEntry.key, lastEntry.title, lastEntry.index);
			} else {
				ModuleInfo module = AppContainer.getInstance().getConfigModule().getAppConfig().getFirstModule();	
				
				AppContainer.getInstance().reload();
				// Maps the module type to a view id, e.g. "album" gives R.id.albumview, while an
				// unknown or null type gives R.id.feedview.
				int defaultViewId = ViewSwitcherModule.viewIdFor(module.getType());
				AppContainer.getInstance().getActionModule().open(MainActivity.this, module.getUrl(), module.getName(), defaultViewId);
			}
		} catch (Exception e) {
			// An exception partway through only gets reported; the setup steps after it are
			// skipped.
			ErrorReporter.report(e);
		}
		
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		// The status text is read from the message's "text" entry; blank or missing text leaves
		// the current status unchanged.
		if (msg.what == 10099) {
			Bundle data = msg.getData();
			String status = data.getString("text");
			if (!StringUtils.isBlank(status)) {
				statusText.setText(status);
			}
		} else {
			AppContainer.getInstance().getFeedModule().dispatch(MainActivity.this, msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The database module is torn down before the container, the reverse of the order
			// onCreate created them.
			AppContainer.getInstance().getDatabaseModule().destroy(this);
			AppContainer.getInstance().destroy(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// The ad view is taken out of its parent (none while the ad is not ready yet), destroyed if
		// it is a WebView, and the field is cleared.
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}

			adView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			// Each lifecycle hook calls the container first, then the database module, and calls
			// super last even if either throws.
			AppContainer.getInstance().pause(this);
			AppContainer.getInstance().getDatabaseModule().pause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			AppContainer.getInstance().resume(this);
			AppContainer.getInstance().getDatabaseModule().resume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			AppContainer.getInstance().start(this);
			AppContainer.getInstance().getDatabaseModule().start(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			AppContainer.getInstance().stop(this);
			AppContainer.getInstance().getDatabaseModule().stop(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The HTML section hands back the position of the row tapped in its drawer; back gives 0.
		ListView sections = (ListView) findViewById(R.id.section_list);
		// Example: resultCode 3 clicks row 3 of the section list, also passing 3 as the row id.
		sections.performItemClick(null, resultCode, resultCode);
	}

	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		// Closing an open drawer does not consume the press; goBack still runs below.
		if(drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}
		// The default back behaviour runs only when the action module reports it could not go
		// back.
		if (!AppContainer.getInstance().getActionModule().goBack(this)) {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.context_menu, menu);
	    return true;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every transition requested on this activity is replaced by none, whatever animations the
		// caller passes.
		super.overridePendingTransition(0, 0);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the refresh and sections items return true; any other item stays unhandled.
	    boolean handled = false;
	    switch (item.getItemId()) {
	    case R.id.mnu_refresh:
	        refreshContent();
	        handled = true;
	        break;
		case R.id.mnu_sections:
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			if (drawer != null) {
				drawer.animateOpen();
			}
			handled = true;
			break;
	    }
	    return handled;
	}
	
	final void refreshContent() {
		// Without a connection nothing is loaded and only the error dialog shows.
		if (NetworkUtils.isConnected(MainActivity.this)) {
			showLoadingIndicator();

			String startUrl = null;
			String name = null;
			// The current history entry supplies url and title; otherwise the first configured
			// module does.
			if (AppContainer.getInstance().getActionModule().getCurrent() != null) {
				startUrl = AppContainer.getInstance().getActionModule().getCurrent().key;
				name = AppContainer.getInstance().getActionModule().getCurrent().title;
			} else {
				ModuleInfo module = AppContainer.getInstance().getConfigModule().getAppConfig().getFirstModule();
				startUrl = module.getUrl();
				name = module.getName();
			}

			// startUrl must be a key of getModules(), or module is null and the type check below
			// throws.
			ModuleInfo module = AppContainer.getInstance().getConfigModule().getAppConfig().getModules().get(startUrl);
			FeedLoadHandler feedLoadHandler = null;
			
			// The type picks the target view and message code: "album" goes to albumview with
			// 10003, anything else to feedview with 10001; both use 10007 and false.
			if (module.getType().equals("album")) {
				feedLoadHandler = new FeedLoadHandler(MainActivity.this, startUrl, name, R.id.albumview, 10003, 10007, false);
			} else {
				feedLoadHandler = new FeedLoadHandler(MainActivity.this, startUrl, name, R.id.feedview, 10001, 10007, false);
			}
			FeedLoader.getInstance().startFeedDownload(MainActivity.this, startUrl, feedLoadHandler);

			if (adView != null) {
				// The ad is attached again on every refresh, this time with no ready listener.
				AppContainer.getInstance().getAdsModule().attachAd(adView, null);
			}

		} else {
			DialogUtils.showErrorDialog(MainActivity.this, "No Internet Connection");
		}
	}
	
	private final void showLoadingIndicator() {
		View refresh = findViewById(R.id.slider_refresh);
		View progress = findViewById(R.id.slider_progress);

		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}
}
