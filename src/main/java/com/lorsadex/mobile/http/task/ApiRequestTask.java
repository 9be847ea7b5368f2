/*
 * Sends one request off the main thread with a fresh nonce and turns the HttpResult into an
 * IHttpCallBack call on the main thread. The constructor creates the nonce and builds the final
 * url. doInBackground hands url, payload, method and nonce to a new HttpExecutor. onPostExecute
 * then picks onSuccess or onFailed from the status code and the body.
 */
package com.lorsadex.mobile.http.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.http.transport.HttpExecutor;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.json.GsonUtil;

import java.net.HttpURLConnection;

public class ApiRequestTask extends AsyncTask<Void, Void, HttpResult> {
    private String url;
    private String data;
    private String method;
    private IHttpCallBack callback;
    /**
     * Set as a side effect of appendNonce during construction. It must match the nonce in the url,
     * because HttpExecutor encrypts the payload with it.
     */
    private String nonce;
    private Class modelClass;

    public ApiRequestTask(String url, String data, String method, IHttpCallBack callback,Class modelClass) {
        this.url = appendNonce(url);
        this.data = data;
        this.method = method;
        this.callback = callback;
        this.modelClass = modelClass;
    }

    /**
     * 随机码拼接在url后面
     */
    private String appendNonce(String url) {
        nonce = DensityUtils.generateNonce();
        // Same scheme as HttpExecutor.signRequest: the url, then the literal "1", then the nonce.
        return url + "1" + nonce;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // A new executor for each task, so its failure counter starts at zero for every request
        // made here.
        HttpExecutor executor = new HttpExecutor();
        return executor.execute(url, data, method,nonce);
    }

    @Override
    protected void onPostExecute(HttpResult httpResult) {
        super.onPostExecute(httpResult);
        if (null != httpResult&&null != callback) {
            if (httpResult.getCode() == HttpURLConnection.HTTP_OK) {
                try {
                    if(!TextUtils.isEmpty(httpResult.getBody()))
                    {
                        // With no modelClass the raw body string is delivered. Otherwise GsonUtil
                        // parses it, and a parse error lands in the catch below as onFailed with
                        // the raw body.
                        if(modelClass==null)
                        {
                            callback.onSuccess(httpResult.getUri(), httpResult.getBody());
                        }
                        else
                        {
                            callback.onSuccess(httpResult.getUri(), GsonUtil.getInstance().toModel(httpResult.getBody(),modelClass));
                        }
                    }
                    else {
                        // A 200 with an empty body counts as a failure.
                        callback.onFailed(httpResult.getUri(), httpResult.getBody());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onFailed(httpResult.getUri(), httpResult.getBody());
                }
            } else {
                // -2 comes from HttpExecutor's failure counter passing three, and its body is the
                // contact-service text, shown here as a short toast before the callback runs.
                if (httpResult.getCode() == -2) {
                    Toast.makeText(ChituSDK.getInstance().getContext(), httpResult.getBody(), Toast.LENGTH_SHORT).show();
                }
                try {
                    if(!TextUtils.isEmpty(httpResult.getBody()))
                    {
                        // Error bodies are also offered to GsonUtil as modelClass; if that throws,
                        // the raw text is passed instead.
                        callback.onFailed(httpResult.getUri(), GsonUtil.getInstance().toModel(httpResult.getBody(),modelClass));
                    }
                    else {
                        callback.onFailed(httpResult.getUri(), httpResult.getBody());
                    }
                } catch (Throwable e) {
                    callback.onFailed(httpResult.getUri(), httpResult.getBody());
                }
            }
        }
    }
}
