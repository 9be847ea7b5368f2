package com.lorsadex.mobile.ui.activity.strategy;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lorsadex.mobile.ui.activity.BaseWebViewFragment;
import com.lorsadex.mobile.utils.ResUtil;

/**
 * Like the red bag page, this loads its URL only once it is visible and the WebView is ready.
 */
public class StrategyFragment extends BaseWebViewFragment {

    /**
     * webview 是否可见
     */
    private boolean userVisible;


    /**
     * 可见并且 webview初始化完成后才能加载页面.
     */
    private void loadUrlIfVisible() {
        // Called from both setUserVisibleHint and adjustLayoutHeight, so either order works. Each
        // time the page becomes visible again, the URL is loaded again.
        if (userVisible && webViewReady) {
            loadUrl(getArguments().getString("url"));
        }
    }

    public static StrategyFragment newInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        StrategyFragment fragment = new StrategyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    protected int getTopOffset() {
        return 0;
    }

    @Override
    protected void adjustLayoutHeight() {
        final RelativeLayout baseLayout = getBaseView().findViewById(ResUtil.getId(getActivity(), "base_rl"));
        // Never removed. On each layout pass the WebView height is set to base_rl's measured
        // height.
        baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // webview 的高度跟随 base_rl 的测量高度
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                lp.height = baseLayout.getMeasuredHeight();
            }
        });
        loadUrlIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = getUserVisibleHint();
        loadUrlIfVisible();
    }
}
