/*
 * Pay screen view: inflates a layout holding a WebView, enables JavaScript and DOM storage, and
 * registers the "swl350" bridge. It then lets the presenter intercept URL loads and starts the
 * payment with the params stored in its arguments. The presenter must be set through setPresenter
 * before onCreateView, because initWebView calls presenter.pay and the WebViewClient calls
 * presenter.jumpPay. The PayView methods let the presenter post form data to the WebView, show
 * toasts and finish the host activity.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class PayWebViewFragment extends Fragment implements PayView{
	private WebView webView;
	private PayPresenter presenter;

	/**
	 * Params go into the arguments Bundle so they survive fragment recreation; initWebView reads
	 * them back under the same "params" key.
	 */
	public static PayWebViewFragment newInstance(ChituPayParams params) {
		Bundle args=new Bundle();
		args.putParcelable("params",params);
		PayWebViewFragment payWebViewFragment=new PayWebViewFragment();
		payWebViewFragment.setArguments(args);
		return payWebViewFragment;
	}

	private void initWebView(View view){
		// A clickable root consumes touches so they do not reach views behind the fragment.
		view.setClickable(true);
		int id = ResUtil.getId(getActivity(), "webview");
		webView = view.findViewById(id);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);

		// registers itself on the WebView as the "swl350" JS bridge
		new ChituJSInterface(getActivity(), webView);

		// The bridge registered above has no presenter, so close_pay from this page only logs.
		// When presenter.jumpPay returns true, the WebView does not load that URL; otherwise the
		// default handling loads it in place.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("shouldOverrideUrlLoading = " + url);
				if(presenter.jumpPay(url))
					return true;
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// Called after the client is set, so URL loads triggered by the payment already pass
		// through jumpPay.
		presenter.pay(getArguments().getParcelable("params"));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_pay_webview"),null);
		initWebView(view);
		return view;
	}

	@Override
	public void setPresenter(PayPresenter payPresenter) {
		presenter=payPresenter;
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void finishActivity() {
		LogUtil.i("pay 6");
		if(getActivity()!=null)
			getActivity().finish();
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		LogUtil.i("webView:1111");
		webView.postUrl(url, postData);
	}

	@Override
	public void showToast(String message) {
		ToastUtil.showToast(getActivity(),message);
	}
}
