/*
 * Lets a list that takes a single scroll listener feed two. Every event goes first to the
 * auto-hide listener, then to the endless listener when it is not null.
 */
package com.norlelin.paladin.seneweb.ui;

import android.widget.AbsListView;

import com.norlelin.paladin.seneweb.utils.EndlessScrollListener;

/**
 * Hands each scroll of a list to the action bar auto-hide listener and, when there is one, to the
 * endless scroll listener that asks for the next page.
 */
public class MultiActionScrollListener implements AbsListView.OnScrollListener {
    private final AbsListView.OnScrollListener mAutoHideListener;
    /**
     * Null when the list has no endless paging; callers of getEndlessScrollListener must allow for
     * that.
     */
    private final EndlessScrollListener mEndlessScrollListener;

    public MultiActionScrollListener(AbsListView.OnScrollListener autoHideListener,
                                     EndlessScrollListener endlessScrollListener) {
        mAutoHideListener = autoHideListener;
        mEndlessScrollListener = endlessScrollListener;
    }

    public EndlessScrollListener getEndlessScrollListener() {
        return mEndlessScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The auto-hide listener is called without a check, so it must never be null.
        mAutoHideListener.onScrollStateChanged(view, scrollState);
        if (mEndlessScrollListener != null) {
            mEndlessScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mAutoHideListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mEndlessScrollListener != null) {
            mEndlessScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
