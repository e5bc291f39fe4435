/*
 * Watches a list's scrolling and asks its callbacks for the next page when the user drags within
 * visibleThreshold rows of the end. The loading flag gates each request: notifyNearPageEnd sets
 * it, and a later scroll clears it and bumps the page once the row count grows or after
 * resetCurrentPage. onScroll acts only after onScrollStateChanged has reported a touch scroll.
 */
package com.norlelin.paladin.seneweb.utils;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = LogUtils.makeLogTag(EndlessScrollListener.class);

    public static interface EndlessScrollListenerCallbacks {
        public void notifyNearPageEnd(int page);
        public boolean isLoading();
    }

    /**
     * Rows left below the visible window that count as near the end; the no-argument constructor
     * keeps 5 and leaves the callbacks null.
     */
    private int visibleThreshold = 5;

    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private boolean isRefreshed = false;
    private boolean userScrolled = false;

    private EndlessScrollListenerCallbacks mCallbacks;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold, EndlessScrollListenerCallbacks callbacks) {
        this.visibleThreshold = visibleThreshold;
        mCallbacks = callbacks;
    }

    public void setCurrentPage(int curPage) {
        this.currentPage = curPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (!userScrolled) {
            return;
        }

        if (mCallbacks != null && mCallbacks.isLoading()) {
            return;
        }

        if (loading) {
            // Starting from 0 rows, the first data moves currentPage from 0 to 1, so the first
            // request asks for page 1.
            if (totalItemCount > previousTotal || isRefreshed) {
                // I think the loading was completed
                loading = false;
                isRefreshed = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }

        // Example: 20 rows, 8 visible from row 7, threshold 5 gives 20 - 8 = 12 <= 7 + 5 = 12, so
        // the next page is requested and loading blocks further requests until the row count
        // grows.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            if (mCallbacks != null) {
                mCallbacks.notifyNearPageEnd(currentPage);
            }
            loading = true;
        }
    }

    public void resetCurrentPage() {
        currentPage = 0;
        isRefreshed = true; // Se ligado, vai inicar um contador na primeira entrada de dados.
        loading = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling or idle state clears the flag, so flings and scrolls without a finger on the
        // screen never trigger page requests.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // User's finger is on the touch-screen
            userScrolled = true;
        } else {
            userScrolled = false;
        }
    }
}
