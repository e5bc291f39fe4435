/*
 * Gives each screen a toolbar action bar, an optional navigation drawer and optional
 * swipe-to-refresh. They are wired in onPostCreate, after the subclass has set its layout, and
 * each one is skipped when its view id is missing from that layout. Subclasses steer it through
 * hooks: getSelfNavDrawerItem picks the checked drawer entry, requestDataRefresh and
 * requestLoadMoreData start loads, and canSwipeRefreshChildScrollUp gates the pull gesture.
 * enableActionBarAutoHide ties a list's scrolling to the registered header views, tracked in
 * mActionBarShown and mLastFirstVisibleItem, and can add an endless scroll listener that calls
 * requestLoadMoreData.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.utils.EndlessScrollListener;
import com.norlelin.paladin.seneweb.utils.LUtils;
import com.norlelin.paladin.seneweb.utils.LogUtils;

import java.util.ArrayList;

/**
 * Base of the app's screens: toolbar as action bar, the navigation drawer, swipe-to-refresh, and
 * the header that hides while a list scrolls down.
 */
public abstract class BaseActivity extends ActionBarActivity {
    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);

    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    /**
     * Indexed by drawer position, so its order must match the navdrawer_items string array:
     * position 0 starts ToReadActivity, 1 FavoriteActivity and 2 BlogListActivity.
     */
    private static final Class[] NAVDRAWER_ACTIVITIES =
            {ToReadActivity.class, FavoriteActivity.class, BlogListActivity.class};

    private Toolbar mActionBarToolbar;
    private DrawerLayout mDrawerLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LUtils mLUtils;

    /**
     * Views slid out of sight when the header hides; registerHideableHeaderView adds each view
     * only once.
     */
    private final ArrayList<View> mHideableHeaderViews = new ArrayList<>();
    /**
     * Starts true, so the first downward scroll hides the header and upward scrolls change
     * nothing.
     */
    private boolean mActionBarShown = true;
    /**
     * First visible row seen at the previous scroll event; comparing against it gives the scroll
     * direction.
     */
    private int mLastFirstVisibleItem;

    /**
     * The drawer item of this screen: 0 "À lire", 1 "Ma liste", 2 "Blogs"; others mark none.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLUtils = LUtils.getInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's setContentView, so the views can be found. The toolbar is
        // cached first because setupNavDrawer puts its icon on it.
        getActionBarToolbar();
        setupNavDrawer();
        trySetupSwipeRefresh();
    }

    /**
     * Looks the toolbar up once and caches it. It returns null, and sets no support action bar,
     * when the layout has no toolbar_actionbar view.
     */
    public Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    private void setupNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }
        // A layout that has a drawer must also hold toolbar_actionbar, since the drawer icon goes
        // on the cached toolbar.
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_drawer);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        ListView items = (ListView) findViewById(R.id.navdrawer_items);
        items.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.navdrawer_items)));
        // Single choice mode is what lets setItemChecked mark this screen's entry with the
        // activated row layout.
        items.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (getSelfNavDrawerItem() >= 0) {
            items.setItemChecked(getSelfNavDrawerItem(), true);
        }
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Tapping the current screen's entry only closes the drawer. For any other entry,
                // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task
                // and drops the screens above it, instead of stacking another copy.
                if (position != getSelfNavDrawerItem()) {
                    Intent intent = new Intent(BaseActivity.this, NAVDRAWER_ACTIVITIES[position]);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    private void trySetupSwipeRefresh() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.accent_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDataRefresh();
            }
        });
        // Delegates the scroll-up check to canSwipeRefreshChildScrollUp, so the subclass decides
        // which view's position allows the refresh gesture.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return canSwipeRefreshChildScrollUp();
            }
        });
    }

    /**
     * The base version only logs and starts the spinner. Subclasses call super, then start the
     * load, and stop the spinner themselves when the load ends.
     */
    protected void requestDataRefresh() {
        LogUtils.LOGD(TAG, "Requesting manual data refresh.");
        onRefreshingStateChanged(true);
    }

    protected void requestLoadMoreData(int page) {
        LogUtils.LOGD(TAG, "Requesting page " + page);
    }

    /**
     * Whether the list under the swipe-to-refresh layout can still scroll up, in which case a pull
     * scrolls it instead of refreshing.
     */
    public boolean canSwipeRefreshChildScrollUp() {
        return false;
    }

    protected void onRefreshingStateChanged(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected void enableDisableSwipeRefresh(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    protected void setProgressBarTopWhenActionBarShown(int progressBarTopWhenActionBarShown) {
        if (mSwipeRefreshLayout != null) {
            // The spinner rests just below the action bar. For example, a top of 56 px and an end
            // margin of 32 px give an end of 88 px.
            int end = progressBarTopWhenActionBarShown + getResources()
                    .getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
            mSwipeRefreshLayout.setProgressViewOffset(false, progressBarTopWhenActionBarShown, end);
        }
    }

    public LUtils getLUtils() {
        return mLUtils;
    }

    protected void trackPageView(String page) {
        LogUtils.LOGD(TAG, "Page view: " + page);
    }

    protected void registerHideableHeaderView(View hideableHeaderView) {
        if (!mHideableHeaderViews.contains(hideableHeaderView)) {
            mHideableHeaderViews.add(hideableHeaderView);
        }
    }

    /**
     * Whether the header follows only the list whose scroller id is the current one, as with one
     * list per tab.
     */
    protected boolean isActionBarAutoHideBoundToMultipleTabs() {
        return false;
    }

    protected int getCurrentScrollerId() {
        return 0;
    }

    /**
     * Hides the header while the list scrolls down and shows it while it scrolls up or reaches
     * its top; with endless scrolling the list also asks for its next page near its end.
     */
    protected AbsListView.OnScrollListener enableActionBarAutoHide(final ListView listView,
            final int scrollerId, boolean endlessScroll) {
        AbsListView.OnScrollListener autoHide = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When there is one list per tab, scrolls of any list other than the current one
                // are ignored, so an unseen tab cannot move the header.
                if (isActionBarAutoHideBoundToMultipleTabs() && scrollerId != getCurrentScrollerId()) {
                    return;
                }
                // Only a change of the first visible row counts. Reaching row 0 or a lower row
                // than before shows the header, and a higher row hides it: going from 3 to 4 hides
                // it, from 4 to 2 shows it.
                if (firstVisibleItem != mLastFirstVisibleItem) {
                    autoShowOrHideActionBar(firstVisibleItem == 0 || firstVisibleItem < mLastFirstVisibleItem);
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            }
        };
        EndlessScrollListener endless = null;
        if (endlessScroll) {
            // Uses a threshold of 5 for EndlessScrollListener. isLoading reports a load as running
            // whenever the refresh spinner is turning.
            endless = new EndlessScrollListener(5, new EndlessScrollListener.EndlessScrollListenerCallbacks() {
                @Override
                public void notifyNearPageEnd(int page) {
                    requestLoadMoreData(page);
                }

                @Override
                public boolean isLoading() {
                    return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
                }
            });
        }
        // endless stays null without endless scrolling, and MultiActionScrollListener then skips
        // it.
        MultiActionScrollListener listener = new MultiActionScrollListener(autoHide, endless);
        listView.setOnScrollListener(listener);
        return listener;
    }

    protected void resetActionBarAutoHide() {
        mLastFirstVisibleItem = 0;
        autoShowOrHideActionBar(true);
    }

    private void autoShowOrHideActionBar(boolean show) {
        // Acts only on a change, so repeated scroll events in the same direction start no new
        // animations.
        if (show != mActionBarShown) {
            mActionBarShown = show;
            onActionBarAutoShowOrHide(show);
        }
    }

    protected void onActionBarAutoShowOrHide(boolean shown) {
        for (View view : mHideableHeaderViews) {
            // Hiding slides each view up by its bottom edge, which puts it fully above its
            // parent's top; showing slides it back to 0. Both take 200 ms.
            view.animate().translationY(shown ? 0 : -view.getBottom()).setDuration(200);
        }
    }
}
