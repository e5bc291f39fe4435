package com.norlelin.paladin.seneweb.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.rest.resource.GCMRegistrationResponse;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * IntentService handles one intent at a time on a worker thread, so the blocking token and topic
 * calls below may run here.
 */
public class RegistrationIntentService extends IntentService {
    private static final String[] TOPICS = {"global"};
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unregistering only happens if a registration was recorded earlier; otherwise the intent
        // does nothing.
        if ("com.norlelin.paladin.seneweb.ACTION.UNREGISTER_TOKEN".equals(intent.getAction())) {
            boolean sentToken = sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);
            if (sentToken) {
                try {
                    String token = getInstanceToken();
                    sendUnregistrationToServer(token);

                    // The flag is cleared once the request is queued, before any server reply
                    // arrives. An IOException from getInstanceToken leaves it set, so a later
                    // unregister intent tries again.
                    sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            boolean sentToken = sharedPreferences.getBoolean("SENT_TOKEN_TO_SERVER", false);
            // Registration is skipped while the flag is true, so repeated intents subscribe only
            // once until an unregister or failure clears it.
            if (!sentToken) {
                try {
                    // In the (unlikely) event that multiple refresh operations occur simultaneously,
                    // ensure that they are processed sequentially.
                    synchronized (TAG) {
                        // Initially this call goes out to the network to retrieve the token, subsequent calls
                        // are local.
                        String token = getInstanceToken();

                        // Subscribe to topic channels
                        subscribeTopics(token);

                        // Remember that the token has been handled so this is not repeated.
                        sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", true).apply();
                    }
                } catch (Exception e) {
                    // Any Exception lands here, not only IOException, and the flag is reset so a
                    // later intent retries.
                    LogUtils.LOGE(TAG, e.getMessage());
                    Log.e(TAG, "Failed to complete token refresh");
                    // If an exception happens while fetching the new token or subscribing to topics,
                    // this ensures that we'll attempt the update at a later time.
                    sharedPreferences.edit().putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
                }
            }
        }
    }

    private void sendUnregistrationToServer(final String token) {
        // The token is formatted into the unregister_token string resource to build the GET URL.
        String registrationUrl = getString(R.string.unregister_token, token);

        final StringRequest registrationRequest = new StringRequest(Request.Method.GET, registrationUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The Http response is given back as a string, so have to convert it to an
                        // object in order to read the token value we want
                        LogUtils.LOGD(TAG, "Server response " + response);

                        final Gson gson = new Gson();
                        // Gson returns null for an empty body, which the check below skips.
                        final GCMRegistrationResponse registrationResponse = gson.fromJson(response, GCMRegistrationResponse.class);
                        if (registrationResponse != null) {
                            final String isRecorded = registrationResponse.IsRecorded;
                            // Only the exact value "non" counts as failure; any other value is
                            // logged as success.
                            if (isRecorded.equals("non")) {
                                LogUtils.LOGD(TAG, "Token unregistration failed, that's all we know");
                            } else {
                                LogUtils.LOGD(TAG, "The token is unregistered with success");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.LOGD(TAG, "The token is not unregistered.");
            }
        });
        // The request runs asynchronously on the shared queue, so onHandleIntent may finish before
        // the reply is handled.
        SenewebApplication.addToRequestQueue(registrationRequest);

    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            // GCM topic names need the "/topics/" prefix; TOPICS holds only the bare names.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    /**
     * Gets the current Instance token. This is a blocking call and must not run on the main thread.
     *
     * @return the Instance token
     * @throws IOException if the token could not be retrieved
     */
    private String getInstanceToken() throws IOException {
        InstanceID instanceID = InstanceID.getInstance(this);
        return instanceID.getToken("YOUR_GCM_SENDER_ID",
                "GCM");
    }
}
