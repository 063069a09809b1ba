package com.cyvotia.app413792.util;

public final class StringUtils {
	/**
	 * Null, empty and whitespace-only strings are all blank.
	 */
	public static final boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

    /**
     * Check if a string is blank or empty.
     * @param text string to be tested
     * @return true if text is blank, whitespace, null or "null"
     */
    public static final boolean isBlankOrNullText(String text) {
        // isBlank short-circuits, so trim never runs on null; "  NULL " also counts.
        return isBlank(text) || text.trim().equalsIgnoreCase("null");
    }
}
