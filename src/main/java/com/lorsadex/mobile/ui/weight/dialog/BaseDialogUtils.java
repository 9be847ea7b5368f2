/*
 * Builds the app's dialogs through stateless static factory methods. Each method creates a builder
 * nested in BaseDialog, passes in the caller's text, URLs, colour and listeners, and returns the
 * Dialog that create() gives back. updateDialog works differently. It uses the platform
 * AlertDialog.Builder, wraps both button listeners so they may be null, shows the dialog itself,
 * and then stretches its window to full width. The factories take only the context and the values
 * for a single dialog, so separate calls never affect each other.
 */
package com.lorsadex.mobile.ui.weight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 对话框工具类
 */

public class BaseDialogUtils {
    /**
     * 登录成功的Dialog
     *
     * @param context
     * @param userName
     * @param switchOnClickListener
     * @param onDismissListener
     * @return
     */
    public static Dialog loginSuccDialog(Context context, String userName, View.OnClickListener switchOnClickListener, BaseDialog.LoginOnDissListener onDismissListener) {

        // Returns the dialog without showing it; the caller decides when to show it. The same
        // holds for every factory here except updateDialog.
        BaseDialog.LoginBuilder loginBuilder = new BaseDialog.LoginBuilder(context);
        // The name and switch listener are chained because those setters return the builder. The
        // dismiss listener is set on its own, using the builder's LoginOnDissListener type rather
        // than the platform dismiss listener.
        loginBuilder.setUserName(userName).setSwitchOnClick(switchOnClickListener);
        loginBuilder.setOnDismissListener(onDismissListener);
        return loginBuilder.create();
    }


    /**
     * 加载loading
     *
     * @param context
     * @param message
     * @return
     */
    public static Dialog loadingDialog(Context context, String message) {

        // This factory passes only a message and no listeners, so the dialog can be closed only
        // through the Dialog object it returns.
        BaseDialog.LoadingBuilder loadingBuilder = new BaseDialog.LoadingBuilder(context);
        loadingBuilder.setMsg(message);
        return loadingBuilder.create();
    }


    /**
     * 加载可选弹窗
     *
     * @param context
     * @param title
     * @param content
     * @param leftText
     * @param rightText
     * @param leftListener
     * @param rightListener
     * @param rightColor
     * @return
     */
    public static Dialog commonDialog(Context context, String title, String content, String leftText, String rightText, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener, int rightColor) {

        // The title, body, two button labels, two click listeners and the right button's colour go
        // straight to the builder unchanged. The builder decides how each of them is drawn.
        BaseDialog.CommonBuilder commonBuilder = new BaseDialog.CommonBuilder(context);
        commonBuilder.setTitle(title);
        commonBuilder.setContent(content);
        commonBuilder.setLeftcontent(leftText).setRightcontent(rightText);
        commonBuilder.setLeftListener(leftListener).setRightListener(rightListener);
        commonBuilder.setRightColor(rightColor);
        return commonBuilder.create();
    }

    /**
     * 防沉迷弹窗
     *
     * @param context
     * @param title
     * @param content
     * @param leftText
     * @param rightText
     * @param leftListener
     * @param rightListener
     * @param rightColor
     * @return
     */
    public static Dialog antiAddictionDialog(Context context, String title, String content, String leftText, String rightText, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener, int rightColor) {

        // This takes the same parameters and makes the same setter calls as commonDialog, and only
        // the builder class differs. A change to one of these two factories probably belongs in
        // the other as well.
        BaseDialog.AntiAddictionBuilder commonBuilder = new BaseDialog.AntiAddictionBuilder(context);
        commonBuilder.setTitle(title);
        commonBuilder.setContent(content);
        commonBuilder.setLeftcontent(leftText).setRightcontent(rightText);
        commonBuilder.setLeftListener(leftListener).setRightListener(rightListener);
        commonBuilder.setRightColor(rightColor);
        return commonBuilder.create();
    }


