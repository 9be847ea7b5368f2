/*
 * Full-screen popup that shows the payment web page and acts as the view for PayPresenter. The
 * presenter posts the signed order request into the web view and takes over the payment-app links
 * the page navigates to. It closes the popup through finishActivity, possibly from a worker
 * thread, and a dismissal hands control back to the presenter to query the order.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.mobile.PresenterRegistry;
import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.ui.weight.pop.BasePopupWindow;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class ChituPayPop extends BasePopupWindow implements PayContract.View {

    private WebView webView;
    private PayContract.Presenter presenter;
    private ChituPayParams payParams;
    public static ChituPayPop chituPayPop;

    public ChituPayPop(Activity context, ChituPayParams payParams) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.payParams = payParams;
        // Must come before init, because the PayPresenter constructor calls setPresenter on this
        // popup, and init reads presenter for the JS interface, the URL handling, the dismiss
        // listener and the first pay call.
        new PayPresenter(this);
        init();
        // Static handle to the open popup, set only after init has finished and cleared in
        // finishActivity.
        chituPayPop = this;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "chitu_fragment_pay_webview"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    private void init() {

        getPopupWindowView().setClickable(true);

        webView = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "webview"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);

        new ChituJSInterface((Activity) getContext(), webView, presenter);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading = " + url);
                return presenter.jumpPay(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i("popupwindow关闭了");
                // queryOrderid only queries when the status is 3, meaning the payment app was
                // missing and the popup was left open.
                presenter.queryOrderid();

            }

        });

        // Starts the flow: the presenter encrypts the order and calls postUrl on this popup.
        presenter.pay(payParams);

    }

    @Override
    public void finishActivity() {
        LogUtil.i("finishActivity");

        if (mPopupWindow != null){
            mPopupWindow.setIntercept(false);
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the presenter calls finishActivity from its
                // order-query thread.
                dismiss();
            }
        });

        // Cleared at once, before the posted dismiss has run.
        chituPayPop = null;

    }

    @Override
    public void postUrl(String url, byte[] parms) {
        LogUtil.i("webView:1111");
        webView.postUrl(url, parms);
    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showToast(getContext(), toast);
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
        PresenterRegistry.register(this.presenter);
    }


}
