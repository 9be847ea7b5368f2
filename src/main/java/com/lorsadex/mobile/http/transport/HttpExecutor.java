/*
 * Performs one blocking HTTP exchange and packs the status, body and request uri into an
 * HttpResult. execute encrypts the payload with the nonce, sends it with the stored cookies and
 * reads and decrypts a JSON-array reply. It saves any Set-Cookie headers back into the default
 * CookieManager. Network errors become negative or timeout codes with localized messages.
 */
package com.lorsadex.mobile.http.transport;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpExecutor {

    /**
     * Counts timeouts, unknown hosts and other exceptions on this instance, and only an HTTP 200
     * resets it; other statuses leave it unchanged. From the fourth failure in a row (3 becomes 4,
     * and 4 > 3), the login, config and unknown-host paths report -2 instead of -1.
     */
    private int timeoutCount;

    /**
     * Joins the stored cookies that the url's host may get with ";" and drops the trailing one;
     * e.g. a=1 and b=2 give "a=1;b=2".
     */
    private String getCookieHeader(String url) {
        CookieManager cookieManager = (CookieManager) CookieManager.getDefault();
        List<HttpCookie> cookies = cookieManager.getCookieStore().get(URI.create(url));
        StringBuilder cookiesString = new StringBuilder();
        for (HttpCookie httpCookie : cookies) {
            cookiesString.append(httpCookie).append(";");
        }
        // Removes the single trailing separator. With no cookies the builder stays empty and "" is
        // returned.
        if (!TextUtils.isEmpty(cookiesString.toString()) && cookiesString.length() > 0) {
            cookiesString = new StringBuilder(cookiesString.substring(0, cookiesString.length() - 1));
        }
        return cookiesString.toString();
    }

    /* 指定TLS协议版本的Socket工厂*/
    private static void installTlsSocketFactory() {
        try {
            // Runs on every execute and replaces the default socket factory for all
            // HttpsURLConnections in the process. Passing nulls to init uses the platform's
            // default key managers, trust managers and random source. A failure is only printed,
            // and the previous factory stays.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 随机码拼接在url后面
     *
     * @return 返回拼接后的URL和nonce
     */
    public static String[] signRequest(String url) {
        // Used by ApiClient: index 0 is url + "1" + nonce, and index 1 is the nonce that must also
        // go to execute as the encryption key.
        String nonce = DensityUtils.generateNonce();
        String urlWithSignature = url + "1" + nonce;
        return new String[]{urlWithSignature, nonce};
    }

    /**
     * Reads the "uri" field of the JSON payload for logging and for routing timeouts. Non-JSON
     * data or a missing field gives "".
     */
    private String extractUri(String data) {
        String uri = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            uri = jsonObject.optString("uri");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static boolean isNumeric(String str) {
        // An optional sign followed by any number of digits: "-12" and a lone "+" both match,
        // while "1.5" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * GET appends the URL-encoded data as the data query parameter. POST writes the body encrypted
     * with the nonce as key.
     */
    public HttpResult execute(String requestUrl, String data, String method, String nonce, boolean isHeader) {
        HttpResult httpResult = new HttpResult();

        String encryptedData = AESUtil.encrypt(data, nonce);
        try {
            installTlsSocketFactory();

            URL url;

            if (method.equals("GET")) {
                requestUrl = requestUrl + "?data=" + URLEncoder.encode(data, "utf-8");
            }
            // The uri is taken before the URL is built, so it is set even when a later step
            // throws.
            httpResult.setUri(extractUri(data));
            url = new URL(requestUrl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(method.equals("POST"));
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            // Cookies are attached by hand from the default store, looked up for the final url
            // including any query.
            connection.setRequestProperty("Cookie", getCookieHeader(requestUrl));
            // Ten seconds each for connecting and for every read. Going over either raises
            // SocketTimeoutException, which is handled below.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.connect();

            if (method.equals("POST")) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(encryptedData.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            int responseCode = connection.getResponseCode();
            LogUtil.i("responseCode = " + responseCode + " requestUrl " + requestUrl + "  requestUri  =  " + httpResult.getUri());
            httpResult.setCode(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                timeoutCount = 0;
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                // readLine strips line breaks, so a multi-line reply is joined without them.
                while (null != (line = bufferedReader.readLine())) {
                    stringBuffer.append(line);
                }

                try {
                    // A 200 reply is expected to be a JSON array whose first two strings go to
                    // AESUtil.decrypt; the result becomes the body. A decrypt failure other than
                    // JSONException falls to the generic catch and yields -1.
                    JSONArray jsonArray = new JSONArray(stringBuffer.toString());
                    String json = AESUtil.decrypt(jsonArray.getString(0), jsonArray.getString(1));
                    httpResult.setBody(json);
                } catch (JSONException e) {
                    // A reply that is not a JSON array is kept as plain text. If it is purely
                    // numeric, such as "403", the code becomes 0 instead of 200, so both task
                    // classes treat it as a failure.
                    if (isNumeric(stringBuffer.toString())) {
                        httpResult.setCode(0);
                    }
                    httpResult.setBody(stringBuffer.toString());
                }
            } else {
                // For non-200 statuses the body is the URL-decoded Exception response header, or
                // "" when that header is absent.
                String exception = connection.getHeaderField("Exception");
                if (!TextUtils.isEmpty(exception)) {
                    exception = URLDecoder.decode(exception, "utf-8");
                    httpResult.setBody(exception);
                } else {
                    httpResult.setBody("");
                }
            }
            LogUtil.i("HttpCallResult = " + httpResult.getBody() + "  ");
            connection.disconnect();
            // Cookies are stored only when the exchange finishes without an exception.
            storeCookies(requestUrl, connection.getHeaderFields());
        } catch (SocketTimeoutException e) {
            timeoutCount++;
            LogUtil.e("SocketTimeoutException " + extractUri(data));
            // Timeouts on /login and /sdk/config report -1, or -2 from the fourth consecutive
            // failure, with the contact-service text. Any other uri gets 408 and the network-error
            // text.
            switch (extractUri(data)) {
                case "/login":
                case "/sdk/config":
                    //接口超时，显示联系客服
                    httpResult.setCode(-1);
                    if (timeoutCount > 3) {
                        httpResult.setCode(-2);
                    }
                    httpResult.setBody(ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_contact_service")));
                    break;
                default:
                    //接口超时，显示网络异常
                    httpResult.setCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                    httpResult.setBody(ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_network_error")));
                    break;
            }
            e.printStackTrace();
        } catch (UnknownHostException e) {
            timeoutCount++;
            //域名解析失败，显示联系客服
            httpResult.setCode(-1);
            if (timeoutCount > 3) {
                httpResult.setCode(-2);
            }
            httpResult.setBody(ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_contact_service")));
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as a bad URL, an I/O error or a cookie URI error, always
            // gives -1. The counter still rises, but this branch never sets -2.
            timeoutCount++;
            //请求异常，显示网络异常
            httpResult.setCode(-1);
            httpResult.setBody(ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_network_error")));
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult execute(String requestUrl, String data, String method, String nonce) {

        return execute(requestUrl, data, method, nonce, false);

    }

    /**
     * Wraps the response's Set-Cookie values, or an empty list, in a one-key map so that
     * CookieManager.put records them for the request's URI.
     */
    public void storeCookies(String requestUrl, Map<String, List<String>> headerFields) throws IOException, URISyntaxException {
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        URI currentUrl = new URI(requestUrl);
        Map<String, List<String>> cookieHeaders = new HashMap<>();
        List<String> setCookies = new ArrayList<>();
        if (headerFields.get("Set-Cookie") != null) {
            setCookies.addAll(headerFields.get("Set-Cookie"));
        }
        cookieHeaders.put("Set-Cookie", setCookies);
        cookieManager.put(currentUrl, cookieHeaders);
    }

}
