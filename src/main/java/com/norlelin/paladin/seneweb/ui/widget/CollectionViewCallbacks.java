/*
 * Four hooks in two create-then-bind pairs: one builds and fills a group header from its id and
 * label, the other builds and fills an item from its group, position, data index and tag.
 */
package com.norlelin.paladin.seneweb.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface CollectionViewCallbacks {
    View newCollectionHeaderView(Context context, ViewGroup parent);

    void bindCollectionHeaderView(Context context, View view, int groupId, String headerLabel);

    View newCollectionItemView(Context context, int groupId, ViewGroup parent);

    void bindCollectionItemView(
            Context context, View view, int groupId, int indexInGroup, int dataIndex, Object tag);
}
