package com.cyvotia.app413792.ui;

/**
 * Called after CustomImageView lays out, whether or not its bounds changed, and only while set.
 */
public interface CustomImageView$OnLayoutListener {
    public void onLayoutChanged();
}
