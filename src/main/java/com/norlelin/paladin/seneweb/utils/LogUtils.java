/*
 * Builds log tags from a class's simple name with a fixed prefix, cut to 23 characters. Debug
 * messages are written only when the tag is loggable at DEBUG; error messages are always written.
 */
package com.norlelin.paladin.seneweb.utils;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "seneweb_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGD(final String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void LOGE(final String tag, String message) {
        Log.e(tag, message);
    }
}
