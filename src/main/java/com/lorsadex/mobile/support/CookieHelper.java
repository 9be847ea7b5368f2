/*
 * Moves cookies from the java.net default CookieHandler into the WebView cookie store. setCookie
 * places one raw Set-Cookie value into the java.net store for a URL. syncCookies clears WebView
 * session cookies and then copies every java.net cookie onto the host of the given URL. Both cast
 * the default handler to java.net.CookieManager.
 */
package com.lorsadex.mobile.support;

import android.os.Build;
import android.webkit.CookieSyncManager;

import com.lorsadex.game.sdk.ChituSDK;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieHelper {

    private static CookieHelper instance;

    public static CookieHelper getInstance() {
        if(instance == null){
            instance = new CookieHelper();
        }
        return instance;
    }

    private String getHost(String url) {
        url = url.replace("http://", "");
        url = url.replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return url;
    }

    @SuppressWarnings("unchecked")
    public void setCookie(String url, String cookie) {
        // Any exception, such as a malformed URI or no handler being installed, is swallowed, and
        // the cookie is then simply not stored.
        try {
            java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(url);
            Map map = new HashMap();
            List list = new ArrayList();
            list.add(cookie);
            map.put("Set-Cookie", list);
            manager.put(uri, map);
        } catch (Exception e) {

        }
    }

    public void syncCookies(String url) {
        CookieSyncManager.createInstance(ChituSDK.getInstance().getApplication());
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // API levels above LOLLIPOP use the variant that takes a callback, and null means no
        // completion callback. Older levels use the single-call form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
        }
        java.net.CookieManager manager = (java.net.CookieManager) CookieManager.getDefault();
        CookieStore cookies = manager.getCookieStore();
        List<HttpCookie> listCookies = cookies.getCookies();
        for (HttpCookie cookie : listCookies) {
            // For ordinary cookies, HttpCookie.toString gives just name=value, so domain, path and
            // expiry attributes are not carried over.
            cookieManager.setCookie(getHost(url), cookie.toString());
        }
    }
}
