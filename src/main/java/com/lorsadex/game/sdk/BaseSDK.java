/*
 * Gives SDK adapters a common front: each public method logs, then calls an abstract hook that a
 * subclass implements. The shared state field, compared by enum ordinal, gates loginSDK, and this
 * class only ever sets it to StateLogin, so reaching StateInited or StateLogined depends on
 * assignments outside it. A login requested before initialization calls init and sets
 * loginAfterInit, and initSDK then logs in after its own init.
 */
package com.lorsadex.game.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.NetUtils;

public abstract class BaseSDK {

	protected SDKState state = SDKState.StateDefault;
	private boolean loginAfterInit;

	/**
	 * 初始化参数
	 */
	private void parseSDKParams(ChituSDKParams params) {
		LogUtil.i("f get params");
		getParams(params);
	}

	/**
	 * SDK是否初始化完成
	 */
	private boolean isInited() {
		// Relies on SDKState declaration order, so reordering the constants changes this check and
		// isLogined.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * 初始化SDK
	 */
	public void initSDK(ChituSDKParams params) {
		parseSDKParams(params);
		LogUtil.i("f init sdk");
		init();
		// loginAfterInit is never reset, so every later initSDK call also triggers a login.
		if (loginAfterInit) {
			loginSDK();
		}
	}

	/**
	 * login
	 */
	public void loginSDK() {
		LogUtil.i("f login sdk");
		if (!isInited()) {
			init();
			loginAfterInit = true;
			return;
		}
		// Without network the call returns silently, leaving state unchanged and reporting
		// nothing.
		if (!NetUtils.isNetWorkAvailable(ChituSDK.getInstance().getContext())) {
			return;
		}
		state = SDKState.StateLogin;
		login();
	}// end func

	/**
	 * logout
	 */
	public void logoutSDK() {
		LogUtil.i("f logout sdk");
		logout();
	}// end func

	public void paySDK(ChituPayParams params) {
		LogUtil.i("f pay sdk");
		pay(params);
	}// end func

	/**
	 * 初始化
	 */
	protected abstract void getParams(ChituSDKParams params);

	/**
	 * 初始化SDK
	 */
	protected abstract void init();

	/**
	 * 登录SDK
	 */
	protected abstract void login();

	/**
	 * 注销
	 */
	protected abstract void logout();
	
	/**
	 * 退出
	 */	
	protected abstract void exit();

	/**
	 * 充值
	 */
	protected abstract void pay(ChituPayParams params);

	protected abstract void getTokenSuccess();

	public void exitSDK() {
		LogUtil.i("f exit sdk");
		exit();
	}

	/**
	 * 校验是否登录
	 */
	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	private ProgressDialog progressDialog = null;

	public void showProgressDialog(Activity activity, String message) {
		// Only one dialog exists at a time, and a call while one is showing is ignored, even with
		// a different message or activity.
		if (progressDialog != null) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		progressDialog.show();
	}

	public void hideProgressDialog(Activity activity) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		// Clearing the field lets the next showProgressDialog create a fresh dialog.
		progressDialog = null;

	}

	protected enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

}
