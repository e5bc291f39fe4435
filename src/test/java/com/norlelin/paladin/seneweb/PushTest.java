/*
 * Drives push registration and an incoming push message through the app's two push services.
 * Robolectric records service starts instead of running them, so each test builds the service and
 * calls handleIntent or startCommand itself. Registration leaves a token and a topic subscription
 * in a gms preferences file and sets SENT_TOKEN_TO_SERVER; unregistering clears that flag and the
 * token reaches the test server. A message with title, content, image and article ids must post
 * notification 100, whose pending intent opens the article in ArticleDetailsActivity.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.norlelin.paladin.seneweb.gcm.RegistrationIntentService;
import com.norlelin.paladin.seneweb.gcm.SenewebGCMListenerService;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** J12 registering and unregistering for push, J11 a message opening its article. */
public class PushTest extends AppTestCase {

    @Test
    public void theStartRegistersOnceAndUnregisteringReachesTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the app must request RegistrationIntentService, read back as the next started
        // service.
        launchApp();
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), register.getComponent().getClassName());
        // The recorded intent is run by hand, since Robolectric only recorded the start.
        Robolectric.buildIntentService(RegistrationIntentService.class, register).handleIntent();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences gms = app.getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
        // The token the registration stored is needed for the checks on topics and on the server.
        String token = gms.getString("token", null);
        assertTrue(prefs.getBoolean("SENT_TOKEN_TO_SERVER", false));
        // One subscription is recorded, the token followed by the global topic, e.g. "abc
        // /topics/global" for a token "abc".
        assertEquals(Set.of(token + " /topics/global"), gms.getStringSet("topics", null));

        // Emptying the topics and running registration again shows a second run adds no
        // subscription while SENT_TOKEN_TO_SERVER is set.
        gms.edit().putStringSet("topics", new HashSet<String>()).commit();
        Robolectric.buildIntentService(RegistrationIntentService.class, register).handleIntent();
        assertTrue("subscribed once", gms.getStringSet("topics", null).isEmpty());

        // The UNREGISTER_TOKEN action clears the flag at once and sends the token to the server.
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent("com.norlelin.paladin.seneweb.ACTION.UNREGISTER_TOKEN")).handleIntent();
        assertFalse(prefs.getBoolean("SENT_TOKEN_TO_SERVER", true));
        // The server call is polled for, as it completes after handleIntent returns.
        waitUntil("the server", () -> sServer.getUnregisteredTokens().contains(token));
    }

    @Test
    public void aMessagePostsANotificationWhoseTapShowsTheArticle() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras carry the push payload keys: sender, title, content, image URL, article id
        // and category name.
        Intent message = new Intent().putExtra("from", "123456")
                .putExtra("titre", "Assemblée nationale : le budget adopté")
                .putExtra("content", "Le budget est adopté")
                .putExtra("image", "http://127.0.0.1:8089/img/article.png")
                .putExtra("id", "1").putExtra("categorie_name", "1");
        // create then startCommand with flags 0 and start id 1 delivers the message.
        Robolectric.buildService(SenewebGCMListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 100 is polled for, since startCommand does not post it before returning.
        waitUntil("the notification", () -> shadowOf(manager).getNotification(100) != null);
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("Assemblée nationale : le budget adopté", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Le budget est adopté", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());

        // getSavedIntents lists the pending intent's activity stack; the last one is the screen
        // shown on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        // IS_NOTIF marks the details screen as opened from a notification.
        assertTrue(open.getBooleanExtra("IS_NOTIF", false));
        ArticleDetailsActivity details = launch(ArticleDetailsActivity.class, open);
        ListView page = ArticleDetailsTest.page(details, 0, 9);
        assertEquals("Assemblée nationale : le budget adopté",
                text(ArticleDetailsTest.item(page, 0), R.id.detail_item_article_title));

        // Leaving the details screen opened from a notification leaves DataManager with no loaded
        // actu articles.
        details.onBackPressed();
        assertTrue(DataManager.getInstance().getActuArticles().isEmpty());
    }
}
