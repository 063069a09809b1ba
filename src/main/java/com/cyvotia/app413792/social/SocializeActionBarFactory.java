/*
 * Creates an activity's content view, wrapping it in the Socialize action bar when config enables
 * Socialize and supplies a consumer key and secret. In every other case, including any exception,
 * it inflates containerId as a plain layout.
 */
package com.cyvotia.app413792.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.util.StringUtils;
import com.socialize.ui.SocializeUI;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeActionBarFactory
{
	public static View createActionBarView(Activity activity, int containerId, String clientUrl)
	{

		try
		{
			AppConfig config = AppContainer.getInstance().getConfigModule().getAppConfig();

			if (config.isSocializeEnabled())
			{
				if (!clientUrl.startsWith("http://"))
				{
					clientUrl = "http://" + clientUrl;
				}

				String key = config.getSocializeConsumerKey();
				String secret = config.getSocializeConsumerSecret();
				String appId = config.getThirdPartyKey();

				// Credentials are set only when both key and secret are non-blank. The Facebook
				// app id is optional.
				if (!StringUtils.isBlank(key) && !StringUtils.isBlank(secret))
				{
					SocializeUI.getInstance().setSocializeCredentials(key, secret);

					if (!StringUtils.isBlank(appId))
					{
						SocializeUI.getInstance().setFacebookAppId(appId);
					}

					ActionBarOptions options = new ActionBarOptions();

					// The Socialize UI is told not to add its own scroll view around the content.
					options.setAddScrollView(false);

					return SocializeUI.getInstance().showActionBar(activity, containerId, clientUrl, options, null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Fall back to the plain layout when Socialize is disabled, unconfigured or failed
		return ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(containerId, null);
	}
}
