/*
 * Turns a past timestamp into a French relative phrase such as "il y a 5 minutes", measured
 * against the device clock from UIUtils.
 */
package com.norlelin.paladin.seneweb.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeUtils {
    public static String getTimeAgo(long time, Context ctx) {
        // For example, 1,400,000,000 seconds becomes 1,400,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= DateUtils.SECOND_IN_MILLIS;
        }

        long now = UIUtils.getCurrentTime(ctx);
        // Future times and non-positive times yield null, so callers must handle a null result.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // Bands are checked in order: 75 minutes is under 90 and reads "il y a une heure", 5 hours
        // reads "il y a 5 heures", and 3.5 days gives "il y a 3 jours" by integer division.
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return "il y a un instant";
        } else if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
            return "il y a une minute";
        } else if (diff < 50 * DateUtils.MINUTE_IN_MILLIS) {
            return "il y a " + diff / DateUtils.MINUTE_IN_MILLIS + " minutes";
        } else if (diff < 90 * DateUtils.MINUTE_IN_MILLIS) {
            return "il y a une heure";
        } else if (diff < DateUtils.DAY_IN_MILLIS) {
            return "il y a " + diff / DateUtils.HOUR_IN_MILLIS + " heures";
        } else if (diff < 2 * DateUtils.DAY_IN_MILLIS) {
            return "hier";
        } else {
            return "il y a " + diff / DateUtils.DAY_IN_MILLIS + " jours";
        }
    }
}
