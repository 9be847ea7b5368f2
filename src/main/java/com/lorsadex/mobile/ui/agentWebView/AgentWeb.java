/*
 * Builds a configured WebView through AgentBuilder. Callers set options on the builder, then call
 * createAgentWeb or loadUrl. The constructor first has DefaultWebCreator create the view. It then
 * applies the given settings or the DefaultWebSetting singleton, and registers each JavaScript
 * object under its map key. Last, it installs a chrome client bound to the creator's indicator and
 * a view client bound to the creator's parent layout. loadUrl syncs cookies for the URL before
 * loading it.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorsadex.mobile.support.CookieHelper;

import java.util.Set;

public class AgentWeb {

	private Activity mActivity;
	private WebCreator mWebCreator;
	/**
	 * Points to this instance so loadUrl and postUrl can return it for chaining.
	 */
	private AgentWeb mAgentWeb = null;
	private WebView mWebview;
	private IAgentWebSettings mAgentWebSettings;


	@SuppressLint("JavascriptInterface")
	private AgentWeb(AgentBuilder builder) {
		this.mActivity = builder.mActivity;
		this.mWebCreator = new DefaultWebCreator(mActivity, builder.mViewGroup, builder.mLayoutParams, builder.mWebView,
				builder.mIWebLayout, builder.bgColor);
		this.mAgentWeb = this;
		// create() has to run before the WebView, indicator or parent layout are read from the
		// creator.
		this.mWebview = mWebCreator
				.create()
				.getWebView();

		this.mAgentWebSettings = builder.mAgentWebSettings!=null?builder.mAgentWebSettings:DefaultWebSetting.getInstance();
		mAgentWebSettings.toSetting(this.mWebview);

		if (builder.mJavaObject != null && !builder.mJavaObject.isEmpty()) {
			Set<String> keySet = builder.mJavaObject.keySet();
			for (String key : keySet) {
				mWebview.addJavascriptInterface(builder.mJavaObject.get(key), key);
			}
		}
		mWebview.setWebChromeClient(new DefaultWebChromeClient(mWebCreator.getIndicator(),builder.mWebChromeClientListener));
		// getWebParentLayout is declared to return FrameLayout; a creator returning any other kind
		// throws ClassCastException here.
		mWebview.setWebViewClient(new DefaultWebViewClient((WebParentLayout) mWebCreator.getWebParentLayout(),builder.mActivity));
	}

	public static AgentBuilder with(@NonNull Activity activity) {
		return new AgentBuilder(activity);
	}

	public static AgentBuilder with(@NonNull Fragment fragment) {
		Activity activity = fragment.getActivity();
		// A fragment not attached to an activity gets null here and the method throws.
		if (activity != null)
			return new AgentBuilder(activity, fragment);
		throw new NullPointerException("activity can not be null .");
	}

	public WebView getWebview() {
		return mWebview;
	}

	public AgentWeb loadUrl(String url) {
		if(mWebview!=null){
			// Cookies for the URL are synced before the request so it carries them.
			CookieHelper.getInstance().syncCookies(url);
			mWebview.loadUrl(url);
		}
		return mAgentWeb;
	}

	public AgentWeb postUrl(String url, byte[] params) {
		if(mWebview!=null){
			// Unlike loadUrl, no cookie sync happens before posting.
			mWebview.postUrl(url, params);
		}
		return mAgentWeb;
	}



	public static class AgentBuilder{
		private Activity mActivity;
		private Fragment mFragment;
		private ViewGroup mViewGroup;
		private ViewGroup.LayoutParams mLayoutParams=null;
		/**
		 * Passed to DefaultWebCreator as is unless setBackgroundColor replaces it.
		 */
		private int bgColor=-1;
		private WebView mWebView;
		private IWebLayout mIWebLayout;
		private ArrayMap<String, Object> mJavaObject;
		private IAgentWebSettings mAgentWebSettings;
		private WebChromeClientListener mWebChromeClientListener;

		public AgentBuilder(@NonNull Activity activity) {
			this.mActivity = activity;
		}

		public AgentBuilder(@NonNull Activity activity, @NonNull Fragment fragment) {
			this.mActivity = activity;
			this.mFragment = fragment;
		}

		public AgentBuilder setWebView(WebView webView) {
			mWebView = webView;
			return this;
		}

		public AgentBuilder setAgentWebParent(ViewGroup mViewGroup) {
			this.mViewGroup = mViewGroup;
			return this;
		}

		public AgentBuilder setLayoutParams(@NonNull ViewGroup.LayoutParams mLayoutParams) {
			this.mLayoutParams = mLayoutParams;
			return this;
		}


		public AgentBuilder setAgentWebWebSettings(IAgentWebSettings mAgentWebSettings) {
			this.mAgentWebSettings = mAgentWebSettings;
			return this;
		}

		public AgentBuilder setWebChromeClientListener(WebChromeClientListener listener) {
			this.mWebChromeClientListener = listener;
			return this;
		}

		public AgentBuilder setBackgroundColor(int color) {
			this.bgColor = color;
			return this;
		}

		public AgentBuilder addJavascriptInterface(Object object, String name) {

			// The map is created on first use; adding the same name twice replaces the earlier
			// object.
			if (this.mJavaObject == null) {
				this.mJavaObject = new ArrayMap<>();
			}

			this.mJavaObject.put(name, object);
			return this;
		}


		public AgentWeb createAgentWeb() {
			return new AgentWeb(this);
		}

		/**
		 * Builds the AgentWeb and loads the URL in one step.
		 */
		public AgentWeb loadUrl(String url) {
			AgentWeb agentWeb = new AgentWeb(this);
			agentWeb.loadUrl(url);
			return agentWeb;
		}
	}

}
