package com.norlelin.paladin.seneweb.utils;

import android.app.Activity;

/**
 * Ties version-dependent UI helpers to the activity they serve.
 */
public class LUtils {
    protected Activity mActivity;

    private LUtils(Activity activity) {
        mActivity = activity;
    }

    public static LUtils getInstance(Activity activity) {
        return new LUtils(activity);
    }
}
