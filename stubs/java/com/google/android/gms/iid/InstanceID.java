// Stand-in for Google Play services' instance id (the device's host app): one token per install,
// kept in the stand-in's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String token = mPrefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPrefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
