package com.norlelin.paladin.seneweb;

public class Config {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static long SERVER_TIME_OFFSET = 60 * 60 * 1000;
}
