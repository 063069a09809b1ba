/*
 * Handles taps on the section list. It closes the sliding drawer if one is present, re-requests an
 * ad when an ad view was given, then opens the tapped module. By default, opening resets app state
 * and asks the action module to open the module's URL, with a screen type derived from the module
 * type. Subclasses can replace this by overriding openSection.
 */
package com.cyvotia.app413792.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.log.ViewSwitcherModule;
import com.cyvotia.app413792.config.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
    protected Activity activity;
    private List sections;
    private View adView;

    public SectionClickListener(Activity activity, View adView) {
        this.activity = activity;
        sections = new ArrayList(AppContainer.getInstance().getConfigModule().getAppConfig().getModules().values());
        this.adView = adView;

    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
        if (slider != null) slider.close();
        if (adView != null) AppContainer.getInstance().getAdsModule().attachAd(adView, null);
        // position indexes this listener's own copy of the modules, which is built in the same
        // order as the adapter's list.
        openSection((ModuleInfo) sections.get(position), position);
    }

    protected void openSection(ModuleInfo module, int position) {
        AppContainer.getInstance().resetState();
        int screenType = ViewSwitcherModule.viewIdFor(module.getType());
        // activity is cast to BaseActivity, so this default path needs a BaseActivity host.
        AppContainer.getInstance().getActionModule().open((BaseActivity) activity, module.getUrl(), module.getName(), screenType);
    }
}
