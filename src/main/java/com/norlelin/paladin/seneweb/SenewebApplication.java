/*
 * Creates the shared Otto bus, Volley queue and favourites database once per process in onCreate,
 * and hands them out through static members so screens reach them without a Context.
 */
package com.norlelin.paladin.seneweb;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norlelin.paladin.seneweb.provider.ArticleDatabase;
import com.squareup.otto.Bus;

/**
 * Holds what every screen shares: the event bus, the Volley request queue and the favourites
 * database.
 */
public class SenewebApplication extends Application {

    public static Bus bus;

    private static RequestQueue sRequestQueue;
    private static ArticleDatabase sDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        bus = new Bus();
        sRequestQueue = Volley.newRequestQueue(this);
        sDatabase = new ArticleDatabase(this);
    }

    /**
     * Works only after onCreate has run, because the static queue is null until then.
     */
    public static <T> void addToRequestQueue(Request<T> request) {
        sRequestQueue.add(request);
    }

    public static ArticleDatabase getDatabase() {
        return sDatabase;
    }
}
