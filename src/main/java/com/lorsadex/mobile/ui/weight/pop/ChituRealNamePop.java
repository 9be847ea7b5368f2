/*
 * A full-screen real-name verification pop-up that serves as the view for a RealNamePresenter.
 * Submit passes the typed name and ID number to the presenter, which calls back into showLoading,
 * the empty-field toasts, showSuccess or closeFragment. When the stored force_adult_verify flag is
 * "1", the skip link is hidden and back presses and dismiss calls only show a tip toast. Finishing
 * or skipping closes the window and reports a login success to the SDK if it has not been reported
 * yet. The static chituRealNamePop refers to the live instance until the window closes.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituCode;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.activity.realname.RealNameContract;
import com.lorsadex.mobile.ui.activity.realname.RealNamePresenter;
import com.lorsadex.mobile.ui.activity.realname.RealNameView;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * 实名页面
 */
public class ChituRealNamePop extends BasePopupWindow implements View.OnClickListener,
        RealNameView {
    private Button submitBtn;
    private ImageView closeIv;
    private TextView nextTimeTv;
    private EditText realnameEt;

    private EditText idcardEt;// 18位卡号
    private boolean forceAdultVerify;// 是否强制成年人验证
    private String adultVerifyTips;
    private RealNameContract presenter;
    private Dialog dialog;
    /**
     * Points to the most recently built instance. It is cleared when the window closes.
     */
    public static ChituRealNamePop chituRealNamePop;

    public ChituRealNamePop(Activity context) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The new presenter is not stored here; the presenter field is filled only through
        // setPresenter.
        new RealNamePresenter(this);
        init();
        chituRealNamePop = this;
    }

    private void init() {
        realnameEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "real_name_et"));
        idcardEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "idcard_et"));
        submitBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "submit_btn"));
        submitBtn.setOnClickListener(this);
        nextTimeTv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        closeIv = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
        // A missing key falls back to "0", so verification is forced only when the stored value is
        // exactly "1".
        forceAdultVerify = SpHelperUtil.getInstance(getContext()).get("force_adult_verify", "0").equals("1");
        LogUtil.e("forceAdultVerify========:" + forceAdultVerify);
        nextTimeTv.setVisibility(forceAdultVerify ? View.GONE : View.VISIBLE);
        // In forced mode both the back key and the skip link are disabled, leaving submit as the
        // only way forward.
        setBackPressEnable(!forceAdultVerify);
        adultVerifyTips = ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_adult_verify_tips"));
        // While intercept is set, every dismiss call on the window shows adultVerifyTips instead
        // of closing it.
        mPopupWindow.setIntercept(forceAdultVerify);
        mPopupWindow.setInterceptListener(new CommonBasePopupWindow.InterceptListener() {
            @Override
            public void onBack() {
                ToastUtil.showToast(ChituSDK.getInstance().getApplication(), adultVerifyTips);
            }
        });
        // Runs only when the window really closes; an intercepted dismiss never reaches here, so
        // the static reference survives it.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chituRealNamePop = null;
            }
        });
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
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "chitu_pop_realname"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (submitBtn == v) {
            // The raw, untrimmed text of both fields goes to the presenter.
            presenter.submit(realnameEt.getText().toString(), idcardEt.getText().toString());
        } else if (closeIv == v || nextTimeTv == v) {
            // The close icon and the "next time" link behave the same way: in forced mode they
            // show the tip, otherwise they ask the presenter to close.
            if (forceAdultVerify) {
                ToastUtil.showToast(ChituSDK.getInstance().getApplication(), adultVerifyTips);
            } else {
                presenter.close();
            }
        }
    }

    @Override
    public void setPresenter(RealNameContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_please_enter_your_real_name")));
    }

    @Override
    public void closeFragment() {
        // Dismisses the window, drops the static reference, then releases the held login result.
        dismiss();
        chituRealNamePop = null;
        sendLoginResult();
    }

    /**
     * The login paths hold the game's login result back while the real name is pending (the SDK
     * is not marked logged in then); it is given once, when this pop-up is completed or skipped.
     */
    private void sendLoginResult() {
        // The isLogin check makes the success callback fire only once, even if both showSuccess
        // and closeFragment run.
        if (!ChituSDK.getInstance().isLogin()) {
            ChituSDK.getInstance().setLogin(true);
            ChituSDK.getInstance().onResult(ChituCode.CODE_LOGIN_SUCCESS, "");
        }
    }

    @Override
    public void showLoading() {
        if (getContext() == null) {
            return;
        }
        // The loading dialog is built on first use and then reused on later calls.
        if (dialog == null) {
            dialog = BaseDialogUtils.loadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "chitu_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dimissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void showNotice(String tip) {

    }

    @Override
    public void showNameAndIdCard(String realname, String idCard, boolean showStatus) {

    }

    @Override
    public void showSuccess() {
        if (mPopupWindow != null) {
            // Turning the intercept off first lets the dismiss below close the window even in
            // forced mode; otherwise it would only show the tip toast.
            mPopupWindow.setIntercept(false);
        }
        dismiss();
        // Reports the login only after the window is closed.
        sendLoginResult();
        chituRealNamePop = null;
    }


}
