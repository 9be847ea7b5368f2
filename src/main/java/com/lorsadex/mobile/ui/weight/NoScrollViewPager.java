/*
 * Turns off all touch handling on a ViewPager, so pages change only through calls from code, and
 * can size its own height to its tallest child. isMeasure is read only in onMeasure; setMeasure
 * requests a layout so the change applies on the next pass.
 */
package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that cannot be swiped; pages change only from code. With setMeasure(true) its height
 * is that of its tallest page, so it can sit in a wrap-content parent.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean isMeasure;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasure(boolean isMeasure) {
        this.isMeasure = isMeasure;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither intercepts nor consumes
        // touches, so swipes never turn pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasure) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Measures each attached child at the pager's width with unlimited height to get
                // its natural height; only pages currently present as children are counted.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Fixes the height to the tallest child: children of 120 and 300 px give 300, and no
            // children give 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
