/*
 * Drives the article screen against the stub server. Each test opens the first article of tab 1 by
 * tapping its row and then launching the intent that tap started, and waits for the details page
 * to load fully. The tests check the rows of a page and their texts, moving to a second page and
 * opening a related article, saving and removing through the menu with the database rows and menu
 * items that follow, and the share chooser. page and item are also used by other test classes.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsFragment;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J4 read an article, J5 save and unsave it, J6 share it. */
public class ArticleDetailsTest extends AppTestCase {

    /** Opens the first article of the Politique tab as a tap on its row does. */
    static ArticleDetailsActivity openFirstPolitiqueArticle() {
        ToReadActivity tabs = launchAppAndWaitForTab(1);
        ListView list = listFragment(tabs, 1).getListView();
        // Under Robolectric the tap only records the intent it starts; the activity is launched
        // from that intent by hand.
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ArticleDetailsActivity.class, intent);
    }

    static ListView page(ArticleDetailsActivity activity, int position, int rows) {
        // The wait lasts until a fragment for this position has an adapter with exactly the
        // expected number of rows, so a partly loaded page does not pass; the loop after it then
        // returns that fragment's list.
        waitUntil("page " + position, () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Every fragment in the manager is read as an article page with an
                // ARG_ARTICLE_INDEX argument, so the activity is expected to host no other kind.
                if (fragment.getArguments().getInt("ARG_ARTICLE_INDEX") == position
                        && ((ArticleDetailsFragment) fragment).getListView().getAdapter() != null
                        && ((ArticleDetailsFragment) fragment).getListView().getAdapter().getCount() == rows) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("ARG_ARTICLE_INDEX") == position) {
                return ((ArticleDetailsFragment) fragment).getListView();
            }
        }
        throw new AssertionError();
    }

    /** The item view of a CollectionView row. */
    static View item(ListView list, int position) {
        // Each row of the details list wraps its item view, which is taken as the row's first
        // child.
        return ((ViewGroup) row(list, position)).getChildAt(0);
    }

    @Test
    public void anArticleShowsItsDetailsRelatedArticlesAndLatestComments() {
        ArticleDetailsActivity activity = openFirstPolitiqueArticle();
        // article, header + 3 related, header + 2 comments, the debate row
        ListView list = page(activity, 0, 9);
        View details = item(list, 0);
        assertEquals("Assemblée nationale : le budget adopté", text(details, R.id.detail_item_article_title));
        assertEquals("Awa Ndiaye", text(details, R.id.detail_item_article_author));
        assertEquals("il y a 12 min", text(details, R.id.detail_item_article_time));
        assertEquals("Articles associés", text(row(list, 1), android.R.id.text1));
        assertEquals("Les élus locaux réunis à Thiès", text(item(list, 2), R.id.detail_item_article_title));
        assertEquals("Les derniers commentaires", text(row(list, 5), android.R.id.text1));
        assertEquals("Lamine", text(item(list, 6), R.id.detail_item_article_comment_author));
        assertEquals("Participer au débat", text(item(list, 8), R.id.article_detail_comment_respond_label));
        assertEquals("Politique", activity.getActionBarToolbar().getTitle().toString());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("Les élus locaux réunis à Thiès",
                text(item(page(activity, 1, 7), 0), R.id.detail_item_article_title));

        // Clicking a related article starts a details activity with the article id and the
        // category id as string extras.
        item(list, 2).performClick();
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", related.getStringExtra("EXTRA_ARTICLE_ID"));
        assertEquals("1", related.getStringExtra("CATEGORY_ID"));

    }

    private static int savedRows() {
        // The database is read directly, so the count reflects what was written and not what the
        // UI shows; try-with-resources closes the cursor.
        try (Cursor c = SenewebApplication.getDatabase().getReadableDatabase().query(
                "favorite_articles", null, "article_id = ?", new String[]{"1"}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void savingWritesTheArticleKeptAfterARestartAndRemovingDeletesIt() throws Exception {
        ArticleDetailsActivity activity = openFirstPolitiqueArticle();
        page(activity, 0, 9);
        shadowOf(activity).clickMenuItem(R.id.menu_item_article_detail_action_add_list);
        waitUntil("the toast", () -> "Article ajouté à votre liste".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, savedRows());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_article_detail_action_remove_list));

        // Nulling DataManager's statics again makes the saved list load anew as after a restart,
        // so a count of 1 shows the article was stored.
        clearStatics(DataManager.class);
        waitUntil("the saved list", () -> DataManager.getInstance().getFavoriteArticles().size() == 1);
        assertEquals("Assemblée nationale : le budget adopté", DataManager.getInstance().getFavoriteArticles().get(0).title);

        shadowOf(activity).clickMenuItem(R.id.menu_item_article_detail_action_remove_list);
        waitUntil("the toast", () -> "Article retiré de votre liste".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, savedRows());
        // After removal the remove item is gone from the options menu, which shows the menu was
        // rebuilt.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_article_detail_action_remove_list));
    }

    @Test
    public void shareOffersTheArticleUrlAsText() {
        ArticleDetailsActivity activity = openFirstPolitiqueArticle();
        page(activity, 0, 9);
        shadowOf(activity).clickMenuItem(R.id.menu_item_article_detail_action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a plain-text intent whose text is the
        // article's link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("http://127.0.0.1:8089/article?id=1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
