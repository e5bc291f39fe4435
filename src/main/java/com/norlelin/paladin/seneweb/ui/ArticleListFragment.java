/*
 * Shows one category's article list and switches its empty view and load-more footer as the list's
 * adapter reports loading states. After the view exists, setListAdapter attaches an observer that
 * sends each SyncState to updateListEmptyState. That method drives the footer during load-more and
 * the empty view otherwise. onPause removes the observer and onResume adds it back. The host
 * activity gets lifecycle callbacks through Listener and supplies the empty-view resources, and
 * each visible page recolours the activity's bars from its category colour argument.
 */
package com.norlelin.paladin.seneweb.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.rest.RestClientHelper.SyncState;
import com.norlelin.paladin.seneweb.ui.widget.CollectionView;
import com.norlelin.paladin.seneweb.utils.LogUtils;

public class ArticleListFragment extends Fragment {
    private static final String TAG = LogUtils.makeLogTag(ArticleListFragment.class);

    /**
     * Pair of drawable and string resource ids for the empty view, handed back by the host through
     * Listener.getEmptyViewRes and applied by setupEmptyView.
     */
    public static class EmptyViewRes {
        public int iconRes;
        public int messageRes;

        /**
         * The no-connection icon with failedMessageRes after a failed load, otherwise the
         * empty-list icon with emptyMessageRes.
         */
        static EmptyViewRes forState(SyncState state, int failedMessageRes, int emptyMessageRes) {
            EmptyViewRes emptyViewRes = new EmptyViewRes();
            if (state == SyncState.SYNC_FAILED) {
                emptyViewRes.iconRes = R.drawable.ic_empty_no_connection;
                emptyViewRes.messageRes = failedMessageRes;
            } else {
                emptyViewRes.iconRes = R.drawable.ic_empty_list;
                emptyViewRes.messageRes = emptyMessageRes;
            }
            return emptyViewRes;
        }
    }

    /**
     * Callbacks from the fragment to its host activity. The lifecycle calls are each guarded by an
     * instanceof check. getEmptyViewRes is reached through a direct cast, so the host must
     * implement this interface once the list reports success with no items, or reports a failure.
     */
    public static interface Listener {
        public void onFragmentAttached(ArticleListFragment f);
        public void onFragmentDetached(ArticleListFragment f);
        public void onFragmentViewCreated(ArticleListFragment f);
        public void onFragmentResumed(ArticleListFragment f);
        public EmptyViewRes getEmptyViewRes(SyncState state);
    }

    private View mRoot = null;
    private CollectionView mCollectionView;
    private BaseSyncAdapter mAdapter;
    private View mEmptyView;
    private ProgressBar mEmptyLoading;
    private ImageView mEmptyIconView;
    private TextView mEmptyMessageView;
    private View mEmptyContent;

    private View mFooterView;

    private AbsListView.OnScrollListener mScrollListener;

    private int fragPosition;
    private String mCategoryTitle;

    /**
     * Last page loaded by load-more. 0 means none: it is written to the saved state only when
     * nonzero, read back in onCreateView, and passed to requestLoadMoreData when the footer's
     * retry link is tapped.
     */
    private int mCurrentPage = 0;

    public ListView getListView() {
        return mCollectionView;
    }

    /**
     * Swaps the empty view's icon and message for its progress bar. Like disableLoading, it needs
     * the views found in onCreateView.
     */
    public void enableLoading() {
        mEmptyContent.setVisibility(View.GONE);
        mEmptyLoading.setVisibility(View.VISIBLE);
    }

    public void disableLoading() {
        mEmptyContent.setVisibility(View.VISIBLE);
        mEmptyLoading.setVisibility(View.GONE);
    }

    private BaseSyncAdapter.SyncStateObserver mSyncObserver;

    /**
     * Must follow onCreateView, because mCollectionView is assigned there. The cast means the
     * adapter must be a BaseSyncAdapter. The observer created here is the one onPause and onResume
     * remove and re-add.
     */
    public void setListAdapter(ListAdapter adapter) {
        mAdapter = (BaseSyncAdapter)adapter;
        mCollectionView.setAdapter(mAdapter);

        mSyncObserver = new BaseSyncAdapter.SyncStateObserver() {
            @Override
            public void onChange(SyncState newState, BaseSyncAdapter adapter) {
                updateListEmptyState(newState, adapter);
            }
        };

        mAdapter.registerSyncStateObserver(mSyncObserver);
    }
    private String mCategoryColor;

