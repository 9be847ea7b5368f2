/*
 * View operations the pay presenter can call: context lookup, finishing, POSTing to the WebView,
 * and toasts.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface PayView extends BaseView<PayPresenter> {
	Context getContext();
	void finishActivity();
	void postUrl(String url, byte[] postData);
	void showToast(String message);
}
