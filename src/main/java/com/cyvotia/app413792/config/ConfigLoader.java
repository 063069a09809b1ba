/*
 * Turns a JSON configuration into an AppConfig. A subclass supplies the input through openStream
 * and receives the stream and the parsed JSON afterwards through onSave. load drives both: it
 * reads the device id, the required application, host, theme and build values, the optional flags
 * and ad or login settings, and the module list. A missing required key, or a number that does not
 * parse, ends the load with an exception, while missing optional keys are skipped quietly.
 */
package com.cyvotia.app413792.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.util.StreamJsonReader;
import com.cyvotia.app413792.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigLoader {

	public ConfigLoader() {
	}

	/**
	 * Empty hook for subclasses. load does not call it, so a subclass that sets up state here
	 * needs it called before load.
	 */
	public void onLoaded(final Context context) {

	}

	public abstract InputStream openStream(Context context) throws IOException;

	/**
	 * Called from load's finally block with whatever was opened and parsed; either argument may be
	 * null when opening or reading failed.
	 */
	public abstract void onSave(Context context, InputStream inputStream, JSONObject json) throws IOException;

	public final AppConfig load(final Context context) throws IOException, JSONException {
		InputStream inputStream = null;
		JSONObject json = null;
		final AppConfig result = new AppConfig();

		// This runs before the try block, so a failure here means onSave is never called.
		final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		result.setDeviceId(manager.getDeviceId());
		try {
			inputStream = openStream(context);
			json = StreamJsonReader.readJson(inputStream);

			//parse the incoming json
			JSONObject jsonObject = json.getJSONObject("application"); //$NON-NLS-1$

			//host
			result.setCyvotiaHost(json.getString("cyvotia_host").trim());

			//application
			result.setPk(Integer.parseInt(jsonObject.getString("pk").trim()));
			// display_name is required, like pk and cyvotia_host above, and getString throws if
			// any is missing. A pk such as " 42 " becomes 42, while a non-numeric pk throws
			// NumberFormatException.
			result.setDisplayName(jsonObject.getString("display_name").trim());

			// Checking has and isNull first lets an explicit JSON null keep the default of true,
			// instead of throwing in getBoolean.
			if (jsonObject.has("socialize_enabled") && !jsonObject.isNull("socialize_enabled")) {
				result.setSocializeEnabled(jsonObject.getBoolean("socialize_enabled"));
			}

			result.setSocializeConsumerKey(getOptionalString(jsonObject,
					"socialize_consumer_key")); //$NON-NLS-1$
			result.setSocializeConsumerSecret(getOptionalString(jsonObject,
					"socialize_consumer_secret")); //$NON-NLS-1$

			// Each entry's fields.company is parsed as an int, and only company 1 stores its key.
			// If several entries have company 1, the last one wins. A non-numeric company throws
			// and aborts the whole load.
			if (json.has("third_party_auths") && !json.isNull("third_party_auths")) { //$NON-NLS-1$ //$NON-NLS-2$
				final JSONArray jsonArray = json.getJSONArray("third_party_auths");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						final JSONObject authObj = jsonArray.getJSONObject(i);

						if (authObj.has("fields") && !authObj.isNull("fields")) { //$NON-NLS-1$ //$NON-NLS-2$
							final JSONObject fieldsObj = authObj.getJSONObject("fields");
							if (fieldsObj.has("company") && !fieldsObj.isNull("company")) { //$NON-NLS-1$ //$NON-NLS-2$
								final String company = fieldsObj.getString("company").trim();
								if (company.length() > 0) {
									switch (Integer.parseInt(company)) {
										case 1:
											result.setThirdPartyKey(getOptionalString(fieldsObj,
													"key")); //$NON-NLS-1$
											break;
									}
								}
							}
						}
					}
				}
			}

			// The configuration object is required; parseTitleBarStyle throws if any of its color
			// values is missing.
			final JSONObject configObject = json.getJSONObject("configuration"); //$NON-NLS-1$

			result.setTheme(parseTitleBarStyle(configObject));

			// set splash screen image
			try {
				// Read from the application object, not from configuration like the ad and login
				// values below.
				result.setSplashScreenUrl(jsonObject.getString("splash_url"));
			} catch (JSONException e) {
				// no splash screen image specified
			}

			// extract ad_tag from config
			try {
				result.setAdTag(configObject.getString("ad_tag"));
			} catch (JSONException e) {
				// no ad tag specified
			}

			// extract ad_type from config
			try {
				result.setAdType(configObject.getString("ad_type"));
			} catch (JSONException e) {
				// no ad type specified
			}

			// extract login flag from config
			try {
				result.setLogin(configObject.getBoolean("login"));
			} catch (JSONException e) {
				// no login flag specified
			}

			// extract login url from config
			try {
				result.setLoginUrl(configObject.getString("login_url"));
			} catch (JSONException e) {
				// no login url
			}

			// extract ssl validation preference from the application object
			try {
				result.setAllowUntrustedSslCertificates(jsonObject.getBoolean("allow_untrusted_ssl_certificates"));
			} catch (JSONException e) {
				// no ssl validation specified
			}

			//build
			jsonObject = json.getJSONObject("build");
			// The build object is required, and its pk is kept as trimmed text rather than a
			// number.
			result.setBuildPk(jsonObject.getString("pk").trim());

			final Map<String, ModuleInfo> profiles = parseModules(json);
			result.setModules(profiles);

			// With an empty map, firstModule stays null.
			if (profiles.size() > 0) {
				result.setFirstModule(profiles.values().iterator().next());
			}
		} finally {
			// Runs on success and on failure. If parsing fails after the JSON was read, the
			// subclass still receives the parsed object.
			onSave(context, inputStream, json);
		}
		return result;
	}

	/**
	 * Returns null both when the key is absent and when it holds JSON null, so callers cannot tell
	 * the two cases apart.
	 */
	private static String getOptionalString(final JSONObject jsonObj, final String fieldName) throws JSONException {
		if (jsonObj.has(fieldName) && !jsonObj.isNull(fieldName)) {
			return jsonObj.getString(fieldName);
		}
		return null;
	}

	/**
	 * Builds each color from three decimal strings. For example, header_bg_red "255", green "128"
	 * and blue "0" give Color.rgb(255, 128, 0). Every component key is required and must parse as
	 * an int.
	 */
	private static TitleBarStyle parseTitleBarStyle(final JSONObject jsonObject) throws JSONException {
		final TitleBarStyle title = new TitleBarStyle();
		title.setBackgroundColor(Color.rgb(
				Integer.parseInt(jsonObject.getString("header_bg_red").trim()),
				Integer.parseInt(jsonObject.getString("header_bg_green").trim()),
				Integer.parseInt(jsonObject.getString("header_bg_blue").trim()))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		title.setShadowColor(Color.rgb(
				Integer.parseInt(jsonObject.getString("header_title_bg_red").trim()),
				Integer.parseInt(jsonObject.getString("header_title_bg_green").trim()),
				Integer.parseInt(jsonObject.getString("header_title_bg_blue").trim()))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		title.setBorderColor(Color.rgb(
				Integer.parseInt(jsonObject.getString("section_header_bg_red").trim()), //$NON-NLS-1$
				Integer.parseInt(jsonObject.getString("section_header_bg_green").trim()), //$NON-NLS-1$
				Integer.parseInt(jsonObject.getString("section_header_bg_blue").trim()))); //$NON-NLS-1$
		title.setTextColor(Color.rgb(
				Integer.parseInt(jsonObject.getString("row_desc_red").trim()), //$NON-NLS-1$
				Integer.parseInt(jsonObject.getString("row_desc_green").trim()), //$NON-NLS-1$
				Integer.parseInt(jsonObject.getString("row_desc_blue").trim()))); //$NON-NLS-1$
		final int r = Integer.parseInt(jsonObject.getString("row_title_red").trim()); //$NON-NLS-1$
		final int g = Integer.parseInt(jsonObject.getString("row_title_green").trim()); //$NON-NLS-1$
		final int b = Integer.parseInt(jsonObject.getString("row_title_blue").trim()); //$NON-NLS-1$
		title.setHighlightColor(Color.rgb(r, g, b));
		// Also keeps the row title color as CSS-style text; r 10, g 20 and b 30 give
		// "rgb(10,20,30)".
		title.setColorHex("rgb(" + r + "," + g + "," + b + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String headerImage = null;
		try {
			headerImage = jsonObject.getString("header_image"); //$NON-NLS-1$
		} catch (final JSONException e) {
			// no header image specified
		}
		boolean useHeaderImage;
		// A missing, null or blank header_image leaves the subtitle unset and turns the header
		// image off.
		if (!StringUtils.isBlankOrNullText(headerImage)) {
			title.setSubtitle(headerImage);
			useHeaderImage = true;
		} else {
			useHeaderImage = false;
		}
		title.setUseHeaderImage(useHeaderImage);

		return title;
	}

	/**
	 * The modules array is required. Each entry that fails to parse is reported and skipped, so
	 * one bad module does not stop the rest.
	 */
	private static Map<String, ModuleInfo> parseModules(final JSONObject json) throws JSONException {
		final JSONArray moduleArray = json.getJSONArray("modules");
		final int size = moduleArray.length();

		// LinkedHashMap keeps modules in array order, which the first-module choice in load relies
		// on. A repeated URL replaces the earlier profile but keeps that profile's original
		// position.
		final Map<String, ModuleInfo> result = new LinkedHashMap<String, ModuleInfo>();
		for (int i = 0; i < size; i++) {
			try {
				final JSONObject moduleObject = moduleArray.getJSONObject(i);
				final JSONObject fields = moduleObject.getJSONObject("fields");
				//parse the module data and create a dataobject for them
				final String name = getStringValue(fields, "name");
				final String url = getStringValue(fields, "url");
				final String type = getStringValue(fields, "type");
				final String cssSnippet = getStringValue(fields, "css_snippet");
				final String jsSnippet = getStringValue(fields, "js_snippet");

				// A module with no icon gives null here; the toString call below then throws, and
				// the catch skips that module.
				final String moduleicon = getStringValue(fields, "icon");
				String file = null;
				// Keeps only the text after the last slash, so "images/icons/home.png" gives
				// "home.png". An icon name without a slash is used whole.
				final String[] array = moduleicon.toString().split("/"); //tokenize by "/"
				if (array.length > 0) {
					file = array[array.length - 1];
					file = file.substring(0, file.length());
				}

				final ModuleInfo profile = new ModuleInfo();
				profile.setIconName(file);
				profile.setUrl(url);
				profile.setName(name);
				profile.setType(type);
				profile.setCssSnippet(cssSnippet);
				profile.setJsSnippet(jsSnippet);

				//using the url to identify the module
				result.put(url, profile);
			} catch (final Exception e) {
				ErrorReporter.report(e);
			}
		}

		return result;
	}

	/**
	 * A missing key or a null object gives null. Any present value, including a number, is turned
	 * into its string form.
	 */
	private static String getStringValue(final JSONObject moduleJson, final String field) {
		try {
			if (moduleJson != null) {
				final Object object = moduleJson.get(field);
				if (object != null) {
					return object.toString();
				}
			}
		} catch (final JSONException e) {
		}
		return null;
	}
}