    /**
     * Ignored before the view exists. updateListEmptyState looks inside this footer for
     * loadmore_progress_bar and loadmore_failed_text.
     */
    public void setFooterView(View footerView) {
        if (mCollectionView != null) {
            mFooterView = footerView;
            mCollectionView.addFooterView(mFooterView);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setLastLoadedPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getLastLoadedPage() {
        return mCurrentPage;
    }

    /**
     * The message is formatted with the category title when one exists, otherwise read as is. When
     * the text contains "Réessayer", everything from its first index to the end becomes a blue
     * clickable span that calls requestDataRefresh on the BaseActivity host. For a 30-character
     * message with the word at index 18, characters 18 to 29 become the link.
     */
    public void setupEmptyView(int imageSrc, int textId) {
        mEmptyIconView.setImageResource(imageSrc);
        String message;
        if (!TextUtils.isEmpty(mCategoryTitle)) {
            message = getString(textId, mCategoryTitle);
        } else {
            message = getString(textId);
        }
        int startIndex = message.indexOf("Réessayer", 0);
        if (startIndex != -1) {
            Spannable msg = new SpannableString(message);
            msg.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity)getActivity()).requestDataRefresh();
                }
            }, startIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.palette_blue)), startIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, taps never reach the ClickableSpan.
            mEmptyMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            mEmptyMessageView.setText(msg, TextView.BufferType.SPANNABLE);

        }else {
            mEmptyMessageView.setText(message);
        }
    }

    public void setListViewScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mScrollListener = onScrollListener;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return mScrollListener;
    }

    public ArticleListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key keeps the default: position 0, with null title and colour. A null colour
        // selects the primary palette in setupHeaderBarColor.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.norlelin.paladin.seneweb.ARG_CATEGORY_INDEX")) {
                fragPosition = getArguments().getInt("com.norlelin.paladin.seneweb.ARG_CATEGORY_INDEX");
            }
            if (getArguments().containsKey("arg_category_title")) {
                mCategoryTitle = getArguments().getString("arg_category_title");
            }
            if (getArguments().containsKey("arg_category_color")) {
                mCategoryColor = getArguments().getString("arg_category_color");
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs each time a page becomes visible, so the toolbar, tabs and status bar take that
        // page's category colour. Without a colour they fall back to the primary palette. The
        // pager makes its first page visible before the fragment is attached to the activity.
        if (isVisibleToUser && getActivity() != null) {
            LogUtils.LOGD(TAG, "The fragment #" + fragPosition + " is visible.");
            setupHeaderBarColor();
        }
    }

    /**
     * Needs a BaseActivity host with a toolbar. Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse, so the colour argument must be in a form it accepts, such as
     * "#RRGGBB". The tab strip is only recoloured when the host is a ToReadActivity that has one.
     */
    private void setupHeaderBarColor() {
        if (!TextUtils.isEmpty(mCategoryColor)) {
            ((BaseActivity)getActivity()).getActionBarToolbar().setBackgroundColor(Color.parseColor(mCategoryColor));
            if (getActivity() instanceof ToReadActivity && ((ToReadActivity)getActivity()).getSlidingTabLayout() != null) {
                ((ToReadActivity)getActivity()).getSlidingTabLayout().setBackgroundColor(Color.parseColor(mCategoryColor));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Status bar uses a darker shade of the category color
                float[] hsv = new float[3];
                int color = Color.parseColor(mCategoryColor);
                Color.colorToHSV(color, hsv);
                // Scaling the HSV value by 0.8 keeps hue and saturation. For #3366CC the value is
                // 204/255 = 0.8, which becomes 0.64, so the strongest channel drops from 204 to
                // about 163.
                hsv[2] *= 0.8f;
                color = Color.HSVToColor(hsv);
                getActivity().getWindow().setStatusBarColor(color);
            }

        }else {
            ((BaseActivity)getActivity()).getActionBarToolbar().setBackgroundColor(getResources().getColor(R.color.primary));
            if (getActivity() instanceof ToReadActivity && ((ToReadActivity)getActivity()).getSlidingTabLayout() != null) {
                ((ToReadActivity)getActivity()).getSlidingTabLayout().setBackgroundColor(getResources().getColor(R.color.primary));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the recyclerview list and an android.R.id.empty
        // container. That container in turn holds the icon, text1, progressbar and empty_content
        // children.
        mRoot = inflater.inflate(R.layout.fragment_list, container, false);

        mCollectionView = (CollectionView)mRoot.findViewById(R.id.recyclerview);

        mEmptyView = mRoot.findViewById(android.R.id.empty);
        mEmptyIconView = (ImageView) mEmptyView.findViewById(android.R.id.icon);
        mEmptyMessageView = (TextView) mEmptyView.findViewById(android.R.id.text1);
        mEmptyLoading = (ProgressBar) mEmptyView.findViewById(R.id.progressbar);
        mEmptyContent = mEmptyView.findViewById(R.id.empty_content);

        // The list swaps to this container when it has no items. enableLoading and setupEmptyView
        // then change what that container shows.
        mCollectionView.setEmptyView(mEmptyView);

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, matching onSaveInstanceState skipping page
            // 0.
            mCurrentPage = savedInstanceState.getInt("CURRENT_PAGE");
        }

        return mRoot;
    }

    /**
     * Does nothing before onCreateView has found the list.
     */
    public void setContentTopCleareance(int clearance) {
        if(mCollectionView != null) {
            mCollectionView.setContentTopClearance(clearance);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onFragmentViewCreated(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when no adapter was ever set, since the observer only exists after
        // setListAdapter.
        if (mSyncObserver != null) {
            LogUtils.LOGD(TAG, "Unregister SyncObserver");
            mAdapter.unregisterSyncStateObserver(mSyncObserver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page 0 is left out because an absent key already restores as 0.
        if (mCurrentPage != 0) {
            outState.putInt("CURRENT_PAGE", mCurrentPage);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity is available here because super.onAttach has run.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onFragmentAttached(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause unregisters the observer, so a list shown again follows its loads again.
        if (mSyncObserver != null) {
            mAdapter.registerSyncStateObserver(mSyncObserver);
        }
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onFragmentResumed(this);
        }
    }

    /**
     * Drives one of two displays. While the adapter is loading more, only the footer's progress
     * bar and failure text change. Otherwise the empty view switches between spinner and content,
     * and the adapter is notified of the change.
     */
    private void updateListEmptyState(SyncState state, BaseSyncAdapter adapter) {
        LogUtils.LOGD(TAG, "Get loading state " + state);
        if (adapter.isLoadingMore()) {
            View  view = getFooterView();
            switch (state) {
                case SYNC_START:
                    // The null checks let a footer without these children pass silently on start.
                    final ProgressBar progress = (ProgressBar) view.findViewById(R.id.loadmore_progress_bar);
                    final TextView failedText = (TextView) view.findViewById(R.id.loadmore_failed_text);
                    if (progress != null && failedText != null) {
                        progress.setVisibility(View.VISIBLE);
                        failedText.setVisibility(View.GONE);
                    }
                    break;
                // A successful load-more leaves the footer as it is.
                case SYNC_SUCCEED:

                    break;
                case SYNC_FAILED:
                    final ProgressBar progress2 = (ProgressBar) view.findViewById(R.id.loadmore_progress_bar);
                    final TextView failedText2 = (TextView) view.findViewById(R.id.loadmore_failed_text);

                    progress2.setVisibility(View.GONE);
                    failedText2.setVisibility(View.VISIBLE);
                    String message = getString(R.string.network_message_event_load_more_failed);
                    // Builds the footer message like setupEmptyView does. For a message with the
                    // marker at index 20, characters 0 to 19 shrink to 80% size, and characters 20
                    // to the end become a blue link. The link asks the host for more data, passing
                    // getLastLoadedPage.
                    int startIndex = message.indexOf("Réessayer", 0);
                    if (startIndex != -1) {
                        Spannable msg = new SpannableString(message);
                        msg.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                ((BaseActivity) getActivity()).requestLoadMoreData(getLastLoadedPage());
                            }
                        }, startIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.palette_blue)), startIndex, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msg.setSpan(new RelativeSizeSpan(0.8f), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        failedText2.setMovementMethod(LinkMovementMethod.getInstance());
                        failedText2.setText(msg, TextView.BufferType.SPANNABLE);
                    } else {
                        failedText2.setText(message);
                    }
                    break;
            }

        }else {
            switch (state) {
                // The spinner replaces the empty-view content until success or failure calls
                // disableLoading.
                case SYNC_START:
                    enableLoading();
                    break;
                case SYNC_SUCCEED:
                    disableLoading();
                    // On success the resources are only refreshed when nothing was loaded. A
                    // non-empty list hides the empty view anyway.
                    if (adapter.isEmpty()) {
                        ArticleListFragment.EmptyViewRes viewRes = ((ArticleListFragment.Listener) getActivity()).getEmptyViewRes(state);
                        if (viewRes != null) {
                            setupEmptyView(viewRes.iconRes, viewRes.messageRes);
                        }
                    }
                    break;
                case SYNC_FAILED:
                    disableLoading();
                    // A failure always asks the host for resources, whether or not items are
                    // already shown. A null result keeps the previous icon and message.
                    ArticleListFragment.EmptyViewRes viewRes = ((ArticleListFragment.Listener) getActivity()).getEmptyViewRes(state);
                    if (viewRes != null) {
                        setupEmptyView(viewRes.iconRes, viewRes.messageRes);
                    }
                    break;
            }

            // Only the full-list branch calls notifyDataSetChanged. The load-more branch only
            // touches the footer views.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach so the host can drop its reference to this fragment.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onFragmentDetached(this);
        }
    }
}
