package com.cyvotia.app413792;

public final class StyleIds {
    /**
     * Attribute id array with exactly one entry.
     */
    public static final int[] attrs = { 0x7f010000 };
}
