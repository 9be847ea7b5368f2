/*
 * Downloads an image over HTTP and shares cookies with the process-wide CookieManager.
 * downloadBitmap sends the stored cookies for the URL and decodes a 200 response into a Bitmap. It
 * then passes the response headers to storeCookies, which puts the Set-Cookie values back into the
 * same store. Every helper casts CookieHandler.getDefault() to CookieManager, so a CookieManager
 * must be installed as the default handler first. Failures are printed and give a null bitmap.
 */
package com.lorsadex.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieBitmapLoader{
	/**
	 * Joins every cookie in the store, for any URL, by cutting the brackets from List.toString.
	 * For example, "[a=1, b=2]" becomes "a=1, b=2", while an empty list "[]" is returned
	 * unchanged.
	 */
	private String getCookieString() {
		String cookiesToken = ((CookieManager)CookieHandler.getDefault()).getCookieStore().getCookies().toString();
		if(!TextUtils.isEmpty(cookiesToken) && cookiesToken.length() > 2) {
			cookiesToken = cookiesToken.substring(1, cookiesToken.length()-1);
		}
		return cookiesToken;
	}

	/**
	 * Joins cookies the same way, but only those the store matches to this URL. A URL that can't
	 * become a URI yields an empty Cookie header.
	 */
	private String getCookieString(URL url) {
		List<HttpCookie> cookies;
		try {
			cookies = ((CookieManager)CookieHandler.getDefault()).getCookieStore().get(url.toURI());
		} catch (URISyntaxException e) {
			return "";
		}
		String cookiesToken = cookies.toString();
		if(!TextUtils.isEmpty(cookiesToken) && cookiesToken.length() > 2) {
			cookiesToken = cookiesToken.substring(1, cookiesToken.length()-1);
		}
		return cookiesToken;
	}

	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestProperty("Content-type", "application/x-javascript->json");
			conn.setRequestProperty("Cookie", getCookieString(u));
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Only a 200 response is decoded, and only then are its cookies stored, after decoding
			// has read the stream.
			if (conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				this.storeCookies(url, conn.getHeaderFields());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e)  {  
            e.printStackTrace();  
       } 
		return bitmap;
	}

	public void storeCookies(String url,Map<String,List<String>> headerFields) throws IOException, URISyntaxException {
		CookieManager cookieManager = (CookieManager)CookieHandler.getDefault();
		cookieManager.getCookieStore();  
		URI uri = new URI(url);  
		Map<String, List<String>> headers = new HashMap<String,List<String>>();  
		List<String> cookies = new ArrayList<String>();  
		if (headerFields.get("Set-Cookie") != null) {
			cookies.addAll(headerFields.get("Set-Cookie"));  
		}  
		headers.put("Set-Cookie", cookies);  
		cookieManager.put(uri, headers);	
	}   
}
