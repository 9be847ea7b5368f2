/*
 * Keeps a progress value from 0 to 100 and draws a bar filling that share of the view's width.
 * Callers show it, feed progress and hide it; reset empties the bar.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin load-progress bar at the top of the web page, drawn in code and driven by
 * DefaultWebChromeClient.
 */
public class WebIndicator extends View implements BaseIndicatorSpec {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public WebIndicator(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#E98D38"));
        // Starts hidden, so nothing shows until show is called.
        setVisibility(GONE);
    }

    @Override
    public void reset() {
        mProgress = 0;
        invalidate();
    }

    @Override
    public void setIndicatorProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bar width is width times progress over 100, full height: for example, progress 40 on a
        // 500 px view fills 0 to 200 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
