/*
 * Covers the article tabs of the start screen: the category tabs and row content, paging by
 * scrolling, pull-to-refresh, and the failure and empty states of the tab list and of single tabs.
 * scrollNearEnd drives an ArticleListFragment's scroll listener by hand to request the next page
 * of 10 articles. stopServer, restartServer and serveEmptyAnswers switch the test server between
 * states, and clickLink taps the retry link in a failure message. Each step polls with waitUntil,
 * since loading is asynchronous.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.ui.ArticleListAdapter;
import com.norlelin.paladin.seneweb.ui.ArticleListFragment;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.Test;

/** J1 start, J2 load more, J3 refresh and the failed states of the article tabs. */
public class ToReadActivityTest extends AppTestCase {

    @Test
    public void startShowsCategoryTabsWithArticleRowsAndCategoryColours() {
        ToReadActivity activity = launchAppAndWaitForTab(0);
        LinearLayout tabs = (LinearLayout) activity.getSlidingTabLayout().getChildAt(0);
        // The first tab is the home tab, followed by the four categories in server order.
        String[] titles = {"À la une", "Politique", "Sport", "Économie", "Culture"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }

        ListView list = listFragment(activity, 0).getListView();
        View first = row(list, 0);
        assertEquals("Assemblée nationale : le budget adopté", text(first, R.id.detail_item_article_title));
        // The article_category view shows the author name here, not a category.
        assertEquals("Awa Ndiaye", text(first, R.id.article_category));
        assertEquals("2", text(first, R.id.article_comment_Txt));
        assertEquals("100", text(first, R.id.article_view_Txt));
        assertEquals("il y a 12 min", text(first, R.id.detail_item_article_time));
        // A plain article has no badge, while the album and video rows below show their own
        // drawables.
        assertEquals(View.GONE, first.findViewById(R.id.detail_item_article_video_btn).getVisibility());
        ImageView album = row(list, 1).findViewById(R.id.detail_item_article_video_btn);
        assertEquals(R.drawable.button_album, shadowOf(album.getDrawable()).getCreatedFromResId());
        ImageView video = row(list, 2).findViewById(R.id.detail_item_article_video_btn);
        assertEquals(R.drawable.play_btn, shadowOf(video.getDrawable()).getCreatedFromResId());

        // Tapping a tab title moves the pager, and the toolbar and tab strip take that category's
        // colour.
        tabs.getChildAt(2).performClick();
        waitUntil("the Sport tab", () -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 2);
        int sport = Color.parseColor("#1565C0");
        assertEquals(sport, ((ColorDrawable) activity.getActionBarToolbar().getBackground()).getColor());
        assertEquals(sport, ((ColorDrawable) activity.getSlidingTabLayout().getBackground()).getColor());
    }

    /**
     * Sends a touch scroll, a scroll at the top, then a scroll whose first visible row is total
     * minus 6 with 5 visible; for 10 rows that shows rows 4 to 8, one from the end, which must
     * trigger the next page.
     */
    private static void scrollNearEnd(ArticleListFragment fragment) {
        AbsListView.OnScrollListener listener = fragment.getScrollListener();
        ListView list = fragment.getListView();
        int total = list.getAdapter().getCount();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, 0, 5, total);
        listener.onScroll(list, total - 6, 5, total);
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() {
        ToReadActivity activity = launchAppAndWaitForTab(2);
        ArticleListFragment sport = listFragment(activity, 2);
        // One page holds 10 articles.
        assertEquals(10, adapter(sport.getListView()).getCount());

        scrollNearEnd(sport);
        waitUntil("page 2", () -> adapter(sport.getListView()).getCount() == 20);
        // Row index 10 is the first article of page 2, titled as match 11.
        assertEquals("Championnat : compte rendu du match 11",
                text(row(sport.getListView(), 10), R.id.detail_item_article_title));

        ArticleListAdapter articles = (ArticleListAdapter) adapter(sport.getListView());
        // Removing the last of 20 items and calling updateItems must leave the adapter counting
        // 19.
        articles.getItems().remove(19);
        articles.updateItems(articles.getItems());
        assertEquals(19, articles.getCount());
    }

