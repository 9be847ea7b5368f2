/*
 * Routes the HttpProcessor calls to background AsyncTasks: the url-based pair runs an
 * ApiRequestTask that sends the given query string, and the HttpRequest-based pair runs a
 * ModelRequestTask that delegates to the request itself. Results come back through IHttpCallBack,
 * parsed into mClass when one is given.
 */
package com.lorsadex.mobile.http.client;

import android.os.AsyncTask;

import com.lorsadex.mobile.http.HttpProcessor;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.task.ApiRequestTask;
import com.lorsadex.mobile.http.task.HttpRequest;
import com.lorsadex.mobile.http.task.ModelRequestTask;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class HttpClientImpl implements HttpProcessor {

    /**
     * Installs a new process-wide CookieManager that accepts every cookie. HttpExecutor reads the
     * default handler and casts it to CookieManager, so it relies on this. Each new client
     * replaces the store and drops earlier cookies.
     */
    public HttpClientImpl() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    @Override
    public void getByUrl(String url,String query, IHttpCallBack httpCallBack,Class mClass)
    {
        // THREAD_POOL_EXECUTOR lets several requests run at once instead of queueing on
        // AsyncTask's serial default.
        new ApiRequestTask(url,query, "GET", httpCallBack,mClass).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void postByUrl(String url,String query, IHttpCallBack httpCallBack,Class mClass)
    {
        new ApiRequestTask(url,query, "POST",httpCallBack,mClass).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);

    }

    @Override
    public void get(HttpRequest httpRequest, IHttpCallBack httpCallBack,Class mClass) {
        new ModelRequestTask(httpRequest,httpCallBack,mClass,"GET").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[0]);
    }

    @Override
    public void post(HttpRequest httpRequest, IHttpCallBack httpCallBack,Class mClass) {
        new ModelRequestTask(httpRequest,httpCallBack,mClass,"POST").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[0]);
    }
}
