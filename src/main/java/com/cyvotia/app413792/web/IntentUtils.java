package com.cyvotia.app413792.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds and starts view intents for URLs
 * 
 */
public final class IntentUtils {
	/**
	 * Opens any URL
	 * 
	 * @return true if success, false if default action is neccessary
	 */
	public static boolean openUrl(Context caller, String url) {
		// Returns false without starting anything when no installed activity can view the URL, so
		// the caller must fall back on its own handling.
		boolean ret = false;
		Intent intent = buildViewIntent(caller, url);
		if (intent != null) {
			caller.startActivity(intent);
			ret = true;
		}
		return ret;
	}

	/**
	 * builds an intent to handle the provided url
	 * 
	 * @return intent to handle the url. null if dont know what to do.
	 */
	public static Intent buildViewIntent(Context caller, String url) {
		Intent intent = null;
		Intent validatedIntent = null;
		boolean handled = false;

		Uri uri = Uri.parse(url);

		intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		// Null when the package manager resolves no activity for this ACTION_VIEW intent and URI.
		validatedIntent = validateViewIntent(caller, intent);
		if (validatedIntent != null) {
			intent = validatedIntent;
			handled = true;
		}

		if (handled) {
			return intent;
		} else {
			return null;
		}
	}

	/**
	 * Check whether this intent can be started on this device
	 * 
	 * @return the intent if an activity resolves it, otherwise null
	 */
	private static Intent validateViewIntent(Context ctxt, Intent intent) {
		return intent.resolveActivity(ctxt.getPackageManager()) == null ? null : intent;
	}
}
