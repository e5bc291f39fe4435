/*
 * Shows one comment thread and lets the user post into it. The thread id, and whether the thread
 * belongs to a blog, come from the intent. loadThread picks the blog or article fetch and runs
 * when the list fragment's view is ready, on refresh and after a successful post. A row's answer
 * link stores its id and author as the reply target, which sendComment sends along until a
 * successful post resets it to a top-level comment. Post results arrive as CommentState events on
 * the bus, heard only between onResume and onPause.
 */
package com.norlelin.paladin.seneweb.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Comment;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The comment thread of an article, or of a blog post with EXTRA_IS_BLOG: comments, the answers
 * opened under their parent, and a field to post a comment or an answer.
 */
public class CommentListActivity extends BaseActivity implements ArticleListFragment.Listener {

    private String extraArticleId;
    /**
     * Read once in onCreate; when true, every fetch and post uses the blog methods of
     * RestClientHelper.
     */
    private boolean extraIsBlog;
    private RestClientHelper mRcHelper;
    private ArticleCommentsAdapter mAdapter;
    private EditText mCommentEdit;
    private TextView mReplyToView;
    /**
     * "0" and an empty author post a comment; a row's answer link sets them to answer that row.
     */
    private String mParentId = "0";
    /**
     * Paired with mParentId; it is sent with each post and shown in the reply label.
     */
    private String mParentAuthor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraArticleId = getIntent().getStringExtra("EXTRA_ARTICLE_ID");
        extraIsBlog = getIntent().getBooleanExtra("EXTRA_IS_BLOG", false);
        // The list fragment of the layout asks for the adapter while the layout is inflated.
        mRcHelper = new RestClientHelper(this);
        mAdapter = new ArticleCommentsAdapter();
        setContentView(R.layout.activity_comment_list);
        trackPageView("Commentaires " + extraArticleId);

        // The post bar's views are found after setContentView; sendComment and setReplyTarget use
        // them.
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mReplyToView = (TextView) findViewById(R.id.comment_reply_to);
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setTitle(R.string.comments_title);
        // The back arrow replaces any drawer icon set in super.onPostCreate, and finishes this
        // screen instead of opening a drawer.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

    private void loadThread() {
        if (extraIsBlog) {
            mRcHelper.getBlogCommentsAsync(mAdapter, extraArticleId);
        } else {
            mRcHelper.getArticleCommentsAsync(mAdapter, extraArticleId);
        }
    }

    @Override
    protected void requestDataRefresh() {
        super.requestDataRefresh();
        loadThread();
    }

    private void sendComment() {
        String comment = mCommentEdit.getText().toString().trim();
        // Text made only of spaces trims to empty, so nothing is sent.
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        if (extraIsBlog) {
            mRcHelper.postBlogCommentAsync(extraArticleId, comment, mParentId, mParentAuthor);
        } else {
            mRcHelper.postCommentAsync(extraArticleId, comment, mParentId, mParentAuthor);
        }
    }

    private void setReplyTarget(String parentId, String parentAuthor) {
        mParentId = parentId;
        mParentAuthor = parentAuthor;
        // "0" marks a top-level comment and hides the label; any other id shows the label with
        // that author.
        mReplyToView.setVisibility("0".equals(parentId) ? View.GONE : View.VISIBLE);
        mReplyToView.setText(getString(R.string.comment_reply_to, parentAuthor));
    }

    @Subscribe
    public void onCommentStateChanged(RestClientHelper.CommentState state) {
        // Success clears the field, drops the reply target and reloads the thread so the new
        // comment appears. Failure keeps the text and the target for another try.
        if (state == RestClientHelper.CommentState.COMMENT_SENDING_SUCCEED) {
            Toast.makeText(this, R.string.comment_sent, Toast.LENGTH_SHORT).show();
            mCommentEdit.setText("");
            setReplyTarget("0", "");
            loadThread();
        } else if (state == RestClientHelper.CommentState.COMMENT_SENDING_FAILED) {
            Toast.makeText(this, R.string.comment_send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFragmentViewCreated(ArticleListFragment fragment) {
        // The thread is fetched only once the list exists to show it.
        fragment.setListAdapter(mAdapter);
        loadThread();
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
                R.string.empty_comments_sync_failed, R.string.empty_comments);
    }

    /**
     * The rows of the thread, an answer indented under its parent by its weight.
     */
    public class ArticleCommentsAdapter extends BaseSyncAdapter {
        /**
         * Holds the list given to updateItems as it is, without copying it.
         */
        private ArrayList<Comment> mItems = new ArrayList<>();

        public void updateItems(ArrayList<Comment> items) {
            mItems = items != null ? items : new ArrayList<Comment>();
            notifyDataSetChanged();
        }

        /**
         * The thread comes whole, so its loads use the list's own loading and failed views.
         */
        @Override
        public boolean isLoadingMore() {
            return false;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike BlogListAdapter, this throws for a position out of range.
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the list adds the row
                // itself.
                convertView = LayoutInflater.from(CommentListActivity.this)
                        .inflate(R.layout.article_details_comment_items, parent, false);
            }
            final Comment comment = mItems.get(position);
            int indent = getResources().getDimensionPixelSize(R.dimen.comment_answer_indent);
            // Left padding is the right padding plus weight times the indent. With right 8 px,
            // indent 16 px and weight 2, left is 40 px. The right padding is never changed here,
            // so a recycled row does not add its old indent again.
            convertView.setPadding(convertView.getPaddingRight() + comment.weight * indent, convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());

            ((TextView) convertView.findViewById(R.id.detail_item_article_comment_author)).setText(comment.author);
            ((WebView) convertView.findViewById(R.id.detail_item_article_comment_content)).loadDataWithBaseURL(
                    null, UIUtils.processComment(comment.content), "text/html", null, null);
            ((TextView) convertView.findViewById(R.id.detail_item_article_comment_time)).setText(
                    UIUtils.getFormatPublishTime(CommentListActivity.this, comment.date));

            TextView parentAuthor = (TextView) convertView.findViewById(R.id.detail_item_article_comment_author_parent);
            // Only answers, whose weight is above 0, show whom they reply to.
            parentAuthor.setVisibility(comment.weight > 0 ? View.VISIBLE : View.GONE);
            parentAuthor.setText(getString(R.string.comment_reply_to, comment.parent_author));

            // The listener is set again on every bind, so a recycled row replies to the comment it
            // shows now.
            convertView.findViewById(R.id.detail_item_article_comment_answer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReplyTarget(comment.id, comment.author);
                }
            });

            // Answers are read back from the article comment store only, so blog threads do
            // not open them.
            View seeAnswers = convertView.findViewById(R.id.detail_item_article_comment_see_answer);
            // number_response is text: an empty value or "0" hides the link, and any other value
            // shows it.
            boolean hasAnswers = !extraIsBlog && !TextUtils.isEmpty(comment.number_response)
                    && !"0".equals(comment.number_response);
            seeAnswers.setVisibility(hasAnswers ? View.VISIBLE : View.GONE);
            // position and comment are final, so this listener, set again on each bind, captures
            // the row it was bound for.
            seeAnswers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRcHelper.getCommentResponseAsync(mAdapter, extraArticleId, comment.id,
                            position, comment.weight, comment.author);
                }
            });
            return convertView;
        }
    }
}
