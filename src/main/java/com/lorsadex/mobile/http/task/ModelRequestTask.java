/*
 * Runs an HttpRequest in the background and reports on the main thread through IHttpCallBack,
 * always trying to parse the body into modelClass. The optional first execute argument becomes the
 * request payload. HttpClientImpl passes none, so the payload stays the empty initial value.
 */
package com.lorsadex.mobile.http.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.utils.json.GsonUtil;

import java.net.HttpURLConnection;

public class ModelRequestTask extends AsyncTask<String, Void, HttpResult> {
    private Class modelClass;
    private IHttpCallBack callback;
    private String data="";
    private HttpRequest request;
    public ModelRequestTask(HttpRequest request,IHttpCallBack callback,Class modelClass,String method)
    {
        this.request=request;
        this.callback=callback;
        this.modelClass=modelClass;
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        if(params!=null&&params.length>0)
            data=params[0];
        return request.execute(data);
    }

    @Override
    protected void onPostExecute(HttpResult httpResult) {
        super.onPostExecute(httpResult);
        if(null != httpResult&&null != callback) {
            if(httpResult.getCode() == HttpURLConnection.HTTP_OK) {
                try {
                    if(!TextUtils.isEmpty(httpResult.getBody()))
                    {
                        callback.onSuccess(httpResult.getUri(), GsonUtil.getInstance().toModel(httpResult.getBody(),modelClass));
                    }
                    else {
                        callback.onFailed(httpResult.getUri(), httpResult.getBody());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike ApiRequestTask, a parse failure on a 200 still counts as success and
                    // delivers the raw body string. Callers may therefore receive either a model
                    // object or a String.
                    callback.onSuccess(httpResult.getUri(), httpResult.getBody());
                }
            } else {
                try {
                    if(!TextUtils.isEmpty(httpResult.getBody()))
                    {
                        // Non-200 bodies are tried as modelClass too. If parsing throws, the raw
                        // body goes to onFailed.
                        callback.onFailed(httpResult.getUri(), GsonUtil.getInstance().toModel(httpResult.getBody(),modelClass));
                    }
                    else {
                        callback.onFailed(httpResult.getUri(), httpResult.getBody());
                    }
                } catch (Exception e) {
                    callback.onFailed(httpResult.getUri(), httpResult.getBody());
                }
            }
        }
    }
}
