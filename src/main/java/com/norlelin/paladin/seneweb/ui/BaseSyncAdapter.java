package com.norlelin.paladin.seneweb.ui;

import android.widget.BaseAdapter;

import com.norlelin.paladin.seneweb.rest.RestClientHelper.SyncState;

import java.util.ArrayList;

/**
 * An adapter whose loads report their state to observers, so a list can show its loading, empty
 * and failed views, or its load-more footer once it holds items.
 */
public abstract class BaseSyncAdapter extends BaseAdapter {

    public interface SyncStateObserver {
        void onChange(SyncState newState, BaseSyncAdapter adapter);
    }

    private final ArrayList<SyncStateObserver> mObservers = new ArrayList<>();
    private int mLastLoadedPage;

    public void registerSyncStateObserver(SyncStateObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterSyncStateObserver(SyncStateObserver observer) {
        mObservers.remove(observer);
    }

    public void setLoadingState(SyncState state) {
        for (SyncStateObserver observer : new ArrayList<>(mObservers)) {
            observer.onChange(state, this);
        }
    }

    /**
     * A load while items are shown adds a page below them.
     */
    public boolean isLoadingMore() {
        return !isEmpty();
    }

    public void setLastLoadedPage(int page) {
        mLastLoadedPage = page;
    }
}
