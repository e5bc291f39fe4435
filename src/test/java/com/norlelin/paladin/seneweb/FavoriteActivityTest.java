/*
 * Checks the path from the tabbed start screen to the saved-articles screen and then to an article
 * page. An article is saved through the DataManager singleton before the drawer tap, so the
 * favorites screen has exactly one article and no blogs to list. Each screen is started from the
 * intent the previous one recorded, not started by Robolectric. The tab helper finds a tab's
 * fragment by its ARG_POSITION argument instead of by its index in the fragment manager's list.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.ui.ArticleListFragment;
import com.norlelin.paladin.seneweb.ui.FavoriteActivity;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.Test;

/** J7: "Ma liste" from the navigation drawer. */
public class FavoriteActivityTest extends AppTestCase {

    /**
     * Returns the first fragment held by the activity's support fragment manager whose
     * ARG_POSITION argument equals position, cast to ArticleListFragment.
     */
    private static ArticleListFragment tab(FavoriteActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("ARG_POSITION") == position) {
                return (ArticleListFragment) fragment;
            }
        }
        // A missing tab fails the test here with its position, rather than later through a null
        // fragment.
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void theDrawerOpensMaListeWithTheSavedArticleOpeningItsPage() {
        // Waiting for tab 1 first lets the start screen finish loading before the favorites list
        // changes under it.
        ToReadActivity tabs = launchAppAndWaitForTab(1);
        // Saving this article before the drawer is used gives the favorites screen its single row,
        // checked below.
        DataManager.getInstance().addArticleToFavoris(DataManager.getInstance().getArticle("1", "1"));
        ListView drawer = (ListView) tabs.findViewById(R.id.navdrawer_items);
        // Position 0 checked in the drawer marks the start screen as the current entry.
        assertEquals(0, drawer.getCheckedItemPosition());
        // getView(1, null, drawer) builds a fresh row view for entry 1, and position and id are
        // both passed as 1; the click only records the activity it starts.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // getNextStartedActivity pops the intent recorded by the click, so it must be read before
        // another start replaces it.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());

        FavoriteActivity favorites = launch(FavoriteActivity.class, intent);
        ListView ownDrawer = (ListView) favorites.findViewById(R.id.navdrawer_items);
        // The new screen's own drawer must check entry 1, the one that was tapped.
        assertEquals(1, ownDrawer.getCheckedItemPosition());
        // The first child of the sliding tab layout is the strip holding one title view per tab.
        LinearLayout strip = (LinearLayout) ((ViewGroup) favorites.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("Articles", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Blogs", ((TextView) strip.getChildAt(1)).getText().toString());
        ListView articles = tab(favorites, 0).getListView();
        // The list fills asynchronously, so the test polls until exactly one row is there.
        waitUntil("the saved article", () -> adapter(articles).getCount() == 1);
        assertEquals("Assemblée nationale : le budget adopté", text(row(articles, 0), R.id.detail_item_article_title));
        // The Blogs tab has no saved entries, so its empty view's text1 carries the message.
        TextView blogsEmpty = (TextView) tab(favorites, 1).getView().findViewById(android.R.id.text1);
        assertEquals("Aucun blog dans votre liste.", blogsEmpty.getText().toString());

        articles.performItemClick(row(articles, 0), 0, 0);
        Intent open = shadowOf(favorites).getNextStartedActivity();
        // The details screen must be told it was opened from the favorite list.
        assertTrue(open.getBooleanExtra("EXTRA_IS_FAVORITE_LIST", false));
        ArticleDetailsActivity details = launch(ArticleDetailsActivity.class, open);
        // Page 0 of the pager holds the tapped article, the only one in the list.
        ListView page = ArticleDetailsTest.page(details, 0, 9);
        assertEquals("Assemblée nationale : le budget adopté",
                text(ArticleDetailsTest.item(page, 0), R.id.detail_item_article_title));
        // The toolbar title shows the list's name rather than a category's.
        assertEquals("Ma Liste", details.getActionBarToolbar().getTitle().toString());
    }
}
