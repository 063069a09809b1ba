package com.cyvotia.app413792;

public final class StyleIds {
    /**
     * Attribute id array with exactly one entry.
     */
    public static final int[] attrs = { R.attr.backgroundAlpha };
}
