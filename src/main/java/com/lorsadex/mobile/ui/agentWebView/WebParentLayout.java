/*
 * Keeps the WebView at the bottom of its children. The error text view is built only on the first
 * failure, then reused by switching its visibility. The error view shares the WebView field, so a
 * tap can reload whatever page is in the view.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsadex.mobile.utils.ResUtil;

/**
 * Holds the WebView (and the load indicator) and an error view laid over them. DefaultWebViewClient
 * shows the error view when a page fails and hides it when a page loads; tapping it reloads.
 */
public class WebParentLayout extends FrameLayout {
    private WebView mWebView;
    private TextView mErrorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    void setWebView(WebView webView) {
        mWebView = webView;
        // Index 0 puts the WebView first in drawing order, under children added before or after
        // it.
        addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showErrorPage() {
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setText(ResUtil.getStringId(getContext(), "chitu_str_network_error"));
            mErrorView.setTextColor(Color.parseColor("#666666"));
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setBackgroundColor(Color.WHITE);
            // Clickable with a listener, the error view takes the taps, so they don't reach the
            // page beneath it.
            mErrorView.setClickable(true);
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            });
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mErrorView.setVisibility(VISIBLE);
        // Moves the error view to the end of the child list, above children added after it was
        // created, such as the indicator.
        mErrorView.bringToFront();
    }

    public void hideErrorPage() {
        if (mErrorView != null) {
            // The view stays attached for the next failure; before any failure there is nothing to
            // hide.
            mErrorView.setVisibility(GONE);
        }
    }
}
