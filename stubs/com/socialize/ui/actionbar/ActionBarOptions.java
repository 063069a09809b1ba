// Stand-in for com.socialize.ui.actionbar.ActionBarOptions (Socialize SDK, not served as a
// package): options for SocializeUI.showActionBar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
    private boolean addScrollView = true;

    /** Whether showActionBar puts the content in a ScrollView. */
    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }

    public boolean isAddScrollView() {
        return addScrollView;
    }
}