    @Test
    public void failedLoadMoreShowsARetryLinkThatLoadsThePage() throws Exception {
        ToReadActivity activity = launchAppAndWaitForTab(2);
        ArticleListFragment sport = listFragment(activity, 2);
        // With the server down, the load-more request fails.
        stopServer();
        scrollNearEnd(sport);
        TextView failed = sport.getFooterView().findViewById(R.id.loadmore_failed_text);
        waitUntil("the failure", () -> failed.getVisibility() == View.VISIBLE);
        // The footer swaps its progress bar for the failure text.
        assertEquals(View.GONE, sport.getFooterView().findViewById(R.id.loadmore_progress_bar).getVisibility());

        restartServer();
        // Tapping the link retries the same page once the server is back.
        clickLink(failed);
        waitUntil("page 2", () -> adapter(sport.getListView()).getCount() == 20);

        // An empty answer counts as a failure as well, and the list keeps its 20 rows.
        serveEmptyAnswers();
        scrollNearEnd(sport);
        waitUntil("the failure of an empty answer", () -> failed.getVisibility() == View.VISIBLE);
        assertEquals(20, adapter(sport.getListView()).getCount());
    }

    @Test
    public void refreshReloadsTheShownTabFromItsFirstPageEveryTime() {
        ToReadActivity activity = launchAppAndWaitForTab(2);
        ArticleListFragment sport = listFragment(activity, 2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        scrollNearEnd(sport);
        waitUntil("page 2", () -> adapter(sport.getListView()).getCount() == 20);

        for (int i = 0; i < 2; i++) {
            // The loop index is copied into a final variable for the lambda's message.
            final int n = i;
            // The menu_search item starts a refresh, with the swipe spinner on at once.
            shadowOf(activity).clickMenuItem(R.id.menu_search);
            assertTrue(swipe.isRefreshing());
            waitUntil("the refresh", () -> !swipe.isRefreshing());
            // Each refresh drops back to the first page of 10, and the next scroll reloads page 2.
            assertEquals(10, adapter(sport.getListView()).getCount());
            scrollNearEnd(sport);
            waitUntil("page 2 again " + n, () -> adapter(sport.getListView()).getCount() == 20);
        }
    }

    @Test
    public void noCategoryListShowsARetryLinkThatLoadsTheTabs() throws Exception {
        // Stopping the server before the launch makes the category list fail.
        stopServer();
        ToReadActivity activity = launchApp();
        TextView empty = (TextView) activity.findViewById(R.id.empty_category);
        waitUntil("the failure", () -> empty.getVisibility() == View.VISIBLE);
        // The failure message ends with its retry link.
        assertTrue(empty.getText().toString().endsWith("Réessayer"));

        restartServer();
        clickLink(empty);
        // Five tab fragments mean the home tab plus four categories.
        waitUntil("the tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 5);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Polls until the tab's empty view shows message, then checks the view is visible and its icon
     * came from the given drawable resource.
     */
    private static void assertEmptyView(ArticleListFragment tab, int icon, String message) {
        View empty = tab.getView().findViewById(android.R.id.empty);
        waitUntil(message, () -> message.equals(text(empty, android.R.id.text1)));
        assertEquals(View.VISIBLE, empty.getVisibility());
        ImageView iconView = empty.findViewById(android.R.id.icon);
        assertEquals(icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedTabOffersARetryAndAnEmptyTabSaysSo() throws Exception {
        // The server is down while categories are seeded into DataManager, so tabs can be built
        // while their articles fail.
        stopServer();
        String[][] categories = {{"1", "Politique"}, {"2", "Sport"}, {"3", "Économie"}, {"4", "Culture"}};
        for (String[] known : categories) {
            Category category = new Category();
            category.id = known[0];
            category.category = known[1];
            category.color = "#00897B";
            DataManager.getInstance().addCategory(category);
        }
        ToReadActivity activity = launchApp();
        waitUntil("the tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 5);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting Politique makes its tab load, which fails with the no-connection icon and a
        // retry link.
        pager.setCurrentItem(1);
        ArticleListFragment politique = listFragment(activity, 1);
        assertEmptyView(politique, R.drawable.ic_empty_no_connection, "Impossible de charger « Politique ». Réessayer");

        restartServer();
        clickLink((TextView) politique.getView().findViewById(android.R.id.text1));
        // After the retry with the server back, Politique lists 4 articles.
        waitUntil("the articles", () -> adapter(politique.getListView()).getCount() == 4);

        pager.setCurrentItem(4);
        ArticleListFragment culture = listFragment(activity, 4);
        // Culture's link is tapped only once the refresh started by the page change has ended.
        waitUntil("the end of the refresh", () -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        clickLink((TextView) culture.getView().findViewById(android.R.id.text1));
        // With the server back, Culture returns no articles, so its view shows the empty-list icon
        // and message.
        assertEmptyView(culture, R.drawable.ic_empty_list, "Aucun article dans « Culture ».");
    }
}
