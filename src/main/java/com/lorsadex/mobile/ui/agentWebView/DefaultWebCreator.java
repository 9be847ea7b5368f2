package com.lorsadex.mobile.ui.agentWebView;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Builds the web view for AgentWeb: makes the WebView when none is given, puts it with a progress
 * indicator into a WebParentLayout and adds that to the parent (filling it when no layout params
 * are given).
 */
public class DefaultWebCreator implements WebCreator {
    private Activity mActivity;
    private ViewGroup mViewGroup;
    private ViewGroup.LayoutParams mLayoutParams;
    private WebView mWebView;
    private int mColor;
    private WebParentLayout mWebParentLayout;
    private WebIndicator mIndicator;

    /**
     * @param webLayout unused; the WebView always sits in a WebParentLayout
     * @param color     WebView background colour, -1 to keep the default
     */
    public DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp,
                             WebView webView, IWebLayout webLayout, int color) {
        this.mActivity = activity;
        this.mViewGroup = viewGroup;
        this.mLayoutParams = lp;
        this.mWebView = webView;
        this.mColor = color;
    }

    @Override
    public WebCreator create() {
        if (mWebView == null) {
            mWebView = new WebView(mActivity);
        }
        if (mColor != -1) {
            mWebView.setBackgroundColor(mColor);
        }
        mWebParentLayout = new WebParentLayout(mActivity);
        mWebParentLayout.setWebView(mWebView);
        mIndicator = new WebIndicator(mActivity);
        int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density + 0.5f);
        mWebParentLayout.addView(mIndicator, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        mViewGroup.addView(mWebParentLayout, mLayoutParams != null ? mLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return mWebParentLayout;
    }

    @Override
    public BaseIndicatorSpec getIndicator() {
        return mIndicator;
    }
}
