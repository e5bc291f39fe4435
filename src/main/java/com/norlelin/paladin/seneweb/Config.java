package com.norlelin.paladin.seneweb;

import android.text.format.DateUtils;

public class Config {
    /**
     * One hour in milliseconds.
     */
    public static long SERVER_TIME_OFFSET = DateUtils.HOUR_IN_MILLIS;
}
