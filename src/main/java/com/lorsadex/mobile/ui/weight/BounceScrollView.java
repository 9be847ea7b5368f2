package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view holding the tab strip of the user centre; ViewPagerIndicator scrolls it
 * so the selected tab stays in sight.
 */
public class BounceScrollView extends HorizontalScrollView {

    public BounceScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
