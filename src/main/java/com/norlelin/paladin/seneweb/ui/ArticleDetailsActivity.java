/*
 * Shows a list of articles or blogs in a ViewPager, one item per page, opened at the item the
 * launching Intent names. onCreate reads the extras, loads that item and its list from the
 * DataManager singleton, finds the item's index, and builds the adapter and pager. On the
 * notification path it instead requests the article over REST and waits for the SyncInfo event on
 * the application bus. Each page fragment calls back onFragmentViewCreated, which fills it from
 * the list and starts the related-article and comment requests. Favorite add and remove run
 * database writes on AsyncTasks, then update the DataManager and refresh the current page's menu.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.ui.widget.DrawShadowFrameLayout;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.norlelin.paladin.seneweb.utils.SmartFragmentStatePagerAdapter;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * An Activity to show the details of an article. Hosts a {@link com.norlelin.paladin.seneweb.ui.ArticleDetailsFragment}.
 */
public class ArticleDetailsActivity extends BaseActivity implements ArticleDetailsFragment.Listener {

    private static final String TAG = LogUtils.makeLogTag(ArticleDetailsActivity.class);

    // All fragments that are present on the view
    private ArrayList<ArticleDetailsFragment> mArticleDetailsFragments = new ArrayList<ArticleDetailsFragment>();

    /**
     * Filled by getExtras from the launching Intent. An extra that is absent leaves its field null
     * or false.
     */
    private String extraCategoryId;
    private String extraArticleId;
    private String extraBlogId;
    private boolean extraIsFavoriteList;
    private boolean extraIsALaUne;
    /**
     * The item the pager opens on. It is only used to look up its index in mArticleList or
     * mBlogList.
     */
    private Article mArticle;
    private Blog mBlog;
    /**
     * Index of the opening item in its list, or -1 when it was not found. Passed to setCurrentItem
     * by showPager.
     */
    private int articlePos;
    /**
     * Decides which list the adapter pages over and which UI method fills each fragment.
     */
    private boolean isBlog;
    private DrawShadowFrameLayout mDrawShadowFrameLayout;
    private RestClientHelper mRcHelper;
    private ViewPager mViewPager;
    private ArticlePagerAdapter mArticlePagerAdapter;
    /**
     * Only one of these two lists is filled, according to isBlog. The adapter and
     * onFragmentViewCreated read it by page index.
     */
    private ArrayList<Article> mArticleList;
    private ArrayList<Blog> mBlogList;
    private ProgressBar mArticleLoadProgress;
    /**
     * True when launched from a notification. The article then comes from an async request, and
     * the DataManager article data is cleared on back or up.
     */
    private boolean isNotif;
    public DataManager iArticleManager;
    /**
     * Keeps bus register and unregister calls paired across onCreate, onResume and onPause, so
     * onResume skips registering right after onCreate.
     */
    private boolean isRegistered;

