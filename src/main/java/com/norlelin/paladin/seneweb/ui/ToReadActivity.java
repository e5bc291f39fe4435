/*
 * Shows news articles in swipeable tabs, one per category, with a leading "À la une" headline tab
 * that is added locally. An interstitial ad is requested first. loadArticles stays blocked until
 * that ad has either loaded or failed, and both outcomes set the static isAdLoaded flag. Only then
 * are categories taken from the DataManager cache or fetched through RestClientHelper.
 * onCategoryResponse builds one ArticleListAdapter per category and the pager, and updateData
 * fills each adapter from the cache or the network. Fragments report attach, detach and view
 * creation back here, where they get their adapter, footer and top clearance; refresh, load-more
 * and tab events are routed to the current page's adapter.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.gcm.RegistrationIntentService;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.ui.widget.DrawShadowFrameLayout;
import com.norlelin.paladin.seneweb.ui.widget.SlidingTabLayout;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Position 0 of every per-page structure (categories, adapters, fragments) is the headline tab;
 * positions from 1 on are server categories whose articles are fetched by category id.
 */
public class ToReadActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, RestClientHelper.CategoryResponseListener
        , ArticleListFragment.Listener, SlidingTabLayout.OnTabReselectedListener {

    private static final String TAG = LogUtils.makeLogTag(ToReadActivity.class);

    private boolean mWideMode = false;
    private ViewPager mViewPager = null;
    private OurViewPagerAdapter mViewPagerAdapter = null;
    private SlidingTabLayout mSlidingTabLayout = null;
    /**
     * One adapter per category, with the same index as mCategoryList and the pager. It stays null
     * until the first category response, and loadArticles and onFragmentViewCreated read null as
     * the sign that categories are still missing.
     */
    private ArticleListAdapter mArticleAdapters[];
    private RestClientHelper mRcHelper = null;

    boolean mDestroyed = false;

    private DrawShadowFrameLayout mDrawShadowFrameLayout;
    /**
     * Filled and emptied by the fragments' attach and detach callbacks. getCurrentFragment,
     * onActionBarAutoShowOrHide and onTabReselected index it by page position, so they rely on
     * fragments being attached in page order.
     */
    private ArrayList<ArticleListFragment> mArticleListFragments
            = new ArrayList<ArticleListFragment>();

    private boolean isCategoryLoaded;
    /**
     * Set when a refresh starts and cleared by any bus sync state other than SYNC_START, so
     * further refresh requests are ignored until the running one has ended.
     */
    private boolean isRefreshing;

    public DataManager iDataManager;

    private ProgressBar mProgress;

    private ArrayList<Category> mCategoryList;

    /**
     * Reported to the base class for action bar auto-hide; set to false after a category error,
     * when no tabs are built.
     */
    private boolean isMultipleTabs = true;

    /**
     * Static, so it outlives this activity. Once the ad has loaded or failed in this process,
     * later instances skip the ad request and load articles straight away from onResume.
     */
    private static boolean isAdLoaded = false;
    private InterstitialAd mInterstitialAd;

    private TextView mEmptyCategoryView;

    /**
     * Static and true only between onStart and onStop; showAd displays the interstitial only while
     * it is true, so an ad that finishes loading while the activity is stopped is not shown.
     */
    private static boolean active = false;

    @Override
    protected int getSelfNavDrawerItem() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_lire);
        iDataManager = DataManager.getInstance();

        mProgress = (ProgressBar) findViewById(R.id.progress);
        mEmptyCategoryView = (TextView) findViewById(R.id.empty_category);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Both outcomes open the gate for articles, so a failed ad never holds back the content.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // showAd sets isAdLoaded before loadArticles checks it; reversing these two calls
                // would leave the articles unloaded.
                showAd();
                loadArticles();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isAdLoaded = true;
                loadArticles();
            }
        });

        // Does nothing when the static flag is already set, so the ad is requested at most until
        // it first loads or fails in the process.
        requestNewInterstitial();

        trackPageView("À Lire");

        mRcHelper = new RestClientHelper(this);

        mDrawShadowFrameLayout = (DrawShadowFrameLayout) findViewById(R.id.draw_shadow_frame);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // The header bar is hidden and shown with action bar auto-hide, and its visibility decides
        // the top clearance computed in updateFragContentTopClearance.
        registerHideableHeaderView(findViewById(R.id.headerbar));

        // Zero animation resources turn off the transition into this screen.
        overridePendingTransition(0, 0);

        // Check device for Google Play Services
        if (checkPlayServices()) {
            // Start IntentService to register this device with GCM
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    public SlidingTabLayout getSlidingTabLayout() {
        return mSlidingTabLayout;
    }

    /**
     * Turns on the refreshing indicator while the ad loads; in this class it is turned off only by
     * a bus sync event in onSyncStateChanged.
     */
    private void requestNewInterstitial() {
        if (!isAdLoaded) {
            onRefreshingStateChanged(true);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Returns true only on SUCCESS. A user-recoverable error shows the Play Services dialog with
     * request code 9000, and any other error shows a short toast; both return false, so GCM
     * registration is skipped.
     */
    private boolean checkPlayServices() {
        boolean result = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Toast.makeText(this, "Les services Google ne sont pas supporté par votre mobile.", Toast.LENGTH_SHORT).show();
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus events are received only between onResume and onPause. The loadArticles call also
        // lets a new instance load at once when the ad gate was already opened earlier in the
        // process.
        SenewebApplication.bus.register(this);
        loadArticles();
    }

    /**
     * A load posted on the bus has ended, succeeded or failed: the refresh is over.
     */
    @Subscribe
    public void onSyncStateChanged(RestClientHelper.SyncState state) {
        // SYNC_START is ignored, so the indicator stays on while a load is still running.
        if (state != RestClientHelper.SyncState.SYNC_START) {
            isRefreshing = false;
            onRefreshingStateChanged(false);
        }
    }

    @Subscribe
    public void onSyncInfoChanged(RestClientHelper.SyncInfo info) {
        // Forwards the state carried in the info event to the same handling as a plain state
        // event.
        onSyncStateChanged(info.mState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * There are three cases. With the gate closed nothing happens and the progress bar stays. With
     * the gate open and no adapters, progress is hidden and cached categories are used if there
     * are any; otherwise they are fetched with this activity as the listener. With adapters
     * already built, progress is only hidden, so resuming does not rebuild the pager.
     */
    private void loadArticles() {
        if (mArticleAdapters == null && isAdLoaded) {
            mProgress.setVisibility(View.GONE);
            if (iDataManager.getCategories() != null && iDataManager.getCategories().size() > 0) {
                onCategoryResponse(iDataManager.getCategories());
            } else {
                mRcHelper.getCategoryDataAsync(this);
            }
        } else if (isAdLoaded) {
            mProgress.setVisibility(View.GONE);
        }
    }

    private void setSlidingTabLayoutContentDescriptions() {
        // Needs mViewPagerAdapter, which initializeArticlePager sets just before calling this.
        for (int i = 0; i < mArticleAdapters.length; ++i) {
            mSlidingTabLayout.setContentDescription(i, getString(R.string.sliding_tabs_layout_format, getCategoryName(i)));
        }
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Returns whether the chosen page's list can still scroll up (direction -1). While it can,
        // a downward pull scrolls the list instead of starting a swipe refresh.
        for (ArticleListFragment fragment : mArticleListFragments) {
            // Below API 15 the first fragment is used; otherwise the visible one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || fragment.getUserVisibleHint()) {
                return ViewCompat.canScrollVertically(fragment.getListView(), -1);
            }
        }
        // No fragments were found.  Assume no scroll.
        return false;
    }

    @Override
    protected void requestDataRefresh() {
        super.requestDataRefresh();

        if (!isRefreshing) {
            isRefreshing = true;

            // If we have fragments, reload the articles of the current page.
            // Note: mViewPager is used to check whether we have (or can have) fragments
            // at all.
            if (mViewPager != null) {
                // Page 0 is the headline tab and has its own load call. Other pages reload their
                // category from offset 0 and reset the endless-scroll page counter, so load-more
                // starts again from the first page.
                int currentPos = mViewPager.getCurrentItem();
                if (currentPos != 0) {
                    mRcHelper.getArticleDataAsync(mArticleAdapters[currentPos],
                            mCategoryList.get(currentPos), 0, currentPos);
                    ((MultiActionScrollListener) ((ArticleListFragment) getCurrentFragment())
                            .getScrollListener()).getEndlessScrollListener().resetCurrentPage();
                } else {
                    mRcHelper.getActuArticleDataAsync(mArticleAdapters[currentPos], 0);
                }
            } else {
                // We don't have fragments. This means we need to try loading the categories
                // list again.
                mRcHelper.getCategoryDataAsync(this);
            }
        }
    }

    /**
     * For each page, cached articles from DataManager go straight into its adapter; an empty or
     * missing cache starts a network load at offset 0 into that adapter instead. Needs
     * mCategoryList and mArticleAdapters of equal length, as set by onCategoryResponse.
     */
    protected void updateData() {
        for (int i = 0; i < mCategoryList.size(); ++i) {
            if (i != 0) {
                ArrayList<Article> articleList = iDataManager.getAllArticleByCategory(mCategoryList.get(i).id);
                if (articleList != null && articleList.size() > 0) {
                    mArticleAdapters[i].updateItems(articleList);
                } else {
                    mRcHelper.getArticleDataAsync(mArticleAdapters[i],
                            mCategoryList.get(i), 0, i);
                }
            } else {
                ArrayList<Article> articleList = iDataManager.getActuArticles();
                if (articleList != null && articleList.size() > 0) {
                    mArticleAdapters[i].updateItems(articleList);
                } else {
                    mRcHelper.getActuArticleDataAsync(mArticleAdapters[i], 0);
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Converts 2dp to pixels as the first progress bar offset; updateFragContentTopClearance
        // replaces it once a fragment view exists.
        setProgressBarTopWhenActionBarShown((int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        SenewebApplication.bus.unregister(this);
    }

    @Override
    protected void onStop() {
        active = false;
        super.onStop();
    }


    private String getCategoryName(int position) {
        return mViewPagerAdapter.getPageTitle(position).toString();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search) {
            requestDataRefresh();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onFragmentViewCreated(ArticleListFragment fragment) {

        // The index OurViewPagerAdapter stored in the arguments; it keys both the auto-hide
        // scroller and the adapter chosen for this list.
        int position = fragment.getArguments().getInt("com.norlelin.paladin.seneweb.ARG_CATEGORY_INDEX");
        if (position != 0) {
            // The base class returns the scroll listener that drives action bar auto-hide for this
            // list, keyed by page position; the inflated footer shows a loading bar below the
            // articles.
            fragment.setListViewScrollListener(enableActionBarAutoHide(fragment.getListView(), position, true));

            // Inflate your custom layout into a view
            View loadingView = getLayoutInflater().inflate(R.layout.loading_bar, null, false);
            fragment.setFooterView(loadingView);
        } else {
            fragment.setListViewScrollListener(enableActionBarAutoHide(fragment.getListView(), position, true));
            // Inflate your custom layout into a view
            View loadingView = getLayoutInflater().inflate(R.layout.loading_bar, null, false);
            fragment.setFooterView(loadingView);
        }
        updateFragContentTopClearance(fragment);
        // Without adapters the categories are still missing, so this view triggers a category
        // fetch instead of getting an adapter.
        if (mArticleAdapters == null) {
            mRcHelper.getCategoryDataAsync(this);
        } else {
            fragment.setListAdapter(mArticleAdapters[position]);
        }

        // Article taps go to onItemClick, which opens the details screen.
        fragment.getListView().setOnItemClickListener(this);
    }

    @Override
    protected boolean isActionBarAutoHideBoundToMultipleTabs() {
        return isMultipleTabs;
    }

    @Override
    protected int getCurrentScrollerId() {
        // -1 means no pager has been built yet.
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }

    private Fragment getCurrentFragment() {
        // Returns null when no fragment is attached yet.
        return mArticleListFragments.size() > 0 ? mArticleListFragments.get(mViewPager.getCurrentItem()) : null;
    }

    @Override
    protected void requestLoadMoreData(int loadPage) {
        super.requestLoadMoreData(loadPage);
        // The load offset is loadPage times the list size resource; with a size of 20, loadPage 2
        // asks for articles starting at 40. The fragment also records loadPage as its last loaded
        // page.
        int currentPos = mViewPager.getCurrentItem();
        ((ArticleListFragment) getCurrentFragment()).setLastLoadedPage(loadPage);
        if (currentPos != 0) {
            mRcHelper.getArticleDataAsync(mArticleAdapters[currentPos],
                    mCategoryList.get(currentPos), getResources().getInteger(R.integer.articles_list_count) * loadPage, currentPos);
        } else {
            mRcHelper.getActuArticleDataAsync(mArticleAdapters[currentPos], getResources().getInteger(R.integer.articles_list_count) * loadPage);
        }
    }

    @Override
    protected void onActionBarAutoShowOrHide(boolean hideOrShow) {
        super.onActionBarAutoShowOrHide(hideOrShow);
        LogUtils.LOGD(TAG, "Action Bar AutoShowOrHide");
        // Show/hide the shadow below the Action Bar in concert with hiding the header bar.
         mDrawShadowFrameLayout.setShadowVisible(hideOrShow, hideOrShow);
        // Recomputes the clearance because the header bar's visibility may have just changed.
        updateFragContentTopClearance(mArticleListFragments.get(mViewPager.getCurrentItem()));
    }

    /**
     * Example: with a 56px action bar and 48px tabs, a visible header gives a clearance of 104,
     * used for the progress bar and the shadow, and the fragment gets 104 plus the margin. A
     * hidden or missing header gives 0 plus the margin.
     */
    private void updateFragContentTopClearance(ArticleListFragment fragment) {
        // Set the top clearance of the fragment content.
        int actionBarSize = UIUtils.calculateActionBarSize(this);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.sliding_tab_base_size);
        View headerBar = findViewById(R.id.headerbar);
        boolean isSpecialHeader = headerBar != null && headerBar.getVisibility() == View.VISIBLE;

        int topBottomPadding = getResources()
                .getDimensionPixelSize(R.dimen.collection_single_column_view_margin);
        // The action bar and the tabs are only cleared while the header bar is shown.
        int clearance = isSpecialHeader ? (actionBarSize + headerHeight) : 0;
        setProgressBarTopWhenActionBarShown(clearance);
        mDrawShadowFrameLayout.setShadowTopOffset(clearance);
        fragment.setContentTopCleareance(clearance + topBottomPadding);
    }

    @Override
    public void onFragmentAttached(ArticleListFragment fragment) {
        // Attachment order decides the index that page lookups use later.
        mArticleListFragments.add(fragment);
    }

    @Override
    public void onFragmentDetached(ArticleListFragment fragment) {
        mArticleListFragments.remove(fragment);
    }

    @Override
    public void onFragmentResumed(ArticleListFragment fragment) {
    }

    @Override
    public ArticleListFragment.EmptyViewRes getEmptyViewRes(RestClientHelper.SyncState syncState) {
        ArticleListFragment.EmptyViewRes emptyViewRes = new ArticleListFragment.EmptyViewRes();
        switch (syncState) {
            case SYNC_FAILED:
                emptyViewRes.iconRes = R.drawable.ic_empty_no_connection;
                emptyViewRes.messageRes = R.string.empty_articles_list_messge_sync_failed;
                break;
            case SYNC_SUCCEED:
                emptyViewRes.iconRes = R.drawable.ic_empty_list;
                emptyViewRes.messageRes = R.string.empty_articles_list_messge_empty;
                break;
            default:
                break;
        }
        return emptyViewRes;
    }

    @Override
    public void onCategoryResponse(ArrayList<Category> list) {
        mEmptyCategoryView.setVisibility(View.GONE);
        Category actuCategory = new Category();
        actuCategory.category = "À la une";
        actuCategory.id = "-1";
        if (!list.contains(actuCategory)) {
            list.add(0, actuCategory);
            iDataManager.addCategory(0, actuCategory);
            if (mInterstitialAd.isLoaded()) {
                showAd();
            }
        }
        mCategoryList = list;
        isMultipleTabs = true;
        mArticleAdapters = new ArticleListAdapter[list.size()];
        initializeArticlePager();
    }

    /**
     * Sets the gate even when the ad is not displayed, so articles still load while the activity
     * is stopped.
     */
    private void showAd() {
        isAdLoaded = true;
        if (active) mInterstitialAd.show();
    }

    private void initializeArticlePager() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps every page alive, so each fragment keeps its list and adapter while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(mArticleAdapters.length);
        for (int i = 0; i < mArticleAdapters.length; ++i) {
            mArticleAdapters[i] = new ArticleListAdapter(this, getLUtils());
        }
        mViewPagerAdapter = new OurViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // Set custom_category_tab.xml as the custom view to use for the SlidingTabsLayout tabs.
        mSlidingTabLayout.setCustomTabView(R.layout.custom_category_tab, android.R.id.text1);
        setSlidingTabLayoutContentDescriptions();

        // Color of the selected tab indicator.
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator));
        mSlidingTabLayout.setOnTabReselectedListener(this);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Any swipe between pages brings back an auto-hidden action bar.
                    resetActionBarAutoHide();
                }

                @Override
                public void onPageSelected(int position) {

                    // announceForAccessibility needs API 16, and the auto-hide reset sits inside
                    // the same check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mSlidingTabLayout.announceForAccessibility(getString(R.string.a11y_fragment_selected, getCategoryName(position)));
                        resetActionBarAutoHide();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // Swipe refresh is allowed only while the pager is idle, so a sideways swipe
                    // cannot start a pull-to-refresh.
                    enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                }
            });
        }
        isCategoryLoaded = true;
        // Runs only after all adapters exist, because updateData writes into each of them.
        updateData();
    }

    @Override
    public void onCategoryError(String errorMessage) {
        isMultipleTabs = false;
        int actionBarSize = UIUtils.calculateActionBarSize(this);
        View headerBar = findViewById(R.id.headerbar);
        boolean isSpecialHeader = headerBar != null && headerBar.getVisibility() == View.VISIBLE;
        setProgressBarTopWhenActionBarShown(isSpecialHeader ? actionBarSize : 0);
        enableDisableSwipeRefresh(false);
        mEmptyCategoryView.setVisibility(View.VISIBLE);
        setupCategoryEmptyView(R.string.empty_category_list_messge_sync_failed);
    }

    public void setupCategoryEmptyView(int msgRes) {
        // Must match the word in the message resource exactly for the retry link to appear.
        String retryText = "Réessayer";
        String message = getString(msgRes);

        // The text from the retry word to the end triggers a refresh.
        int index = message.indexOf(retryText, 0);
        if (index != -1) {
            Spannable spannable = new SpannableString(message);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    requestDataRefresh();
                }
            }, index, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_green)), index, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod passes touches to the ClickableSpan; without it the span cannot
            // be tapped.
            mEmptyCategoryView.setMovementMethod(LinkMovementMethod.getInstance());
            mEmptyCategoryView.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            // Without the retry word, the message is plain text that cannot be tapped.
            mEmptyCategoryView.setText(message);
        }
    }

    @Override
    public void onTabReselected(int position) {
        // Scrolls the reselected tab's list back to the top.
        mArticleListFragments.get(position).getListView().smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Article article = (Article) parent.getAdapter().getItem(position);
        // A null item is ignored and nothing opens.
        if (article != null) {
            // Both branches pass the article id and category; page 0 also sets EXTRA_A_LA_UNE, so
            // the details screen can tell the article came from the headline tab.
            if (getCurrentScrollerId() != 0) {
                Intent intent = new Intent(ToReadActivity.this, ArticleDetailsActivity.class);

                intent.putExtra("EXTRA_ARTICLE_ID", article.id);
                intent.putExtra("CATEGORY_ID", article.category);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ToReadActivity.this, ArticleDetailsActivity.class);
                intent.putExtra("EXTRA_ARTICLE_ID", article.id);
                intent.putExtra("CATEGORY_ID", article.category);
                intent.putExtra("EXTRA_A_LA_UNE", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Makes one ArticleListFragment per category. The index stored in its arguments is read back
     * in onFragmentViewCreated to pick the adapter, and the title and color come from the same
     * category entry.
     */
    private class OurViewPagerAdapter extends FragmentPagerAdapter {

        public OurViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.LOGD(TAG, "Creating fragment #" + position);
            ArticleListFragment frag = new ArticleListFragment();
            final Bundle args = new Bundle();
            args.putInt("com.norlelin.paladin.seneweb.ARG_CATEGORY_INDEX", position);
            args.putString("arg_category_title", getPageTitle(position).toString());
            args.putString("arg_category_color", mCategoryList.get(position).color);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position).category;
        }
    }
}
