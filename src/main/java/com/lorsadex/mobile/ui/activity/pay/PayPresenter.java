/*
 * Presenter operations the pay screen calls: order query, URL interception, starting a payment and
 * handling back presses.
 */
package com.lorsadex.mobile.ui.activity.pay;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.mobile.ui.activity.BasePresenter;

public interface PayPresenter extends BasePresenter {
	void queryOrderid();
	boolean jumpPay(String url);
	void pay(ChituPayParams payParams);
	void onBackPressed();
}
