/*
 * Splits a count of seconds into hours, minutes and seconds with division and remainder: 3725
 * gives 1, 2 and 5, so "1:02:05", and 125 gives "2:05".
 */
package com.alrovo.freemusicmtv.tubemusicplayer.util;

import java.util.Locale;

public class Localization {
    /**
     * "m:ss" below an hour, "h:mm:ss" from an hour on.
     */
    public static String getDurationString(long duration) {
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = duration % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
