/*
 * Hosts PhoneGapActivity inside this group. It starts that activity through the local activity
 * manager with this intent's extras, then uses the child window's decor view as this group's own
 * content.
 */
package com.cyvotia.app413792.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = new Intent(this, PhoneGapActivity.class);
        intent.putExtras(this.getIntent().getExtras());
        Window w = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        View wd = w.getDecorView();
        setContentView(wd);
    }
}
