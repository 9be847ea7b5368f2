package com.lorsadex.mobile.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.utils.ResUtil;

/**
 * Base of the user center's web page tabs (gift, red bag, strategy). Inflates
 * chitu_fragment_base_webview (RelativeLayout base_rl holding the WebView webview), turns on
 * JavaScript and DOM storage, registers the "swl350" bridge, then marks the view ready and calls
 * the subclass hooks {@link #initWebView()} and {@link #adjustLayoutHeight()}.
 */
public abstract class BaseWebViewFragment extends Fragment {

    protected WebView webView;

    /**
     * true once the view and its WebView exist (set before {@link #initWebView()}).
     */
    protected boolean viewCreated;

    /**
     * true once the WebView is set up (set before {@link #adjustLayoutHeight()}).
     */
    protected boolean webViewReady;

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 0 = the base's own layout
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = ResUtil.getLayoutId(getActivity(), "chitu_fragment_base_webview");
        }
        contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        webView = contentView.findViewById(ResUtil.getId(getActivity(), "webview"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // keeps the page's own links inside this WebView
        webView.setWebViewClient(new WebViewClient());
        // registers itself on the WebView as the "swl350" JS bridge (the red bag page calls openRedPacket)
        new ChituJSInterface(getActivity(), webView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.topMargin = getTopOffset();
        webView.setLayoutParams(params);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        webViewReady = true;
        initWebView();
        adjustLayoutHeight();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        webViewReady = false;
        super.onDestroyView();
    }

    protected void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The inflated page (root holds base_rl).
     */
    protected View getContentView() {
        return contentView;
    }

    /**
     * Same as {@link #getContentView()}.
     */
    protected View getBaseView() {
        return contentView;
    }

    /**
     * Layout to inflate instead of the base's own; 0 = chitu_fragment_base_webview.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Top margin of the WebView inside base_rl, in px.
     */
    protected int getTopOffset() {
        return 0;
    }

    /**
     * Hook called once the view exists ({@link #viewCreated} is true); the default does nothing.
     */
    protected void initWebView() {
    }

    /**
     * Hook called once the WebView is ready ({@link #webViewReady} is true); the default does
     * nothing.
     */
    protected void adjustLayoutHeight() {
    }
}
