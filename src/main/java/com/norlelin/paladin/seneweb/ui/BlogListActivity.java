/*
 * Lists blog posts page by page. When the fragment's view is created, the activity wires the list
 * for header auto-hide and endless paging, then fetches page 0 into BlogListAdapter. Refreshes and
 * page loads both go through RestClientHelper. The spinner stops on any sync state except
 * SYNC_START, and the activity hears bus events only between onResume and onPause.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AdapterView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.squareup.otto.Subscribe;

/**
 * The blog posts, page after page, in an {@link ArticleListFragment}; a post opens in
 * {@link ArticleDetailsActivity}.
 */
public class BlogListActivity extends BaseActivity implements ArticleListFragment.Listener {

    private RestClientHelper mRcHelper;
    private BlogListAdapter mBlogAdapter;
    private ArticleListFragment mFragment;

    @Override
    protected int getSelfNavDrawerItem() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list fragment of the layout asks for the adapter while the layout is inflated.
        mRcHelper = new RestClientHelper(this);
        mBlogAdapter = new BlogListAdapter(this);
        setContentView(R.layout.activity_blog_list);
        trackPageView("Blogs");
        registerHideableHeaderView(findViewById(R.id.headerbar));
        // Zero animations replace the default transition, so arriving from the drawer shows no
        // slide.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getActionBarToolbar().setTitle("Blogs");
        setProgressBarTopWhenActionBarShown(UIUtils.calculateActionBarSize(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SenewebApplication.bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SenewebApplication.bus.unregister(this);
    }

    @Subscribe
    public void onSyncStateChanged(RestClientHelper.SyncState state) {
        // Success and failure both stop the spinner; only SYNC_START leaves it turning.
        if (state != RestClientHelper.SyncState.SYNC_START) {
            onRefreshingStateChanged(false);
        }
    }

    @Override
    protected void requestDataRefresh() {
        super.requestDataRefresh();
        ((MultiActionScrollListener) mFragment.getScrollListener()).getEndlessScrollListener().resetCurrentPage();
        mRcHelper.getBlogDataAsync(mBlogAdapter, 0);
    }

    @Override
    protected void requestLoadMoreData(int page) {
        super.requestLoadMoreData(page);
        // The fragment records the page number before the request goes out.
        mFragment.setLastLoadedPage(page);
        mRcHelper.getBlogDataAsync(mBlogAdapter, page);
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Minus one asks whether the list can still scroll toward its top. Before the fragment's
        // view exists, the refresh gesture is never held back.
        return mFragment != null && ViewCompat.canScrollVertically(mFragment.getListView(), -1);
    }

    @Override
    public void onFragmentViewCreated(ArticleListFragment fragment) {
        mFragment = fragment;
        // Scroller id 0 with endless paging on. The fragment keeps the returned listener, which is
        // how requestDataRefresh reaches its endless part.
        fragment.setListViewScrollListener(enableActionBarAutoHide(fragment.getListView(), 0, true));
        fragment.setFooterView(getLayoutInflater().inflate(R.layout.loading_bar, null, false));
        fragment.setContentTopCleareance(UIUtils.calculateActionBarSize(this) + getResources().getDimensionPixelSize(R.dimen.collection_view_trackgrid_padding));
        fragment.setListAdapter(mBlogAdapter);
        fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Blog blog = (Blog) parent.getAdapter().getItem(position);
                // A null item, which BlogListAdapter returns for positions outside its list, opens
                // nothing.
                if (blog != null) {
                    Intent intent = new Intent(BlogListActivity.this, ArticleDetailsActivity.class);
                    intent.putExtra("EXTRA_BLOG_ID", blog.id);
                    intent.putExtra("IS_BLOG_ARTICLE", true);
                    startActivity(intent);
                }
            }
        });
        // The first page loads as soon as the list is ready, without a refresh gesture, so no
        // spinner is started for it.
        mRcHelper.getBlogDataAsync(mBlogAdapter, 0);
    }

    @Override
    public void onFragmentAttached(ArticleListFragment fragment) {
    }

    @Override
    public void onFragmentDetached(ArticleListFragment fragment) {
    }

    @Override
    public void onFragmentResumed(ArticleListFragment fragment) {
    }

    @Override
    public ArticleListFragment.EmptyViewRes getEmptyViewRes(RestClientHelper.SyncState syncState) {
        return ArticleListFragment.EmptyViewRes.forState(syncState,
                R.string.empty_blogs_list_sync_failed, R.string.empty_blogs_list_empty);
    }
}