    /**
     * 检测版本更新
     *
     * @param context
     * @param title
     * @param message
     * @param positiveButton
     * @param negativeButton
     * @param leftListener
     * @param rightListener
     * @return
     */
    public static Dialog updateDialog(Context context, String title, String message, String positiveButton, String negativeButton, final DialogInterface.OnClickListener leftListener, final DialogInterface.OnClickListener rightListener) {

        AlertDialog.Builder updateBuilder = new AlertDialog.Builder(context);
        updateBuilder.setTitle(title);
        updateBuilder.setMessage(message);
        // The positive button's label is paired with leftListener. The wrapper checks for null, so
        // passing no listener leaves the button with no custom action.
        updateBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (leftListener != null) {
                    leftListener.onClick(dialog, which);
                }
            }
        });
        // The negative button is paired with rightListener, with the same null check as the
        // positive button.
        updateBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rightListener != null) {
                    rightListener.onClick(dialog, which);
                }
            }
        });
        final AlertDialog dialog = updateBuilder.create();
        // The flag is set before show(). With it, the window does not take input focus, so key
        // events such as typing go to the window behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Back presses and taps outside the dialog do not close it, so only its two buttons can
        // close it.
        dialog.setCancelable(false);
        dialog.show();
        // Any exception raised while resizing is caught and printed. The dialog is then still
        // returned, already showing, at its default size.
        try {

            Window dialogWindow = dialog.getWindow();
            View view = dialogWindow.getDecorView();
            // Removing the decor view's padding and setting the width to MATCH_PARENT lets the
            // dialog span the full screen width, while its height stays WRAP_CONTENT.
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * 用户登录协议
     *
     * @param context
     * @param url
     * @param leftListener
     * @param rightListener
     * @return
     */
    public static Dialog userProtocolDialog(Context context, String url, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {

        // This dialog takes a single URL, and its two listeners are passed in unchanged.
        BaseDialog.UserProtocolBuilder builder = new BaseDialog.UserProtocolBuilder(context);
        builder.setUrl(url);
        builder.setLeftListener(leftListener);
        builder.setRightListener(rightListener);
        return builder.create();

    }

    /**
     * The arguments are applied in a different order from the parameters. userPrivacyUrl goes to
     * the privacy-agreement setter and userProtocolUrl goes to the user-agreement setter, so
     * callers must pass the user agreement first.
     */
    public static Dialog userProtocolLinkDialog(Context context, String userProtocolUrl, String userPrivacyUrl, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        BaseDialog.UserProtocolLinkBuilder builder = new BaseDialog.UserProtocolLinkBuilder(context);
        builder.setPrivacyAgreementUrl(userPrivacyUrl);
        builder.setUserAgreementUrl(userProtocolUrl);
        builder.setLeftListener(leftListener);
        builder.setRightListener(rightListener);
        return builder.create();
    }

    /**
     * 用户防沉迷协议
     *
     * @param context
     * @param antiContent
     * @param listener
     * @return
     */
    public static Dialog userAntiAddictionDialog(Context context, String antiContent, DialogInterface.OnClickListener listener) {
        // The one listener given is registered as the left listener, and no right listener is set.
        BaseDialog.UserAntiAddictionBuilder builder = new BaseDialog.UserAntiAddictionBuilder(context);
        builder.setContent(antiContent);
        builder.setLeftListener(listener);
        return builder.create();
    }

    public static Dialog payAntiAddictionDialog(Context context, String antiContent, DialogInterface.OnClickListener listener) {
        // This mirrors userAntiAddictionDialog but uses the payment builder. The content and the
        // single left listener are passed through unchanged.
        BaseDialog.PayAntiAddictionBuilder builder = new BaseDialog.PayAntiAddictionBuilder(context);
        builder.setContent(antiContent);
        builder.setLeftListener(listener);
        return builder.create();

    }


    /**
     * 红包页面
     *
     * @param context
     * @param name
     * @param money
     * @param openListener
     */
    public static Dialog openRedPacketDialog(Context context, String name, String tips, String money, DialogInterface.OnClickListener openListener, DialogInterface.OnClickListener closeListener) {

        // The tips argument is passed to setContent. Opening and closing the packet each get their
        // own listener.
        BaseDialog.OpenRedPackrt openRedPackrt = new BaseDialog.OpenRedPackrt(context);
        openRedPackrt.setName(name);
        openRedPackrt.setContent(tips);
        openRedPackrt.setMoney(money);
        openRedPackrt.setOpenDialog(openListener);
        openRedPackrt.setCloseDialog(closeListener);
        return openRedPackrt.create();
    }

    /**
     * 打开红包结果
     *
     * @return
     */
    public static Dialog openRedPacketDialogResult(Context context, String name, String content, String money, DialogInterface.OnClickListener closeListener, DialogInterface.OnClickListener walletListener) {
        // The result dialog receives the close listener and a separate listener for going to the
        // wallet.
        BaseDialog.OpenRedPacketDialog result = new BaseDialog.OpenRedPacketDialog(context);
        result.setName(name);
        result.setContent(content);
        result.setMoney(money);
        result.setCloseDialog(closeListener);
        result.setGotoWallet(walletListener);
        return result.create();
    }
}
