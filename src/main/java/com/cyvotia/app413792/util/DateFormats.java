/*
 * Shared date formats: the HTTP-style pattern is pinned to English, so day and month names match
 * whatever the device locale is, while the others use the default locale.
 */
package com.cyvotia.app413792.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
    public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat shortDateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
    private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
}
