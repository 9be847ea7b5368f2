/*
 * Shows a full-screen, title-less activity that loads the page named by the "url" intent extra
 * into a WebView and shows the "name" extra as its header text. onCreate sets the window flags and
 * layout and reads both extras. It then lets initViews wire the close button, title, JavaScript
 * settings and clients, and loads the URL only when it is non-empty. The WebViewClient and
 * WebChromeClient share the progress bar: it becomes visible when a page starts and is hidden on
 * finish, on error or when a title arrives, whichever comes first. onResume finishes the activity
 * whenever closeFlag is 2.
 */
package com.lorsadex.mobile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsadex.mobile.utils.ResUtil;

/**
 * webView全屏
 */
public class ChituWebViewActivity extends Activity {

    private String title;
    private String url;
    protected WebView webView;
    private ProgressBar progressBar;
    /**
     * Checked in onResume: the value 2 closes the activity when it returns to the foreground,
     * while the initial 1 leaves it open.
     */
    int closeFlag = 1;

    private class PayResultInterface {
        public PayResultInterface(Activity context) {
        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        @JavascriptInterface
        public void onPayResult() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests must come before setContentView, because window features are fixed
        // once content is set and requesting one afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getLayoutId(this, "chitu_layout_webview"));
        title = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");

        initViews();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(webView, url);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (2 == closeFlag) {
            finish();
        }
    }

    private void initViews() {

        findViewById(ResUtil.getId(this, "sdk_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView chituTvTitle = findViewById(ResUtil.getId(this, "chitu_tv_title"));
        chituTvTitle.setText(title);

        progressBar = findViewById(ResUtil.getId(this, "sdk_pb"));
        webView = findViewById(ResUtil.getId(this, "sdk_webView"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new PayResultInterface(this), "payResult");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // This client is replaced by the one set at the end of initViews, since a WebView keeps
        // only the last WebChromeClient given to it.
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            /**
             * 显示加载中
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            // Runs the injected script before hiding the progress bar; the script only works if
            // the loaded page defines window.handler with a show function.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成后把页面内容交给 window.handler
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            /**
             * 加载出错时隐藏加载条
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String titles) {
                //titles 对应网页title
                progressBar.setVisibility(View.GONE);
                super.onReceivedTitle(view, titles);
            }
        });

    }

    /**
     * 加载指定url的网页
     */
    public void loadUrl(WebView view, String url) {
        // Delegates straight to the given view, so any WebView can be passed, not only webView.
        view.loadUrl(url);
    }

}
