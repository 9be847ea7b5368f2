/*
 * Builds a row of title TextViews, gives each the visible width divided by the visible tab count,
 * and draws an underline that follows the pager while it is dragged. setTabItemTitles creates the
 * tabs and setViewPager connects the pager and the scroll view. The pager's onPageScrolled feeds
 * mScrollPosition and mScrollOffset to dispatchDraw, while onPageSelected recolours the titles and
 * centres the selected tab. Since setTabItemTitles re-applies highlight(mSelected), titles set
 * after setViewPager still show the selection.
 */
package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tab titles over a ViewPager, inside a BounceScrollView. The visible width holds
 * setVisibleTabCount tabs; tapping a title opens its page, and the selected title is coloured and
 * underlined.
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#E98D38");

    /**
     * Defaults to 4; setVisibleTabCount ignores values of 0 or less, so the division in onMeasure
     * never divides by zero.
     */
    private int mTabVisibleCount = 4;
    private ViewPager mViewPager;
    private BounceScrollView mScrollView;
    private int mSelected;
    /**
     * mScrollPosition is the left page of a drag and mScrollOffset its fraction from 0 up to 1, as
     * passed by onPageScrolled.
     */
    private int mScrollPosition;
    private float mScrollOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_SELECTED);
        // 3 dp rounded: at density 2.0 this is (int) 6.5 = 6 px.
        mLineHeight = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setVisibleTabCount(int count) {
        if (count > 0) {
            mTabVisibleCount = count;
            requestLayout();
        }
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(COLOR_NORMAL);
            tv.setPadding(0, padding, 0, padding);
            // A final copy of the index, captured by the click listener.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // Changing the page fires onPageSelected, which highlights and scrolls;
                        // clicks before setViewPager do nothing.
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // The WRAP_CONTENT width is replaced by the fixed tab width in onMeasure.
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        highlight(mSelected);
    }

    /**
     * @param startIndex page to open first; a negative value (tab not shown) opens the first page
     */
    public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int startIndex) {
        mViewPager = viewPager;
        mScrollView = scrollView;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the underline with the drag: position 1 and offset 0.5 put it halfway
                // between tab 1 and tab 2.
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int index = startIndex < 0 ? 0 : startIndex;
        mViewPager.setCurrentItem(index);
        // Seeds the underline state so it sits under the start tab before any scroll callback
        // arrives.
        mScrollPosition = index;
        mScrollOffset = 0;
        highlight(index);
        // Posted so the scroll runs after layout, when the tab positions and the scroll view width
        // are known.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(mSelected);
            }
        });
    }

    private void highlight(int position) {
        mSelected = position;
        // Each child is compared with position by its index; children that are not TextViews are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = getChildAt(position);
        if (mScrollView != null && tab != null) {
            // Centres the tab: left 540, width 180 in a 720 px viewport scrolls to 540 - 270 =
            // 270.
            mScrollView.smoothScrollTo(tab.getLeft() - (mScrollView.getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view passes its own width here (in UNSPECIFIED mode).
        int visibleWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to the screen width when the spec carries no size.
        if (visibleWidth <= 0) {
            visibleWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Integer division: 1080 / 4 gives 270 per tab, and any remainder is left unused.
        int tabWidth = visibleWidth / mTabVisibleCount;
        for (int i = 0; i < getChildCount(); i++) {
            // The layout params are changed before super measures, so LinearLayout sees the fixed
            // widths.
            getChildAt(i).getLayoutParams().width = tabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Null when there are no tabs or the position is past the last one; then no underline is
        // drawn.
        View tab = getChildAt(mScrollPosition);
        if (tab == null) {
            return;
        }
        // The underline spans the middle half of a tab width: with left 270, width 270 and offset
        // 0.5 it runs from 472.5 to 607.5, mLineHeight px from the bottom.
        float left = tab.getLeft() + tab.getWidth() * mScrollOffset;
        float inset = tab.getWidth() / 4f;
        canvas.drawRect(left + inset, getHeight() - mLineHeight, left + tab.getWidth() - inset, getHeight(), mPaint);
    }
}
