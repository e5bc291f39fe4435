/*
 * Shows the user's saved articles and blogs in two swipeable tabs, each an ArticleListFragment
 * filled from DataManager's favorites. The pager adapter creates each fragment with only a
 * position argument. The fragment then calls back into the activity on attach, view creation,
 * resume and detach, and the activity uses that position to choose the adapter, the empty view and
 * the click target. Attached fragments are kept in a list that swipe-refresh and tab reselection
 * consult. onFragmentResumed uses the adapter that onFragmentViewCreated created for the same
 * position, so it expects that call to have come first.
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
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.ui.widget.DrawShadowFrameLayout;
import com.norlelin.paladin.seneweb.ui.widget.SlidingTabLayout;
import com.norlelin.paladin.seneweb.utils.LUtils;
import com.norlelin.paladin.seneweb.utils.UIUtils;

import java.util.ArrayList;

public class FavoriteActivity extends BaseActivity
        implements ArticleListFragment.Listener, SlidingTabLayout.OnTabReselectedListener{
	
	private DrawShadowFrameLayout mDrawShadowFrameLayout;
	
	public DataManager iArticleManager;
	
	private SlidingTabLayout mSlidingTabLayout = null;
	private ViewPager mViewPager;
	private FavoritePagerAdapter mPagerAdapter;
	private ArticleListAdapter mArticleAdapter;
	private BlogListAdapter mBlogAdapter;
	/**
	 * Fragments currently attached. They are added in onFragmentAttached and removed in
	 * onFragmentDetached, so list order follows attach order, not tab position.
	 */
	private ArrayList<ArticleListFragment> mArticleListFragments = 
			new ArrayList<ArticleListFragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		
		iArticleManager = DataManager.getInstance();
		
		trackPageView("Ma liste");
		
		mDrawShadowFrameLayout = 
				(DrawShadowFrameLayout) findViewById(R.id.main_content);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTabLayout.setCustomTabView(R.layout.tabitem, android.R.id.text1);
		mSlidingTabLayout.setSelectedIndicatorColors(
				getResources().getColor(R.color.orange));
		mSlidingTabLayout.setOnTabReselectedListener(this);
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setViewPager(mViewPager);
		// Any horizontal scroll resets the action bar auto-hide. Swipe refresh is allowed only
		// while the pager is idle, so a sideways drag cannot also start a refresh.
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				resetActionBarAutoHide();
			}
			@Override
			public void onPageSelected(int position) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					resetActionBarAutoHide();
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
			}
		});
		registerHideableHeaderView(findViewById(R.id.headerbar));
		
        // Disable the activity transition animation.
        overridePendingTransition(0,0);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		Toolbar toolbar = getActionBarToolbar();
		toolbar.setTitle("Ma liste");
	}
	
	@Override
	public boolean canSwipeRefreshChildScrollUp() {
		// Below ICS MR1 the first attached fragment is used whatever its visibility. From that
		// level on, the first one with the user-visible hint is used. canScrollVertically(-1) is
		// true while its list is not at the top. If no fragment matches, it returns false.
		for (ArticleListFragment fragment : mArticleListFragments) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                    || fragment.getUserVisibleHint()) {
                return ViewCompat.canScrollVertically(fragment.getListView(), -1);
            }
		}
		return false;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
	 * when a position has none yet. There are two pages: 0 for articles, 1 for blogs.
	 */
	private class FavoritePagerAdapter extends FragmentPagerAdapter {

		public FavoritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ArticleListFragment fragment = new ArticleListFragment();
            Bundle args = new Bundle();
            // This position is the only thing the activity callbacks use to tell which tab a
            // fragment serves.
            args.putInt("ARG_POSITION", position);
            fragment.setArguments(args);
            return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 is titled "Blogs".
            return (position == 0) ? "Articles" : "Blogs";
        }
		
	}
	
	@Override
	public void onFragmentViewCreated(ArticleListFragment fragment) {
		// Only positions 0 and 1 get an adapter, empty view and click listener. Any other value
		// leaves the fragment untouched apart from its top clearance.
		final int pos = fragment.getArguments().getInt("ARG_POSITION");
		
		updateFragContentTopClearance(fragment);
		
		if (pos == 0) {
			mArticleAdapter = new ArticleListAdapter(this, LUtils.getInstance(this));
			fragment.setListAdapter(mArticleAdapter);
			fragment.setupEmptyView(R.drawable.ic_empty_news, R.string.empty_favorite);
			fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The tapped item is cast to Article. Its id is sent with a flag marking that
					// the details screen was opened from the favorites list.
					Article article = (Article) parent.getAdapter().getItem(position);
					Intent intent = new Intent(FavoriteActivity.this, 
							ArticleDetailsActivity.class);
					intent.putExtra("EXTRA_ARTICLE_ID", article.id);
					intent.putExtra("EXTRA_IS_FAVORITE_LIST", true);
					startActivity(intent);
				}
			});
		} else if (pos == 1) {
			mBlogAdapter = new BlogListAdapter(this);
			fragment.setListAdapter(mBlogAdapter);
			fragment.setupEmptyView(R.drawable.ic_empty_news, R.string.empty_blog);
			fragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Blogs open the same details activity, but under a different id key and with
					// IS_BLOG_ARTICLE set so it can tell the two kinds apart.
					Blog blog = (Blog) parent.getAdapter().getItem(position);
					Intent intent = new Intent(FavoriteActivity.this, 
							ArticleDetailsActivity.class);
					intent.putExtra("EXTRA_BLOG_ID", blog.id);
					intent.putExtra("EXTRA_IS_FAVORITE_LIST", true);
					intent.putExtra("IS_BLOG_ARTICLE", true);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Leaves room above the list for both the header bar and the tab strip. For example, with a 56
	 * px action bar, a 48 px tab bar and 8 px padding, the shadow offset is 104 and the list
	 * clearance is 112. A hidden or absent header bar drops the first part to 0, leaving only the
	 * padding.
	 */
	private void updateFragContentTopClearance(final ArticleListFragment fragment) {
        final int actionBarSize = UIUtils.calculateActionBarSize(this);
        final int slidingTabBarSize = getResources().getDimensionPixelSize(R.dimen.sliding_tab_bar_size);

        final View headerBar = findViewById(R.id.headerbar);
        boolean headerBarIsVisible = headerBar != null && headerBar.getVisibility() == View.VISIBLE;

        // Calculate top clearance for top-most floating layers (tab-bar, headerbar).
        int  topClearance = headerBarIsVisible ? actionBarSize + slidingTabBarSize : 0;
        // Calculate top padding for content listview.
        final int stdPadding = getResources().getDimensionPixelSize(R.dimen.collection_view_trackgrid_padding);

        setProgressBarTopWhenActionBarShown(topClearance);
        // Update shadow top offset for drawShadowFrameLayout.
        mDrawShadowFrameLayout.setShadowTopOffset(topClearance);
        // Update top clearance for top-most floating layers display above content.
        fragment.setContentTopCleareance(topClearance + stdPadding);
    }
	
	@Override
	public void onFragmentAttached(ArticleListFragment fragment) {
		// Registered here rather than in getItem, so the list also holds fragments the
		// FragmentManager restores on its own.
		mArticleListFragments.add(fragment);
	}
	
	@Override
	public void onFragmentDetached(ArticleListFragment fragment) {
		mArticleListFragments.remove(fragment);
	}
	
	@Override
    public void onFragmentResumed(final ArticleListFragment fragment) {
        final int pos = fragment.getArguments().getInt("ARG_POSITION");
        
        if (pos == 0) {
        	// Both adapters are refilled from DataManager on every resume, so each list shows the
        	// favorites stored at that moment.
        	mArticleAdapter.updateItems(iArticleManager.getFavoriteArticles());
        } else if (pos == 1) {
        	mBlogAdapter.updateItems(iArticleManager.getFavoriteBlogs());
        }
    }
	
	@Override
	public ArticleListFragment.EmptyViewRes getEmptyViewRes(RestClientHelper.SyncState state) {
		// DO NOTHING
		return null;
	}

	@Override
	public void onTabReselected(int position) {
		// Indexes the attached list by tab position, which matches only while fragments were
		// attached in tab order.
		mArticleListFragments.get(position).getListView().smoothScrollToPosition(0);
	}
	
	@Override
	protected int getSelfNavDrawerItem() {
		return 1;
	}
}
