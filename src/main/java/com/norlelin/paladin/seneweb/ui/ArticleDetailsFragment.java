/*
 * Shows one article or blog post as a sectioned CollectionView whose groups are the detail item
 * (0), related articles (1), latest comments (2) and a row that opens the comments screen (3). The
 * host first calls updateArticleUI or updateBlogUI, which creates the shared inventory and sets
 * this fragment as the adapter. It then calls updateRelatedInventory and updateCommentsInventory
 * in either order; tryUpdateInventory adds groups 1 to 3 only once both have run. The
 * CollectionView calls back into the new/bind methods with a group id to build each row.
 * isFavoris, read from DataManager, picks the menu and toolbar title, and the arguments read in
 * onCreate pick blog or video mode.
 */
package com.norlelin.paladin.seneweb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.rest.resource.Comment;
import com.norlelin.paladin.seneweb.rest.resource.Resource;
import com.norlelin.paladin.seneweb.ui.widget.CollectionView;
import com.norlelin.paladin.seneweb.ui.widget.CollectionViewCallbacks;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleDetailsFragment extends Fragment implements CollectionViewCallbacks,
        YouTubePlayer.OnInitializedListener{


    /**
     * Callbacks for a host activity, fired from onViewCreated, onAttach and onDetach only when the
     * activity implements this interface.
     */
    public static interface Listener {

        public void onFragmentViewCreated(ArticleDetailsFragment fragment);

        public void onFragmentAttached(ArticleDetailsFragment fragment);

        public void onFragmentDetached(ArticleDetailsFragment fragment);
    }

    /**
     * Set from the DataManager singleton in onCreate and used for favorite checks and category
     * lookups, so the update methods and menu callbacks need onCreate to have run.
     */
    public DataManager iArticleManager;

    private CollectionView mCollectionView;
    /**
     * The ids given to these groups (0 to 3) are the same ids newCollectionItemView and
     * bindCollectionItemView branch on, so changing one means changing all three places.
     */
    private CollectionView.InventoryGroup mArticleDetailGroup;
    private CollectionView.InventoryGroup mArticleCommentGroup;
    private CollectionView.InventoryGroup mArticleRelateGroup;
    private CollectionView.InventoryGroup mAddCommentGroup;
    private CollectionView.Inventory mInventory;
    /**
     * Set by updateCommentsInventory and updateRelatedInventory respectively; tryUpdateInventory
     * acts only when both are true.
     */
    private boolean isCommentReady;
    private boolean isRelatedReady;
    private boolean isBlog;
    private boolean isVideo;
    /**
     * Drives which menu resource onPrepareOptionsMenu inflates and whether the toolbar title
     * becomes "Ma Liste".
     */
    private boolean isFavoris;
    /**
     * Read from the arguments in onCreate and passed unchanged to VideoPlayerActivity when the
     * detail image is tapped in video mode.
     */
    private int videoType;
    private String videoId;
    private Article mArticle;
    private Blog mBlog;
    private ArrayList<Article> mRelatedArticle;
    private ArrayList<Comment> mLastComments;

    /**
     * Works because CollectionView is a ListView subclass; callers get the same view the
     * inventories are drawn in.
     */
    public ListView getListView() {
        return mCollectionView;
    }

    public void updateRelatedInventory(ArrayList<Article> relatedArticle) {

        mRelatedArticle = relatedArticle;

        // One row per related article under a shown header; for example five related articles give
        // a header plus five single-column rows.
        mArticleRelateGroup = new CollectionView.InventoryGroup(1)
                .setHeaderLabel("Articles associés")
                .setShowHeader(true)
                .setDisplayCols(1)
                .setItemCount(relatedArticle.size());
        // The flag is set before the call so that, if comments already arrived, this call is the
        // one that adds the groups.
        isRelatedReady = true;
        tryUpdateInventory();
    }

    public void updateCommentsInventory(ArrayList<Comment> comments) {

        mLastComments = comments;

        mArticleCommentGroup = new CollectionView.InventoryGroup(2)
                .setHeaderLabel("Les derniers commentaires")
                .setShowHeader(true)
                .setDisplayCols(1)
                    .setItemCount(comments.size());
        // The launcher row is built here, next to the comments group, so it appears only after
        // comments have been delivered, and always as a single headerless row.
        mAddCommentGroup = new CollectionView.InventoryGroup(3)
                .setShowHeader(false)
                .setDisplayCols(1)
                .setItemCount(1);
        isCommentReady = true;
        tryUpdateInventory();
    }

    public void updateArticleUI(Resource resource) {

        mArticle = (Article) resource;

        // Only the favorite case forces a menu refresh, so onPrepareOptionsMenu swaps in the
        // favorite menu; the non-favorite menu is the one onCreateOptionsMenu already inflates.
        isFavoris = iArticleManager.isArticleFavoris(mArticle);
        if(isFavoris)
            getActivity().supportInvalidateOptionsMenu();


        mArticleDetailGroup = new CollectionView.InventoryGroup(0)
                .setHeaderLabel("Article")
                .setShowHeader(false)
                .setDisplayCols(1)
                .setItemCount(1);

        // The inventory is created lazily here, which is why tryUpdateInventory relies on one of
        // the two UI update methods having run first.
        if(mInventory == null)
            mInventory = new CollectionView.Inventory();

        mInventory.addGroup(mArticleDetailGroup);

        // The adapter is set before the inventory update so the inflate and bind callbacks for
        // group 0 reach this fragment.
        mCollectionView.setCollectionAdapter(this);
        mCollectionView.updateInventory(mInventory, true);
    }

    public void updateBlogUI(Blog blog) {

        mBlog = blog;

        // Same sequence as updateArticleUI, but favorite state comes from the blog lookup and the
        // group label is "Blog".
        isFavoris = iArticleManager.isBlogFavoris(mBlog);
        if(isFavoris)
            getActivity().supportInvalidateOptionsMenu();

        mArticleDetailGroup = new CollectionView.InventoryGroup(0)
                .setHeaderLabel("Blog")
                .setShowHeader(false)
                .setDisplayCols(1)
                .setItemCount(1);

        if(mInventory == null)
            mInventory = new CollectionView.Inventory();

        mInventory.addGroup(mArticleDetailGroup);

        mCollectionView.setCollectionAdapter(this);
        mCollectionView.updateInventory(mInventory, true);
    }

    /**
     * Adds the related, comments and launcher groups after both data sets exist; each is added
     * only when getGroupIndex reports -1 for its id, so repeated calls don't add a second copy of
     * a group.
     */
    private void tryUpdateInventory() {
        if (isCommentReady && isRelatedReady) {

            if(mInventory.getGroupIndex(1) == -1)
                mInventory.addGroup(mArticleRelateGroup);

            if(mInventory.getGroupIndex(2) == -1)
                mInventory.addGroup(mArticleCommentGroup);

            // mAddCommentGroup is checked for null on top of the id check; it is built in
            // updateCommentsInventory.
            if(mAddCommentGroup != null && mInventory.getGroupIndex(3) == -1)
                mInventory.addGroup(mAddCommentGroup);

            mCollectionView.updateInventory(mInventory, false);
        }
    }

    /**
     * The article branch sends only the article id, leaving EXTRA_IS_BLOG unset, while the blog
     * branch sends the blog id with EXTRA_IS_BLOG set to true.
     */
    public void launchCommentsActivity() {
        if(!isBlog) {
            Intent intent = new Intent(getActivity(), CommentListActivity.class);
            intent.putExtra("EXTRA_ARTICLE_ID", mArticle.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CommentListActivity.class);
            intent.putExtra("EXTRA_ARTICLE_ID", mBlog.id);
            intent.putExtra("EXTRA_IS_BLOG", isBlog);
            startActivity(intent);
        }
    }

    /**
     * Re-reads favorite state from DataManager and always requests a menu refresh, so it can be
     * called after an add or remove to flip the menu.
     */
    public void invalidateOptionMenu() {
        if(!isBlog) {
            isFavoris = iArticleManager.isArticleFavoris(mArticle);
            getActivity().supportInvalidateOptionsMenu();
        } else {
            isFavoris = iArticleManager.isBlogFavoris(mBlog);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);
        iArticleManager = DataManager.getInstance();

        // Keys that are absent leave the defaults in place: not a blog, not a video, type 0 and a
        // null id.
        if(getArguments() != null) {
            isBlog = getArguments().getBoolean("ARG_IS_BLOG");
            if(getArguments().containsKey("ARG_IS_VIDEO"))
                isVideo = getArguments().getBoolean("ARG_IS_VIDEO");
            if(getArguments().containsKey("ARG_VIDEO_TYPE"))
                videoType = getArguments().getInt("ARG_VIDEO_TYPE");
            if(getArguments().containsKey("ARG_VIDEO_ID"))
                videoId = getArguments().getString("ARG_VIDEO_ID");
        }
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        // Clears whatever onCreateOptionsMenu inflated and inflates exactly one of the two menus,
        // so the add and remove actions are never both present.
        menu.clear();
        if(isFavoris)
            getActivity().getMenuInflater().inflate(R.menu.menu_article_top_favorite, menu);
        else
            getActivity().getMenuInflater().inflate(R.menu.menu_article_top_free, menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_article_top_free, menu);

        // Title rules: a favorite shows "Ma Liste"; otherwise an article shows its category name
        // (and takes its color) or "Actualités" when the category is unknown, and a blog shows an
        // empty title.
        final Toolbar toolbar = ((BaseActivity) getActivity()).getActionBarToolbar();

        String color = null;

        if(!isFavoris) {
            if (!isBlog) {
                // In the non-favorite article case mArticle must already be set by
                // updateArticleUI.
                final Category cat = iArticleManager.getCategoryById(mArticle.category);
                if (cat != null) {
                    color = cat.color;
                    toolbar.setTitle(cat.category);
                } else {
                    toolbar.setTitle("Actualités");
                }
            } else {
                toolbar.setTitle("");
            }
        } else {
            toolbar.setTitle("Ma Liste");
        }

        // color stays null in every case except an article with a known category.
        UIUtils.setupHeaderBarColor(color, (BaseActivity) getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The add and remove ids come from the two menus chosen in onPrepareOptionsMenu; both
        // branches cast the host to ArticleDetailsActivity, which performs the favorite change.
        switch (item.getItemId()) {
            case R.id.menu_item_article_detail_action_add_list:
                if(!isBlog)
                    ((ArticleDetailsActivity) getActivity()).addArticleToFavs(mArticle);
                else {
                    ((ArticleDetailsActivity) getActivity()).addBlogToFavs(mBlog);
                }
                break;
            case R.id.menu_item_article_detail_action_remove_list:
                if(!isBlog)
                    ((ArticleDetailsActivity) getActivity()).removeArticleFromFavs(mArticle);
                else
                    ((ArticleDetailsActivity) getActivity()).removeBlogFromFavs(mBlog);
                break;
            case R.id.menu_item_article_detail_action_comment:
                launchCommentsActivity();
                break;
            case R.id.menu_item_article_detail_action_share:
                {
                    // Shares the article url or the blog's article url as plain text through a
                    // system chooser titled with share_title.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    if(!isBlog)
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mArticle.url);
                    else
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mBlog.blog_article_url);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_title)));
                    break;
                }
        }
        // Every item, handled or not, still goes to super, and its result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_details, container, false);


        // The update methods use mCollectionView, so they can only run after this view has been
        // created.
        mCollectionView = (CollectionView) root.findViewById(R.id.article_collection_view);

        return root;
    }

    /**
     * Null-checked because the host may call this before onCreateView has assigned the
     * CollectionView.
     */
    public void setContentTopClearance(int clearance) {
        if (mCollectionView  != null) {
            mCollectionView.setContentTopClearance(clearance);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the host act once the CollectionView exists, for example by calling the update
        // methods.
        if (getActivity() instanceof ArticleDetailsFragment.Listener) {
            ((ArticleDetailsFragment.Listener) getActivity()).onFragmentViewCreated(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // getActivity already returns the attached activity here because super.onAttach has run.
        if (getActivity() instanceof ArticleDetailsFragment.Listener) {
            ((ArticleDetailsFragment.Listener) getActivity()).onFragmentAttached(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof ArticleDetailsFragment.Listener) {
            ((ArticleDetailsFragment.Listener) getActivity()).onFragmentDetached(this);
        }
    }

    /**
     * All groups share one header layout; bindCollectionHeaderView writes the group's label into
     * its text1 view.
     */
    @Override
    public View newCollectionHeaderView(Context context, ViewGroup parent) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.article_details_header, parent, false);
    }

    @Override
    public View newCollectionItemView(Context context, int groupId, ViewGroup parent) {
        View view = null;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One item layout per group id; any other id leaves view null.
        if(groupId == 0)
            view = inflater.inflate(R.layout.article_details_items, parent, false);
        else if(groupId == 1)
            view = inflater.inflate(R.layout.article_details_article_related_items, parent, false);
        else if(groupId == 2)
            view = inflater.inflate(R.layout.article_details_comment_items, parent, false);
        else if(groupId == 3) {
            view = inflater.inflate(R.layout.article_details_add_comment_items, parent, false);
        }

        return view;
    }

    @Override
    public void bindCollectionHeaderView(Context context, View view, int groupId,
                                         String headerLabel) {
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(headerLabel);
    }

    @Override
    public void bindCollectionItemView(final Context context, View view, int groupId, final int indexInGroup, final int dataIndex,
                                       Object tag) {


        // group 0: article or blog details, 1: related articles, 2: last comments, 3: comment launcher
        if(groupId == 0) {

            View stretcher = view.findViewById(R.id.detail_article_image_stretcher);
            ImageView thumbView = (ImageView) view.findViewById(R.id.detail_item_article_image);
            ImageView videoBtn = (ImageView) view.findViewById(R.id.detail_item_article_video_btn);
            TextView titleView = (TextView) view.findViewById(R.id.detail_item_article_title);
            TextView descView = (TextView) view.findViewById(R.id.detail_item_article_desc);
            TextView dateView = (TextView) view.findViewById(R.id.detail_item_article_time);
            TextView authorView = (TextView) view.findViewById(R.id.detail_item_article_author);
            Button showMore = (Button) view.findViewById(R.id.detail_article_show_more);

            // When both could be set, mArticle wins and the blog fields are ignored.
            if(mArticle != null) {

                if(!isVideo) {
                    // Album mode is detected by IsAlbum equal to "oui" ignoring case; only then is
                    // the badge shown and a tap on the image area opens GalleryActivity for this
                    // article.
                    if(!TextUtils.isEmpty(mArticle.IsAlbum)) {
                        if(mArticle.IsAlbum.toLowerCase().equals("oui")) {
                            videoBtn.setVisibility(View.VISIBLE);
                            videoBtn.setImageResource(R.drawable.button_album);
                            stretcher.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                                    intent.putExtra("EXTRA_ARTICLE_ID", mArticle.id);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            videoBtn.setVisibility(View.GONE);
                        }
                    } else {
                        videoBtn.setVisibility(View.GONE);
                    }
                } else {
                    // Video mode from the arguments takes precedence over the album check: it
                    // always shows the play badge and opens VideoPlayerActivity with the stored
                    // type and id.
                    videoBtn.setVisibility(View.VISIBLE);
                    videoBtn.setImageResource(R.drawable.play_btn);
                    stretcher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                            intent.putExtra("EXTRA_VIDEO_TYPE", videoType);
                            intent.putExtra("EXTRA_VIDEO_ID", videoId);
                            startActivity(intent);
                        }
                    });
                }

                // Falls back to the banner drawable if the image fails to load.
                Picasso.with(context).load(mArticle.image).error(R.drawable.banner).into(thumbView);
                titleView.setText(Html.fromHtml(mArticle.title));
                descView.setText(Html.fromHtml(mArticle.content));
                // Adds 10 pixels of extra spacing with a multiplier of 1.
                descView.setLineSpacing(10, 1);
                dateView.setText(mArticle.age_post);
                authorView.setText(mArticle.author);
            } else {
                if(mBlog != null) {
                    // The author avatar is shown only for blogs, and the author line shows the
                    // blog url instead of a name.
                    ImageView authorImg = (ImageView) view.findViewById(R.id.detail_item_article_author_avatar);
                    authorImg.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(mBlog.thumb_full_path).into(thumbView);
                    Picasso.with(context).load(mBlog.blogger_full_path_thumb).into(authorImg);
                    titleView.setText(Html.fromHtml(mBlog.blog_article_title));
                    descView.setText(Html.fromHtml(mBlog.blog_article_content));
                    descView.setLineSpacing(10, 1);
                    dateView.setText(mBlog.age_post);
                    authorView.setText(mBlog.blog_url);

                }
            }
        } else if(groupId == 1)  {
            ImageView thumbView = (ImageView) view.findViewById(R.id.detail_item_article_image);
            TextView dateView = (TextView) view.findViewById(R.id.detail_item_article_time);
            TextView titleView = (TextView) view.findViewById(R.id.detail_item_article_title);
            ImageView videoBtn = (ImageView) view.findViewById(R.id.detail_item_article_video_btn);

            if(mArticle != null) {
                // dataIndex indexes mRelatedArticle; the play badge appears only when
                // IsVideoInSide is exactly "yes".
                if(mRelatedArticle.get(dataIndex).IsVideoInSide.equals("yes")){
                    videoBtn.setVisibility(View.VISIBLE);
                    videoBtn.setImageResource(R.drawable.play_btn);
                } else {
                    videoBtn.setVisibility(View.GONE);
                }
                Picasso.with(context).load(mRelatedArticle.get(dataIndex).image).into(thumbView);
                titleView.setText(Html.fromHtml(mRelatedArticle.get(dataIndex).title));
                dateView.setText(UIUtils.getFormatPublishTime(context, mRelatedArticle.get(dataIndex).date));
                // Tapping a related row opens a new ArticleDetailsActivity with that article's id
                // and category.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                        intent.putExtra("EXTRA_ARTICLE_ID", mRelatedArticle.get(dataIndex).id);
                        intent.putExtra("CATEGORY_ID", mRelatedArticle.get(dataIndex).category);
                        startActivity(intent);
                    }
                });
            }
        }  else if(groupId == 2) {

            TextView authorView = (TextView) view.findViewById(R.id.detail_item_article_comment_author);
            WebView commentContent = (WebView) view.findViewById(R.id.detail_item_article_comment_content);
            TextView dateView = (TextView) view.findViewById(R.id.detail_item_article_comment_time);
            TextView respond = (TextView) view.findViewById(R.id.detail_item_article_comment_answer);
            TextView showMore = (TextView) view.findViewById(R.id.detail_item_article_comment_see_answer);
            TextView authorParentSumary = (TextView) view.findViewById(R.id.detail_item_article_comment_author_parent);

            // Comment rows are bound only for articles; the blog branch leaves the inflated layout
            // as it is.
            if(mArticle != null) {

                // Reply, see-answers and parent-author views are hidden so each row shows only
                // author, body and time.
                respond.setVisibility(View.GONE);
                showMore.setVisibility(View.GONE);
                authorParentSumary.setVisibility(View.GONE);

                authorView.setText(mLastComments.get(dataIndex).author);

                String content = UIUtils.processComment(mLastComments.get(dataIndex).content);
                // The processed comment is rendered as HTML with no base URL.
                commentContent.loadDataWithBaseURL(null, content, "text/html", null, null);
                WebSettings webSettings = commentContent.getSettings();

                // Caching and form saving are off for each comment WebView.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAppCacheEnabled(false);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setNeedInitialFocus(false);
                webSettings.setSaveFormData(false);

                dateView.setText(UIUtils.getFormatPublishTime(context, mLastComments.get(dataIndex).date));

            } else if(mBlog != null) {

            }
        } else if(groupId == 3) {

            TextView launchComResp = (TextView) view.findViewById(R.id.article_detail_comment_respond_label);

            // The label reads "Participer au débat" when at least one comment exists and "Lancer
            // le débat" when the list is null or empty.
            if(mLastComments != null && mLastComments.size() != 0)
                launchComResp.setText("Participer au débat");
            else
                launchComResp.setText("Lancer le débat");

            // The tap sends the article's id, or the blog's id with EXTRA_IS_BLOG, as
            // launchCommentsActivity does.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommentListActivity.class);
                    intent.putExtra("EXTRA_ARTICLE_ID", isBlog ? mBlog.id : mArticle.id);
                    intent.putExtra("EXTRA_IS_BLOG", isBlog);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Both YouTube callbacks are empty; video playback goes through VideoPlayerActivity instead.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }
}
