/*
 * Checks French relative times from TimeUtils and UIUtils, the replacement of smiley codes in
 * comments with image tags, and the rate-the-app action. Times are built relative to
 * System.currentTimeMillis at call time, so each expected phrase sits well inside its range.
 * launchMarket shows a toast when no activity resolves the store intent and starts that intent
 * once a store is registered.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norlelin.paladin.seneweb.utils.TimeUtils;
import com.norlelin.paladin.seneweb.utils.UIUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J14 French relative times and smileys, J15 rating the app. */
public class UIUtilsTest extends AppTestCase {
    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60000L;

    /**
     * Builds a timestamp millisAgo before now and passes it with a null second argument.
     */
    private static String ago(long millisAgo) {
        return TimeUtils.getTimeAgo(System.currentTimeMillis() - millisAgo, null);
    }

    @Test
    public void timeAgoSpeaksFrenchForEachRange() {
        // 30 seconds reads as a moment, 90 seconds as one minute, 80 minutes as one hour, 30 hours
        // as yesterday.
        assertEquals("il y a un instant", ago(30000));
        assertEquals("il y a une minute", ago(90000));
        assertEquals("il y a 45 minutes", ago(45 * MINUTE));
        assertEquals("il y a une heure", ago(80 * MINUTE));
        assertEquals("il y a 5 heures", ago(5 * 60 * MINUTE));
        assertEquals("hier", ago(30 * 60 * MINUTE));
        assertEquals("il y a 3 jours", ago(3 * 24 * 60 * MINUTE));
        // A time 10 minutes in the future gives null.
        assertNull("a time to come", ago(-10 * MINUTE));
        // The same instant given in seconds also reads as 5 minutes ago, so getTimeAgo accepts
        // seconds as well as milliseconds.
        long fiveMinutesAgoInSeconds = (System.currentTimeMillis() - 5 * MINUTE) / 1000;
        assertEquals("il y a 5 minutes", TimeUtils.getTimeAgo(fiveMinutesAgoInSeconds, null));
    }

    @Test
    public void publishTimeReadsTheServerClockOneHourBehind() {
        // A server time 65 minutes before the local clock reads as 5 minutes ago, so the server
        // clock is taken as one hour behind.
        String serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 60 * MINUTE - 5 * MINUTE));
        assertEquals("il y a 5 minutes", UIUtils.getFormatPublishTime(null, serverDate));
        // Text that is not a date gives an empty string.
        assertEquals("", UIUtils.getFormatPublishTime(null, "hier soir"));
    }

    @Test
    public void smileyCodesBecomeImages() {
        String html = UIUtils.processComment("Bravo :up: et :-D fin");
        assertTrue(html, html.contains("<img src='http://images.newsportal.example/dynamic/modules/news/images/smileys/thumbsup.gif' alt=':up:'>"));
        assertTrue(html, html.contains("contaan.gif' alt=':-D'>"));
        // Each image tag is preceded by a non-breaking space.
        assertTrue(html.startsWith("Bravo &nbsp;<img"));
        assertTrue(UIUtils.processComment(":fblike:").contains("smileys/fblike.png"));
        String both = UIUtils.processComment(":bravo:");
        // Equal first and last indexes allow at most one image tag for the code.
        assertEquals(both, both.indexOf("<img"), both.lastIndexOf("<img"));
        // A colon with no smiley code leaves the text unchanged.
        assertEquals("sans smiley : ici", UIUtils.processComment("sans smiley : ici"));
    }

    @Test
    public void rateTheAppOpensTheStoreOrSaysThereIsNone() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent no app resolves fails, which launchMarket
        // reports with a toast.
        shadowOf(app).checkActivities(true);
        UIUtils.launchMarket(app);
        assertEquals("Google Play est introuvable sur cet appareil.", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norlelin.paladin.seneweb"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Once a store activity resolves the market URI, launchMarket starts that intent instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        UIUtils.launchMarket(app);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
