/*
 * Shows the page from the "url" argument in the inherited WebView, but only once the fragment is
 * visible to the user and the inherited webViewReady flag is set. Visibility changes and the
 * layout-height hook both run the same check, so whichever of them comes last starts the load. The
 * WebView's height is kept equal to the measured height of base_rl.
 */
package com.lorsadex.mobile.ui.activity.redbag;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorsadex.mobile.ui.activity.BaseWebViewFragment;
import com.lorsadex.mobile.utils.ResUtil;

public class RedBagFragment extends BaseWebViewFragment {

    /**
     * webview 是否可见
     */
    private boolean userVisible;


    /**
     * 可见并且 webview初始化完成后才能加载页面.
     */
    private void loadUrlIfVisible() {
        // Each call that finds both flags true loads the URL again, for example a second
        // setUserVisibleHint(true).
        if (userVisible && webViewReady) {
            loadUrl(getArguments().getString("url"));
        }
    }

    /**
     * Create the fragment only through this method, because loadUrlIfVisible reads the "url"
     * argument.
     */
    public static RedBagFragment newInstance(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        RedBagFragment fragment = new RedBagFragment();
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

    @Override
    public WebView getWebView() {
        return webView;
    }
}
