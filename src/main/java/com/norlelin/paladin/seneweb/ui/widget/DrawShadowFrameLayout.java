/*
 * Draws a dark band that fades to transparent, 4 dp tall, across the full width of the layout
 * after its children, so it lies over them. Each setter stores its value and invalidates, so the
 * next draw uses it.
 */
package com.norlelin.paladin.seneweb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a shadow below the bars floating over its content, at a given offset
 * from its top.
 */
public class DrawShadowFrameLayout extends FrameLayout {
    /**
     * The gradient runs from translucent black at the top to fully transparent; its bounds are set
     * again on every draw.
     */
    private final GradientDrawable mShadowDrawable = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0x00000000});
    private final int mShadowHeight;
    private int mShadowTopOffset;
    private boolean mShadowVisible = true;

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 4 dp in pixels, truncated: at density 2.625 it gives (int) 10.5 = 10.
        mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
        // A ViewGroup is flagged to skip its own drawing by default; clearing that flag lets the
        // draw override below run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the shadow lands on top of them.
        super.draw(canvas);
        if (mShadowVisible) {
            mShadowDrawable.setBounds(0, mShadowTopOffset, getWidth(), mShadowTopOffset + mShadowHeight);
            mShadowDrawable.draw(canvas);
        }
    }

    public void setShadowTopOffset(int shadowTopOffset) {
        mShadowTopOffset = shadowTopOffset;
        invalidate();
    }

    public void setShadowVisible(boolean shadowVisible, boolean animate) {
        mShadowVisible = shadowVisible;
        invalidate();
    }
}
