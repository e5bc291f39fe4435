package com.norlelin.paladin.seneweb.utils;

import android.content.Context;

public class TimeUtils {
    public static String getTimeAgo(long time, Context ctx) {
        // Values below 10^12 are treated as seconds and scaled to milliseconds.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = UIUtils.getCurrentTime(ctx);
        // Future or non-positive times give null instead of a label.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < 60000L) {
            return "il y a un instant";
        } else if (diff < 120000L) {
            return "il y a une minute";
        } else if (diff < 3000000L) {
            // Example: 2,700,000 ms gives "il y a 45 minutes"; this branch reaches 49 minutes,
            // then "une heure" lasts until 90.
            return "il y a " + diff / 60000L + " minutes";
        } else if (diff < 5400000L) {
            return "il y a une heure";
        } else if (diff < 86400000L) {
            return "il y a " + diff / 3600000L + " heures";
        } else if (diff < 172800000L) {
            return "hier";
        } else {
            return "il y a " + diff / 86400000L + " jours";
        }
    }
}
