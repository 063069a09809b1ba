// Stand-in for com.socialize.ui.SocializeUI (Socialize sign-in/sharing SDK, not served as a
// package): keeps the credentials it is given and, for showActionBar, returns the content layout
// itself (inflated from its resource id) with no action bar, as nothing can reach Socialize.
package com.socialize.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.socialize.ui.actionbar.ActionBarOptions;

public class SocializeUI {
    private static final String TAG = "SocializeUI";
    private static final SocializeUI instance = new SocializeUI();

    private String consumerKey;
    private String consumerSecret;
    private String facebookAppId;

    public static SocializeUI getInstance() {
        return instance;
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public void setFacebookAppId(String appId) {
        this.facebookAppId = appId;
    }

    /**
     * Returns the content layout resId for the entity; listener (an ActionBarListener in the SDK)
     * is not used here.
     */
    public View showActionBar(Activity parent, int resId, String entityKey, ActionBarOptions options, Object listener) {
        Log.i(TAG, "showActionBar entity=" + entityKey + " key set=" + (consumerKey != null && consumerSecret != null)
                + " facebook=" + facebookAppId);
        View content = LayoutInflater.from(parent).inflate(resId, null);
        if (options != null && options.isAddScrollView()) {
            ScrollView scroll = new ScrollView(parent);
            scroll.addView(content);
            return scroll;
        }
        return content;
    }
}
