package com.obreza.apphelpers.time;

import android.text.format.DateUtils;

/**
 * Shows a time given in seconds since 1970 relative to now, such as "5 minutes ago".
 */
public class TimeFormatter {

    public static String format(int seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
