/*
 * Flattens a list of groups into ListView rows through a private RowAdapter. Each group takes one
 * header row when its header is shown, plus one row per full or partial set of columns.
 * updateInventory swaps in the groups and refreshes the rows. The callbacks set with
 * setCollectionAdapter must be in place before rows are drawn, because every header and item view
 * is made and bound through them. A position is mapped back to its group and to a header or item
 * index by walking the groups in order.
 */
package com.norlelin.paladin.seneweb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A ListView that shows groups of items, each group with an optional header and its items laid
 * out in rows of a given number of columns. Views are made and filled by a
 * {@link CollectionViewCallbacks}; it can also be used as a plain ListView.
 */
public class CollectionView extends ListView {

    public static class InventoryGroup {
        private final int mGroupId;
        private String mHeaderLabel = "";
        private boolean mShowHeader;
        private int mDisplayCols = 1;
        private int mItemCount;

        public InventoryGroup(int groupId) {
            mGroupId = groupId;
        }

        public InventoryGroup setHeaderLabel(String label) {
            mHeaderLabel = label;
            return this;
        }

        public InventoryGroup setShowHeader(boolean showHeader) {
            mShowHeader = showHeader;
            return this;
        }

        public InventoryGroup setDisplayCols(int cols) {
            // Keeps at least one column, so the row count never divides by zero.
            mDisplayCols = Math.max(1, cols);
            return this;
        }

        public InventoryGroup setItemCount(int itemCount) {
            mItemCount = itemCount;
            return this;
        }

        private int getRowCount() {
            // Items round up to whole rows: 7 items in 3 columns give 3 rows, and a shown header
            // makes it 4.
            return (mShowHeader ? 1 : 0) + (mItemCount + mDisplayCols - 1) / mDisplayCols;
        }
    }

    public static class Inventory {
        private final ArrayList<InventoryGroup> mGroups = new ArrayList<>();

        public void addGroup(InventoryGroup group) {
            mGroups.add(group);
        }

        /**
         * @return the position of the group with that id, or -1 when it is absent.
         */
        public int getGroupIndex(int groupId) {
            for (int i = 0; i < mGroups.size(); i++) {
                if (mGroups.get(i).mGroupId == groupId) {
                    return i;
                }
            }
            return -1;
        }
    }

    private Inventory mInventory = new Inventory();
    private CollectionViewCallbacks mCallbacks;
    private final RowAdapter mRowAdapter = new RowAdapter();

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With no dividers, grid rows sit flush against each other.
        setDivider(null);
        setDividerHeight(0);
    }

    public void setCollectionAdapter(CollectionViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void updateInventory(Inventory inventory, boolean animate) {
        mInventory = inventory;
        // The row adapter is attached on the first update only; later updates just notify it that
        // the rows changed.
        if (getAdapter() != mRowAdapter) {
            setAdapter(mRowAdapter);
        } else {
            mRowAdapter.notifyDataSetChanged();
        }
        if (animate) {
            // With animate set, the list jumps back to its first row.
            setSelection(0);
        }
    }

    /**
     * Leaves room above the first row, for the bars that float over the content.
     */
    public void setContentTopClearance(int clearance) {
        setPadding(getPaddingLeft(), clearance, getPaddingRight(), getPaddingBottom());
        // Without clipping to padding, rows scroll up through the cleared space instead of being
        // cut off at its edge.
        setClipToPadding(false);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Sums the rows of every group; an empty inventory gives 0 rows.
            int count = 0;
            for (InventoryGroup group : mInventory.mGroups) {
                count += group.getRowCount();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so the list itself reports no item clicks or selection.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            int row = position;
            // Subtracts each earlier group's rows until the position falls inside a group. With
            // groups of 4 and 3 rows, position 5 is row 1 of the second group.
            for (InventoryGroup group : mInventory.mGroups) {
                if (row >= group.getRowCount()) {
                    row -= group.getRowCount();
                    continue;
                }
                if (group.mShowHeader) {
                    if (row == 0) {
                        View header = mCallbacks.newCollectionHeaderView(context, parent);
                        mCallbacks.bindCollectionHeaderView(context, header, group.mGroupId, group.mHeaderLabel);
                        return header;
                    }
                    // Past a shown header, rows count from 0 again among the item rows.
                    row--;
                }
                LinearLayout rowView = new LinearLayout(context);
                for (int col = 0; col < group.mDisplayCols; col++) {
                    // The item index is row times columns plus column, so row 2 with 3 columns
                    // starts at index 6.
                    int index = row * group.mDisplayCols + col;
                    View item;
                    if (index < group.mItemCount) {
                        item = mCallbacks.newCollectionItemView(context, group.mGroupId, rowView);
                        mCallbacks.bindCollectionItemView(context, item, group.mGroupId, index, index, null);
                    } else {
                        // Empty placeholders fill the rest of a partial last row, so its items
                        // keep the width they have in a full row.
                        item = new View(context);
                    }
                    // Each column takes an equal share of the width, at the height its layout asks.
                    LinearLayout.LayoutParams params = item.getLayoutParams() instanceof LinearLayout.LayoutParams
                            ? (LinearLayout.LayoutParams) item.getLayoutParams()
                            : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.width = 0;
                    params.weight = 1f;
                    rowView.addView(item, params);
                }
                return rowView;
            }
            // Reached only for a position past the last row.
            return null;
        }
    }
}
