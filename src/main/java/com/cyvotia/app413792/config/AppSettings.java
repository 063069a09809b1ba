/*
 * Reads the app.conf asset once into a Properties table and hands out its values through typed
 * getters. The getters parse the stored string on every call. load must run before any value is
 * seen. getString, the numeric getters and getBoolean each treat a missing key in their own way.
 */
package com.cyvotia.app413792.config;

import android.content.Context;

import com.cyvotia.app413792.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Process-wide singleton. Every getter reads an empty table until load has run once.
 */
public final class AppSettings {

	/**
	 * Created eagerly, so getInstance needs no lock. load is the only synchronized method; the
	 * getters read the table without the lock.
	 */
	private static final AppSettings instance = new AppSettings();
	private final Properties properties = new Properties();
	/**
	 * Set only after a read that succeeds, so the asset is loaded at most once.
	 */
	private boolean loaded = false;
	
	public final static AppSettings getInstance() {
		return instance;
	}

	/**
	 * Blank or missing values fall back to defaultValue. The numeric getters treat only a missing
	 * key that way.
	 */
	public final String getString(final String key, final String defaultValue) {
		final String resultFromFile = properties.getProperty(key);
		return (!StringUtils.isBlank(resultFromFile)) ? resultFromFile : defaultValue;
	}

	public final String getRawString(final String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * A missing key gives 0. A non-numeric value throws NumberFormatException.
	 */
	public final float getFloat(final String key) {
		final String result = getRawString(key);
		return (result == null) ? 0 : Float.parseFloat(result);
	}

	public final int getInt(final String key, final int defaultValue) {
		final String result = getRawString(key);
		// The value is not trimmed before parsing, so an empty value or one with spaces throws
		// NumberFormatException rather than giving defaultValue. getLong follows the same rule.
		return (result != null) ? Integer.parseInt(result) : defaultValue;
	}

	public final long getLong(final String key, final long defaultValue) {
		final String result = getRawString(key);
		return (result != null) ? Long.parseLong(result) : defaultValue;
	}
	
	/**
	 * A missing key reads as true. Any value other than "true" (case ignored) reads as false.
	 */
	public final boolean getBoolean(final String key) {
		final String result = getRawString(key);
		return (result == null) ? true : Boolean.parseBoolean(result);
	}

	/**
	 * Load the application configuration. This method is thread-safe with internal locking.
	 * 
	 * @throws IOException
	 */
	public final synchronized void load(Context context) throws IOException {
		// If opening or reading throws, loaded stays false, so the next call tries again.
		if (!loaded) {
			InputStream is = null;
			try {
				is = context.getAssets().open("app.conf");
				properties.load(is);
			} finally {
				// close runs even when load throws. An exception from close itself propagates and
				// leaves loaded false.
				if (is != null) {
					is.close();
				}
			}

			loaded = true;
		}
	}
	
}
