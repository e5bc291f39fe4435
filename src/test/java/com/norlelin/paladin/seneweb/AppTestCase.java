/*
 * Base class for the Robolectric tests. Before each test it makes sure the stub news server is
 * running, nulls every static non-final field of DataManager and resets the launcher activity's ad
 * flag. The server is shared across tests through a static field: stopServer and serveEmptyAnswers
 * let a test take it down, and the after-method brings it back for the next test. The other
 * helpers launch activities, pump the main looper until a condition holds, and find list
 * fragments, adapters, rows and texts in the views.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.ui.ArticleListFragment;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * Runs the app under Robolectric against the stub news server of stubs/, with the app's static
 * caches emptied before each test as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static NewsServer sServer;

    @Before
    public void startServerAndResetApp() throws Exception {
        if (sServer == null) {
            // The server is started once and kept across tests; a test that stops it leaves this
            // field null, which restartServerIfStopped checks.
            sServer = new NewsServer().start();
        }
        // Static state left by an earlier test in the same JVM would otherwise carry over into
        // this one.
        clearStatics(DataManager.class);
        // With reflection and setAccessible the static field is reached whatever its access; the
        // receiver is null because the field is static.
        Field adLoaded = ToReadActivity.class.getDeclaredField("isAdLoaded");
        adLoaded.setAccessible(true);
        adLoaded.set(null, false);
    }

    /** Answers every request with an empty body while the news server is stopped. */
    private static HttpServer sEmptyServer;

    @After
    public void restartServerIfStopped() throws Exception {
        // Null means the test called stopServer or serveEmptyAnswers; restartServer also shuts
        // down the empty-answer server first.
        if (sServer == null) {
            restartServer();
        }
    }

    protected static void stopServer() {
        sServer.stop();
        sServer = null;
    }

    protected static void restartServer() throws Exception {
        // The empty server was bound to NewsServer.PORT, so it is stopped at once to free that
        // port before a new NewsServer starts.
        if (sEmptyServer != null) {
            sEmptyServer.stop(0);
            sEmptyServer = null;
        }
        sServer = new NewsServer().start();
    }

    /** Stops the news server and answers each request with status 200 and an empty body. */
    protected static void serveEmptyAnswers() throws Exception {
        stopServer();
        // It binds to the loopback address on the news server's port; a backlog of 0 means the
        // system default.
        sEmptyServer = HttpServer.create(new InetSocketAddress("127.0.0.1", NewsServer.PORT), 0);
        sEmptyServer.createContext("/", exchange -> {
            // A response length of -1 means no body, so every reply is a 200 with nothing in it.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        sEmptyServer.start();
    }

    protected static void clearStatics(Class<?> cls) throws Exception {
        for (Field field : cls.getDeclaredFields()) {
            // Only static non-final fields are nulled; instance fields and constants are left as
            // they are.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Runs the main looper, where Volley and the AsyncTasks deliver, until the condition holds;
     * the clock moves on with it, for the delayed messages of Picasso's dispatcher.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time; after that the assertion fails and names
        // what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper's clock on by 10 ms and runs whatever became due, then
            // checks the condition. The real sleep below gives background threads time to finish
            // and post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The app as a user starts it: the launcher activity of the manifest. */
    protected static ToReadActivity launchApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.norlelin.paladin.seneweb");
        // The launcher intent that the package manager resolves from the manifest is preferred,
        // and the hand-built ACTION_MAIN intent is used when none is found; either way
        // ToReadActivity is launched.
        Intent launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norlelin.paladin.seneweb");
        return launch(ToReadActivity.class, launcher != null ? launcher : main);
    }

    /** The list fragment of tab i of ToReadActivity, or the only one of another screen (i -1). */
    protected static ArticleListFragment listFragment(FragmentActivity activity, int i) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // An i below 0 takes the first ArticleListFragment found; otherwise the fragment must
            // have a category index argument equal to i.
            if (fragment instanceof ArticleListFragment && (i < 0 || fragment.getArguments()
                    .getInt("com.norlelin.paladin.seneweb.ARG_CATEGORY_INDEX") == i)) {
                return (ArticleListFragment) fragment;
            }
        }
        throw new AssertionError("no list fragment " + i);
    }

    /** The adapter behind a list, under its footer. */
    protected static BaseAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with a header or footer wraps its adapter in HeaderViewListAdapter; unwrapping it
        // gives counts without the footer row.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    protected static View row(ListView list, int position) {
        // A fresh row view is built from the adapter with no recycled view, so it shows current
        // data even when the row is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static ToReadActivity launchAppAndWaitForTab(int tab) {
        ToReadActivity activity = launchApp();
        // Five fragments in the manager is taken to mean all tabs are created. Then the pager
        // moves to the tab, and the wait lasts until that tab's list has at least one row.
        waitUntil("the tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 5);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        waitUntil("the articles", () -> adapter(listFragment(activity, tab).getListView()).getCount() > 0);
        return activity;
    }

    protected static void clickLink(TextView textView) {
        ClickableSpan[] spans = ((Spanned) textView.getText()).getSpans(0, textView.length(), ClickableSpan.class);
        // Exactly one clickable span is expected, and clicking it runs that span's action on the
        // view.
        assertTrue("no link in " + textView.getText(), spans.length == 1);
        spans[0].onClick(textView);
    }
}
