/*
 * One long scenario on the blog screens. It opens the blog list from the third drawer entry and
 * waits for a first page of ten posts, then loads the next page by simulating a scroll. It opens
 * the first post and saves it through the menu, and checks that the second tab of the favorites
 * screen lists it.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.ui.ArticleListFragment;
import com.norlelin.paladin.seneweb.ui.BlogListActivity;
import com.norlelin.paladin.seneweb.ui.FavoriteActivity;
import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J13: the blogs, from the drawer to a post's page, saved to "Ma liste". */
public class BlogListActivityTest extends AppTestCase {

    @Test
    public void theDrawerListsBlogsPageByPageAndAPostCanBeSavedToMaListe() {
        ToReadActivity tabs = launchApp();
        ListView drawer = (ListView) tabs.findViewById(R.id.navdrawer_items);
        // Position 2 is the third drawer row; its started intent is launched by hand as
        // BlogListActivity.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        BlogListActivity blogs = launch(BlogListActivity.class, shadowOf(tabs).getNextStartedActivity());
        ArticleListFragment fragment = listFragment(blogs, -1);
        ListView list = fragment.getListView();
        waitUntil("the blogs", () -> adapter(list).getCount() == 10);
        assertEquals("Billet 1 : regards sur la ville", text(row(list, 0), R.id.detail_item_article_title));
        assertEquals("Carnet de Saint-Louis", text(row(list, 0), R.id.article_category));

        // The fragment's scroll listener is called directly: first a touch scroll, then the first
        // visible row moving from 0 to 5, with 5 rows visible out of 11. This brings the end of
        // the list into view and loads page 2, which takes the count from 10 to 14.
        AbsListView.OnScrollListener scroll = fragment.getScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 0, 5, 11);
        scroll.onScroll(list, 5, 5, 11);
        waitUntil("page 2", () -> adapter(list).getCount() == 14);

        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(blogs).getNextStartedActivity();
        ArticleDetailsActivity post = launch(ArticleDetailsActivity.class, open);
        // A blog post's page has a single row.
        ListView page = ArticleDetailsTest.page(post, 0, 1);
        View details = ArticleDetailsTest.item(page, 0);
        assertEquals("Billet 1 : regards sur la ville", text(details, R.id.detail_item_article_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.detail_item_article_author_avatar).getVisibility());

        shadowOf(post).clickMenuItem(R.id.menu_item_article_detail_action_add_list);
        waitUntil("the toast", () -> "Blog ajouté à votre liste".equals(ShadowToast.getTextOfLatestToast()));
        FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent());
        // The favorites screen's second fragment, the one with ARG_POSITION 1, is the tab that
        // lists saved blog posts.
        Fragment blogsTab = favorites.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, blogsTab.getArguments().getInt("ARG_POSITION"));
        ListView saved = ((ArticleListFragment) blogsTab).getListView();
        assertEquals("Billet 1 : regards sur la ville", text(row(saved, 0), R.id.detail_item_article_title));
    }
}
