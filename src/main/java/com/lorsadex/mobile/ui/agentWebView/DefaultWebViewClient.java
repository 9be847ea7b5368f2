package com.lorsadex.mobile.ui.agentWebView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsadex.mobile.support.CookieHelper;
import com.lorsadex.mobile.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class DefaultWebViewClient extends WebViewClient {
    private WebParentLayout webParentLayout;
    /**
     * Holds URLs that failed since the last finished page; every onPageFinished clears it.
     */
    private Set<String> mErrorUrlsSet = new HashSet<>();
    private Activity mActivity;

    public DefaultWebViewClient(WebParentLayout webParentLayout, Activity activity) {
        this.webParentLayout = webParentLayout;
        this.mActivity = activity;
    }

    /**
     * |- 判断是否需要Override Url
     *
     * @param url
     * @return true, 表示需要重写的。 false 表示 不需要
     */
    private boolean jumpUrlScheme(final String url) {
        // Any exception, such as a bad URI or no matching activity, returns false so the WebView
        // tries the URL itself.
        try {
            // 处理 Intent scheme
            if (url.startsWith("android-app://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                // The browsable category limits targets to activities that accept links; clearing
                // component and selector drops any explicit target named in the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivity(intent);
                return true;
            } else if (url.startsWith("intent://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mActivity.startActivity(intent);
                return true;

            } else {
                if (url.contains("://") && !url.startsWith("http://")  && !url.startsWith("https://")) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    private void showErrorPage(String url) {
        mErrorUrlsSet.add(url);
        if (webParentLayout != null) {
            webParentLayout.showErrorPage();
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mErrorUrlsSet.contains(url)) {
            if (webParentLayout != null) {
                webParentLayout.hideErrorPage();
            }
        } else {
            // For a URL that failed, the error page stays and only the WebView is made visible.
            view.setVisibility(View.VISIBLE);
        }
        if (!mErrorUrlsSet.isEmpty()) {
            mErrorUrlsSet.clear();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.i("onReceivedError error  " + error.getDescription() + "  " + error.getErrorCode());
        // Only main-frame failures show the error page; failed images or scripts do not.
        if (request.isForMainFrame()) {
            showErrorPage(request.getUrl().toString());
        }

    }


    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        LogUtil.i("onReceivedError errorCode " + errorCode + " description  = " + description);
        // This callback has no frame information, so every reported error shows the error page.
        showErrorPage(failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The super call goes to WebViewClient's string variant, not this class's override, so the
        // cookie copy below does not run on this path.
        return jumpUrlScheme(url) || super.shouldOverrideUrlLoading(view, url);
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Copies the CookieManager's cookies for the URL into CookieHelper before the URL is
        // handled.
        CookieHelper.getInstance().setCookie(url, CookieManager.getInstance().getCookie(url));
        return jumpUrlScheme(url) || super.shouldOverrideUrlLoading(view, url);
    }

}
