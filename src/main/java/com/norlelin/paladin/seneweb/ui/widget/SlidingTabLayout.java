/*
 * Shows one tab view per page of the attached ViewPager inside a horizontally scrolling strip, and
 * keeps strip and pager in step in both directions. setViewPager builds the tabs from the
 * adapter's count and titles using the custom tab layout, so setCustomTabView and
 * setDistributeEvenly must be called before it. Tab clicks drive the pager. The pager's callbacks
 * come back through an internal listener that moves the indicator, scrolls the strip and updates
 * each tab's selected state, then forwards the event to the listener from setOnPageChangeListener.
 * Content descriptions are kept by position, so they apply whether they are set before or after
 * the tabs exist.
 */
package com.norlelin.paladin.seneweb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager, one per page with the page's title, the selected one
 * underlined; a tap selects its page, a tap on the selected tab is reported as a reselection.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * This is the only child of this scroll view, and it holds the tabs in adapter order, so child
     * i is the tab of page i.
     */
    private final TabStrip mTabStrip;
    /**
     * The layout inflated for each tab, and below it the id of the TextView inside it that gets
     * the page title; populateTabStrip casts the view found by that id to TextView.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private OnTabReselectedListener mOnTabReselectedListener;
    private final SparseArray<String> mContentDescriptions = new SparseArray<>();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the view, this stretches the strip to the full width,
        // which lets evenly distributed tabs share all of it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first color passed becomes the indicator color.
        mTabStrip.mIndicatorPaint.setColor(colors[0]);
        mTabStrip.invalidate();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mOnTabReselectedListener = listener;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped even when the pager is null, which leaves an empty strip.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * The description of tab i, kept for the tabs that the pager will make.
     */
    public void setContentDescription(int i, String desc) {
        // The description is stored first so a tab built later by populateTabStrip picks it up; it
        // is applied at once only when tab i already exists.
        mContentDescriptions.put(i, desc);
        if (i < mTabStrip.getChildCount()) {
            mTabStrip.getChildAt(i).setContentDescription(desc);
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            if (mDistributeEvenly) {
                // Zero width with weight 1 makes LinearLayout split the strip equally, e.g. 3 tabs
                // in a 900 px strip get 300 px each. The cast holds because inflating with the
                // strip as parent gives LinearLayout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs before setCurrentItem, so a tap on the tab that is already
                    // current is reported as a reselection; the pager is still told to select it.
                    if (mViewPager.getCurrentItem() == position && mOnTabReselectedListener != null) {
                        mOnTabReselectedListener.onTabReselected(position);
                    }
                    mViewPager.setCurrentItem(position);
                }
            });
            // SparseArray.get returns null for a position with no stored description, which leaves
            // that tab without one.
            tabView.setContentDescription(mContentDescriptions.get(i));
            // Only the pager's current page starts out selected; onPageSelected keeps this in step
            // afterwards.
            tabView.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tabView);
        }
    }

    /**
     * setViewPager registers this on the pager. Each callback updates the strip first, then
     * forwards to the outside listener if one is set.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset goes from 0 to 1 as page position gives way to position + 1, and the
            // strip uses it to slide the indicator.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTab = mTabStrip.getChildAt(position);
            if (selectedTab != null) {
                // Centres the tab in the visible width: a tab at left 500 with width 200, in a
                // view 600 wide, gives 500 - (600 - 200) / 2 = 300. smoothScrollTo clamps targets
                // outside the scroll range, such as negative ones near the first tab.
                smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The offset is reset to 0 so the indicator rests fully under the selected tab.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding while pages scroll.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * White by default, from the constructor; setSelectedIndicatorColors of the outer class
         * replaces it.
         */
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // This is 3 dp in pixels, truncated; the indicator fills a band this tall at the
            // bottom of the strip.
            mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(0xFFFFFFFF);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(mSelectedPosition);
            // With no tab at that position, for example before the tabs are built, nothing is
            // drawn.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // Both edges move toward the next tab: with the selected tab at 0..100, the next at
            // 100..250 and an offset of 0.4, left = 0 + 0.4 * 100 = 40 and right = 100 + 0.4 * 150
            // = 160. On the last tab there is no next view, so the indicator stays where it is.
            if (mSelectionOffset > 0f && next != null) {
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