    @Override
    protected int getSelfNavDrawerItem() {
        return -3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        iArticleManager = DataManager.getInstance();
        // Registered before getArticleAsync is started below, so onArticleLoaded is already
        // subscribed when that request runs.
        SenewebApplication.bus.register(this);
        isRegistered = true;

        mArticleLoadProgress = (ProgressBar)findViewById(R.id.load_progress_bar);
        // Must run before the branches below, which read every extra field it sets.
        getExtras();


        registerHideableHeaderView(findViewById(R.id.detail_header_bar));

        mDrawShadowFrameLayout = (DrawShadowFrameLayout) findViewById(
                R.id.main_draw_shadow_fl);

        mRcHelper = new RestClientHelper(this);
        // Stays -1 on the notification path until onArticleLoaded finds the article.
        articlePos = -1;
        // From a notification, the article is only fetched asynchronously. No adapter or pager is
        // set up here; onArticleLoaded sets both up once the article has arrived.
        if(isNotif) {
            LogUtils.LOGD(TAG, "Is called from a notif");
            mArticleLoadProgress.setVisibility(View.VISIBLE);
            mRcHelper.getArticleAsync(extraArticleId);
        } else {
            // Picks the data source from the flags. For example, an article extra with no favorite
            // or "à la une" flag reads getArticle(categoryId, articleId) and that category's full
            // list. The "à la une" flag uses the actu lists, and the favorite flag uses the
            // favorites.
            if (!isBlog) {
                if (!extraIsFavoriteList) {
                    if(!extraIsALaUne) {
                        mArticle = iArticleManager.getArticle(extraCategoryId, extraArticleId);
                        mArticleList = iArticleManager.getAllArticleByCategory(extraCategoryId);
                    } else {
                        mArticle = iArticleManager.getActuArticle(extraArticleId);
                        mArticleList = iArticleManager.getActuArticles();
                    }

                    // The page index comes from matching the item's id against the loaded list. If
                    // it is not there, no adapter is created and the pager is not shown.
                    articlePos = getArticlePositionInArticleList(mArticle.id);
                    if (articlePos != -1) {
                        mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
                    }
                } else {
                    mArticle = iArticleManager.getFavoriteArticle(extraArticleId);
                    mArticleList = iArticleManager.getFavoriteArticles();

                    articlePos = getArticlePositionInArticleList(mArticle.id);
                    if (articlePos != -1) {
                        mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
                    }

                }

                trackPageView("Article Page Title = " + mArticle.title);
            } else {

                // Blogs are looked up by extraBlogId alone. The category extra plays no part here.
                if (!extraIsFavoriteList) {
                    mBlog = iArticleManager.getBlog(extraBlogId);
                    mBlogList = iArticleManager.getAllBlogs();
                    articlePos = getBlogPositionInBlogList(mBlog.id);
                    if (articlePos != -1) {
                        mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
                    }
                } else {
                    mBlog = iArticleManager.getFavoriteBlog(extraBlogId);
                    mBlogList = iArticleManager.getFavoriteBlogs();

                    articlePos = getBlogPositionInBlogList(mBlog.id);
                    if (articlePos != -1) {
                        mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
                    }

                }
                trackPageView("Blog Page Title = " + mBlog.blog_title);
            }

            // The adapter is null when the item's id was not in its list, so showPager is skipped.
            if(mArticlePagerAdapter!=null) {
                showPager();
            }
        }
    }

