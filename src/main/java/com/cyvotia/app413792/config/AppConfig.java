/*
 * Holds the parsed settings of one app: its identity, host, theme, feature flags, ad and login
 * settings, and its modules. ConfigLoader, in the same package, fills it through the protected
 * setters during one load call, and the rest of the program reads it through the getters. Only the
 * social and third-party fields have public setters. Values are stored as given, with no checks,
 * so a field the configuration leaves out stays null, false or zero, apart from the two defaults
 * set below.
 */
package com.cyvotia.app413792.config;

import java.util.Map;

/**
 * Definition of an App, as read from its configuration
 * 
 * 
 */
public final class AppConfig {

	/**
	 * ConfigLoader builds this from the configuration colors; it is null until set.
	 */
	private TitleBarStyle theme;
	/**
	 * The first value of modules in insertion order, or null when no module was parsed.
	 */
	private ModuleInfo firstModule;
	private String displayName;
	private int pk;
	/**
	 * Starts as an empty string rather than null, so callers see "" if no build value is loaded.
	 */
	private String buildPk = ""; //$NON-NLS-1$
	/**
	 * Filled from the telephony service before the configuration stream is opened.
	 */
	private String deviceId;
	private String cyvotiaHost;
	private String socializeConsumerKey;
	private String socializeConsumerSecret;
	private String thirdPartyKey;
	/**
	 * Starts true, so the feature stays on unless the configuration sets it explicitly.
	 */
	private boolean socializeEnabled = true;
	private String adType;
	private String adTag;
	private boolean login;
	private String loginUrl;
	private boolean allowUntrustedSslCertificates;
	/**
	 * Keyed by each module's URL; ConfigLoader supplies an insertion-ordered map.
	 */
	private Map<String, ModuleInfo> modules;
	private String splashScreenUrl;

	public AppConfig() {

	}

	/**
	 * Returns the title bar style, parsed from the configuration colors.
	 */
	public final TitleBarStyle getTheme() {
		return theme;
	}

	protected final void setTheme(final TitleBarStyle theme) {
		this.theme = theme;
	}

	public final ModuleInfo getFirstModule() {
		return firstModule;
	}

	protected final void setFirstModule(final ModuleInfo firstModule) {
		this.firstModule = firstModule;
	}

	public final String getDisplayName() {
		return displayName;
	}

	protected final void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public final int getPk() {
		return pk;
	}

	protected final void setPk(final int pk) {
		this.pk = pk;
	}
	
	public final String getBuildPk() {
		return buildPk;
	}

	protected final void setBuildPk(final String buildPk) {
		this.buildPk = buildPk;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	protected final void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}

	protected final void setCyvotiaHost(final String cyvotiaHost) {
		this.cyvotiaHost = cyvotiaHost;
	}

	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public final void setSocializeConsumerKey(final String socializeConsumerKey) {
		this.socializeConsumerKey = socializeConsumerKey;
	}

	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public final void setSocializeConsumerSecret(final String socializeConsumerSecret) {
		this.socializeConsumerSecret = socializeConsumerSecret;
	}

	public final String getThirdPartyKey() {
		return thirdPartyKey;
	}

	public final void setThirdPartyKey(final String thirdPartyKey) {
		this.thirdPartyKey = thirdPartyKey;
	}

	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public final void setSocializeEnabled(final boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}

	public final String getAdType() {
		return adType;
	}

	protected final void setAdType(final String adType) {
		this.adType = adType;
	}

	public final String getAdTag() {
		return adTag;
	}

	protected final void setAdTag(final String adTag) {
		this.adTag = adTag;
	}

	/**
	 * Boxes the primitive flag, so the result is never null; an unset flag reads as FALSE.
	 */
	public final Boolean getLogin() {
		return Boolean.valueOf(login);
	}

	protected final void setLogin(final boolean login) {
		this.login = login;
	}

	public final String getLoginUrl() {
		return loginUrl;
	}

	protected final void setLoginUrl(final String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * Like getLogin, this is never null and reads as FALSE when the configuration does not give
	 * the flag.
	 */
	public final Boolean getAllowUntrustedSslCertificates() {
		return Boolean.valueOf(allowUntrustedSslCertificates);
	}

	protected final void setAllowUntrustedSslCertificates(final boolean allowUntrustedSslCertificates) {
		this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
	}

	/**
	 * Returns the stored map itself, so changes a caller makes to it show in this object.
	 */
	public final Map<String, ModuleInfo> getModules() {
		return modules;
	}

	protected final void setModules(final Map<String, ModuleInfo> moduleProfiles) {
		this.modules = moduleProfiles;
	}

	public final String getSplashScreenUrl() {
		return splashScreenUrl;
	}

	protected final void setSplashScreenUrl(final String splashScreenUrl) {
		this.splashScreenUrl = splashScreenUrl;
	}

}
