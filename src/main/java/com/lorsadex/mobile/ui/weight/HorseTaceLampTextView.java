package com.lorsadex.mobile.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯: a single-line TextView whose text scrolls without end. A marquee only runs in a focused
 * view, so this one always reports itself focused.
 */
public class HorseTaceLampTextView extends TextView {

    public HorseTaceLampTextView(Context context) {
        super(context);
        init();
    }

    public HorseTaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorseTaceLampTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing the real focus must not stop the marquee.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