    /**
     * setCurrentItem follows setAdapter because the pager needs the adapter's count to select a
     * page.
     */
    private void showPager() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mArticlePagerAdapter);
        // Keeps two pages on each side of the current one alive, so their fragments stay created
        // while the user swipes nearby.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(articlePos);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!isRegistered) {
            SenewebApplication.bus.register(this);
            isRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering when paused means bus events such as onArticleLoaded are only handled
        // while the activity is in the foreground.
        if(isRegistered) {
            SenewebApplication.bus.unregister(this);
            isRegistered = false;
        }

        super.onPause();
    }

    /**
     * On the notification path, shows the article once getArticleAsync has stored it, as the
     * "À la une" path does.
     */
    @Subscribe
    public void onArticleLoaded(RestClientHelper.SyncInfo info) {
        // Acts once, on the notification path only. The null-adapter check ignores later events,
        // and only a successful result for the article_request URL counts. The fetched article is
        // read back from the actu store, the same place the "à la une" path reads from.
        if (isNotif && mArticlePagerAdapter == null && info.mState == RestClientHelper.SyncState.SYNC_SUCCEED
                && getString(R.string.article_request).equals(info.mUrl)) {
            mArticleLoadProgress.setVisibility(View.GONE);
            mArticle = iArticleManager.getActuArticle(extraArticleId);
            mArticleList = iArticleManager.getActuArticles();
            articlePos = getArticlePositionInArticleList(mArticle.id);
            mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
            showPager();
        }
    }

    /**
     * Linear search by id that returns the first match. It gives -1 for a null or empty list or
     * when nothing matches. Example: ids ["5", "9"] and blogId "9" return 1.
     */
    private int getBlogPositionInBlogList(String blogId) {

        if(mBlogList != null &&mBlogList.size() > 0) {
            for (int i = 0; i < mBlogList.size(); i++) {
                if(mBlogList.get(i).id.equals(blogId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search as getBlogPositionInBlogList, over mArticleList.
     */
    private int getArticlePositionInArticleList(String articleId) {

        if(mArticleList != null &&mArticleList.size() > 0) {
            for (int i = 0; i < mArticleList.size(); i++) {
                if(mArticleList.get(i).id.equals(articleId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * IS_BLOG_ARTICLE, EXTRA_A_LA_UNE and IS_NOTIF set their flag by presence alone, whatever
     * value they carry. EXTRA_IS_FAVORITE_LIST uses its boolean value, defaulting to false.
     */
    private void getExtras() {
        if(getIntent().hasExtra("CATEGORY_ID")) {
            this.extraCategoryId = getIntent().getStringExtra("CATEGORY_ID");
        }

        if(getIntent().hasExtra("EXTRA_ARTICLE_ID")) {
            this.extraArticleId = getIntent().getStringExtra("EXTRA_ARTICLE_ID");
        }

        if(getIntent().hasExtra("IS_BLOG_ARTICLE")) {
            this.isBlog = true;
        }

        if(getIntent().hasExtra("EXTRA_BLOG_ID")) {
            this.extraBlogId = getIntent().getStringExtra("EXTRA_BLOG_ID");
        }

        if(getIntent().hasExtra("EXTRA_IS_FAVORITE_LIST")) {
            this.extraIsFavoriteList = getIntent().getBooleanExtra("EXTRA_IS_FAVORITE_LIST", false);
        }

        if(getIntent().hasExtra("EXTRA_A_LA_UNE")) {

            this.extraIsALaUne = true;
        }

        if(getIntent().hasExtra("IS_NOTIF")) {
            this.isNotif = true;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up_caret);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Data loaded for a notification is cleared before leaving, as onBackPressed does.
                if (isNotif) {
                    iArticleManager.clearAllArticlesData();
                }

                final Intent coreIntent = getSupportParentActivityIntent();
                // shouldUpRecreateTask is true when this activity is not running in its parent's
                // task, as when opened from a notification. In that case a new back stack is built
                // with the parent, and otherwise the activity navigates up within the existing
                // task.
                if(NavUtils.shouldUpRecreateTask(ArticleDetailsActivity.this, coreIntent)) {
                    LogUtils.LOGD(TAG, "Recreate task");
                    TaskStackBuilder.create(ArticleDetailsActivity.this)
                            .addNextIntentWithParentStack(coreIntent).startActivities();
                } else {
                    LogUtils.LOGD(TAG, "NavigateUp");
                    NavUtils.navigateUpTo(ArticleDetailsActivity.this, coreIntent);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        if(isNotif) {
            iArticleManager.clearAllArticlesData();
        }

        super.onBackPressed();
    }

    /**
     * Builds one ArticleDetailsFragment per list index. Each carries its index and the blog flag
     * as arguments, and for articles also the video flags. The fragment's content is filled later,
     * in onFragmentViewCreated.
     */
    public class ArticlePagerAdapter extends SmartFragmentStatePagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            LogUtils.LOGD(TAG, "#Creating article fragment " + i);
            final ArticleDetailsFragment frag = new ArticleDetailsFragment();
            final Bundle args = new Bundle();
            args.putInt("ARG_ARTICLE_INDEX", i);
            args.putBoolean("ARG_IS_BLOG", isBlog);
            if(!isBlog) {
                // equals is called on IsVideoInSide and video_type, so each article in the list
                // needs both set. Example: IsVideoInSide "yes" gives ARG_IS_VIDEO true, and
                // video_type "youtube" gives 0 while any other type gives 1.
                LogUtils.LOGD(TAG, "IsVideoInSide = " + mArticleList.get(i).IsVideoInSide);
                args.putBoolean("ARG_IS_VIDEO",
                        mArticleList.get(i).IsVideoInSide.equals("yes"));
                LogUtils.LOGD(TAG, "videoId = " + mArticleList.get(i).video_id);
                args.putString("ARG_VIDEO_ID",
                        mArticleList.get(i).video_id);
                LogUtils.LOGD(TAG, "video_type = " + mArticleList.get(i).video_type);
                args.putInt("ARG_VIDEO_TYPE",
                        mArticleList.get(i).video_type.equals("youtube")?0:1);
            }

            frag.setArguments(args);
            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // The page count follows whichever list isBlog selects.
            return !isBlog?mArticleList.size():mBlogList.size();
        }
    }

    /**
     * Adds a blog to the favorite db
     * @param blog
     */
    public void addBlogToFavs(Blog blog) {
        // The database insert runs off the main thread in AddFavoriteBlogTask.
        new AddFavoriteBlogTask().execute(blog);
    }

    /**
     * Adds an article to the favorite db
     */
    public void addArticleToFavs(Article article) {
        new AddFavoriteArticleTask().execute(article);
    }

    /**
     * Removes an article from the favs db
     * @param article
     */
    public void removeArticleFromFavs(final Article article) {
        // Deletes the favorite_articles rows whose article_id matches the article's id. The count
        // returned decides between the success path (update DataManager, refresh menu, toast) and
        // the error toast.
        new AsyncTask<Article, Void, Integer>() {
            Article mArticle;
            @Override
            protected Integer doInBackground(Article... params) {
                // Kept in a field because onPostExecute, which runs on the main thread, needs the
                // article to update the DataManager.
                mArticle = params[0];
                String selection = "article_id LIKE ? ";
                String[] selectionArgs = {params[0].id};
                return SenewebApplication.getDatabase().getWritableDatabase().delete(
                        "favorite_articles",
                        selection,
                        selectionArgs);
            }

            @Override
            protected void onPostExecute(Integer deletedRows) {
                if(deletedRows>0) {
                    iArticleManager.removeArticleFromFavoris(mArticle);
                    // The current page's fragment rebuilds its options menu so the favorite item
                    // reflects the change.
                    getCurrentFragment().invalidateOptionMenu();
                    Toast.makeText(ArticleDetailsActivity.this,
                            getString(R.string.delete_favorite_success_message),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleDetailsActivity.this,
                            "Oups ! Une erreur s'est produite.",
                            Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(deletedRows);
            }
        }.execute(article);
    }

    /**
     * Removes a blog from the favs db
     * @param blog
     */
    public void removeBlogFromFavs(final Blog blog) {
        new AsyncTask<Blog, Void, Integer>() {
            Blog mBlog;
            @Override
            protected Integer doInBackground(Blog... params) {
                mBlog = params[0];
                // Favorite blogs are matched on their id column, the same column
                // AddFavoriteBlogTask fills from blog.id.
                String selection = "id LIKE ? ";
                String[] selectionArgs = {params[0].id};
                return SenewebApplication.getDatabase().getWritableDatabase().delete(
                        "favorite_blogs",
                        selection,
                        selectionArgs);
            }

            @Override
            protected void onPostExecute(Integer deletedRows) {
                if(deletedRows>0) {
                    iArticleManager.removeBlogFromFavoris(mBlog);
                    getCurrentFragment().invalidateOptionMenu();
                    Toast.makeText(ArticleDetailsActivity.this,
                            getString(R.string.delete_favorite_blogs_success_message),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleDetailsActivity.this,
                            "Oups ! Une erreur s'est produite.",
                            Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(deletedRows);
            }
        }.execute(blog);
    }

    /**
     * Needs both the adapter and the pager, so it cannot be used on the notification path until
     * the article has arrived.
     */
    private ArticleDetailsFragment getCurrentFragment() {
        // Fetches the fragment the adapter holds for the pager's current page.
        return (ArticleDetailsFragment)mArticlePagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

    @Override
    public void onFragmentViewCreated(ArticleDetailsFragment fragment) {
        // The page index comes from the arguments set in ArticlePagerAdapter.getItem. It is -1
        // when that argument is missing, and then the fragment is left unfilled.
        final int articlePos = fragment.getArguments().getInt(
                "ARG_ARTICLE_INDEX", -1);
        if (articlePos != -1) {
            updateFragContentTopClearance(fragment);
            // The page index serves as the scroller id, which matches getCurrentScrollerId
            // returning the pager's current item.
            enableActionBarAutoHide(fragment.getListView(), articlePos, false);

            // Fill the fragment with the item at its position.
            if (!isBlog) {
                Article article = mArticleList.get(articlePos);
                // We get related articles and the latest comments for the article.
                mRcHelper.getRelatedArticleAsync(mArticlePagerAdapter, article.id, fragment);
                mRcHelper.getLastArticleCommentsAsync(article.id, fragment);

                fragment.updateArticleUI(article);

            } else {
                Blog blog = mBlogList.get(articlePos);
                LogUtils.LOGD(TAG, "Blog UI Updated");
                fragment.updateBlogUI(blog);
            }

        }
    }

    private void updateFragContentTopClearance(ArticleDetailsFragment fragment) {
        final int actionBarSize = UIUtils.calculateActionBarSize(this);

        /**
         * The content is only pushed down when the header bar is shown.
         */
        View headerBar = findViewById(R.id.detail_header_bar);
        // A missing header view counts as hidden.
        boolean isHeaderBarHidden = headerBar == null || headerBar.getVisibility() != View.VISIBLE;

        // Example: with the header bar visible and an action bar 56 px tall, the clearance is 56.
        // With the header hidden it is 0. The same value offsets the progress bar, the shadow and
        // the fragment content.
        int clearance = isHeaderBarHidden ? 0 : actionBarSize;

        setProgressBarTopWhenActionBarShown(clearance);
        mDrawShadowFrameLayout.setShadowTopOffset(clearance);
        fragment.setContentTopClearance(clearance);
    }

    @Override
    protected void onActionBarAutoShowOrHide(boolean shown) {
        super.onActionBarAutoShowOrHide(shown);
        // The shadow under the action bar is shown or hidden together with the bar itself.
        mDrawShadowFrameLayout.setShadowVisible(shown, shown);
    }

    /**
     * We bind the hide/show cycle between all the fragments
     */
    @Override
    protected boolean isActionBarAutoHideBoundToMultipleTabs() {
        return true;
    }

    @Override
    protected int getCurrentScrollerId() {
        // 0 when there is no pager, as on the notification path before the article arrives.
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public void onFragmentAttached(ArticleDetailsFragment fragment) {
        // mArticleDetailsFragments follows fragment attach and detach, so it holds the fragments
        // currently attached.
        mArticleDetailsFragments.add(fragment);
    }

    @Override
    public void onFragmentDetached(ArticleDetailsFragment fragment) {
        mArticleDetailsFragments.remove(fragment);
    }

    private class AddFavoriteBlogTask extends AsyncTask<Blog, Void, Long> {
        Blog mBlog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Blog... params) {
            mBlog = params[0];
            ContentValues values = new ContentValues();
            values.put("blog_id", params[0].blog_id);
            values.put("blog_article_content", params[0].blog_article_content);
            values.put("blog_article_description", params[0].blog_article_description);
            values.put("blog_article_article", params[0].blog_article_title);
            values.put("blog_article_url", params[0].blog_article_url);
            values.put("blog_title", params[0].blog_title);
            values.put("blog_url", params[0].blog_url);
            values.put("blogger_thumb", params[0].blogger_thumb);
            values.put("blogger_full_path_thumb", params[0].blogger_full_path_thumb);
            values.put("thumb_full_path", params[0].thumb_full_path);
            values.put("created_at", params[0].created_at);
            values.put("id", params[0].id);
            values.put("created_time", params[0].created_time);
            values.put("thumb", params[0].thumb);
            values.put("age_post", params[0].age_post);

            return SenewebApplication.getDatabase().getWritableDatabase().insert(
                    "favorite_blogs",null, values);
        }

        @Override
        protected void onPostExecute(Long rowId) {
            // On a failed insert (-1), neither the DataManager, the menu nor a toast is updated.
            if(rowId != -1) {
                iArticleManager.addBlogToFavoris(mBlog);

                /**
                 * We invalidate the menu to update the menu with the item
                 */
                getCurrentFragment().invalidateOptionMenu();

                Toast.makeText(ArticleDetailsActivity.this,
                        getString(R.string.add_favorite_blogs_success_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AddFavoriteArticleTask extends AsyncTask<Article, Void, Long> {

        Article mArticle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Article... params) {
            mArticle = params[0];
            ContentValues values = new ContentValues();
            values.put("article_id", params[0].id);
            values.put("author", params[0].author);
            values.put("category", params[0].category);
            values.put("comments", params[0].comments);
            values.put("content", params[0].content);
            values.put("content_type", params[0].content_type);
            values.put("date", params[0].date);
            values.put("image", params[0].image);
            values.put("is_album", params[0].IsAlbum);
            values.put("url", params[0].url);
            values.put("url_media", params[0].url_media);
            values.put("view_count", params[0].view_count);
            values.put("title", params[0].title);
            values.put("is_video_inside", params[0].IsVideoInSide);
            values.put("video_link", params[0].video_link);
            values.put("video_type", params[0].video_type);
            values.put("video_id", params[0].video_id);
            values.put("age_post", params[0].age_post);

            return SenewebApplication.getDatabase().getWritableDatabase().insert(
                    "favorite_articles",null, values);
        }

        @Override
        protected void onPostExecute(Long rowId) {
            // As for blogs, -1 means the insert failed, and nothing is updated or shown in that
            // case.
            if(rowId != -1) {
                iArticleManager.addArticleToFavoris(mArticle);

                /**
                 * We invalidate the menu to update the menu with the item
                 */
                getCurrentFragment().invalidateOptionMenu();

                Toast.makeText(ArticleDetailsActivity.this,
                        getString(R.string.add_favorite_success_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
