// Stand-in for Google Play services' topic subscriptions (the device's host app): it remembers
// each topic a token subscribed, in the stand-in's preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private final SharedPreferences mPrefs;

    private GcmPubSub(Context context) {
        mPrefs = context.getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (!topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = new HashSet<>(mPrefs.getStringSet("topics", new HashSet<String>()));
        topics.add(registrationToken + " " + topic);
        mPrefs.edit().putStringSet("topics", topics).commit();
    }
}
