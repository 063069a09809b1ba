/*
 * Click handler for the PhoneGap screen's section list. Instead of opening a section, it returns
 * the clicked position as the activity result and finishes the activity with no transition
 * animation.
 */
package com.cyvotia.app413792.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app413792.config.ModuleInfo;
import com.cyvotia.app413792.section.SectionClickListener;

public final class PhoneGapSectionListener extends SectionClickListener {
    public PhoneGapSectionListener(Activity activity, View adView) {
        super(activity, adView);
    }

    protected final void openSection(ModuleInfo module, int position) {
        activity.setResult(position);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
