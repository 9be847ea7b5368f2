/*
 * Builds the SDK's modal dialogs as plain Dialog objects. Each nested builder stores text and
 * click listeners through its setters, and its create() inflates a layout looked up by name
 * through ResUtil, fills the views, wires the buttons and returns the dialog without showing it.
 * Button taps are passed to a DialogInterface.OnClickListener with a "which" index: 0 for the left
 * or close control, 1 for the right or confirm control, and 2 for the close icon in OpenRedPackrt.
 * Most builders consume the back key and block outside taps, so the dialogs close only through
 * code. Setters must run before create(), because create() reads each field once. Two static
 * helpers, startAnimation and setFullScreen, are shared by the builders.
 */
package com.lorsadex.mobile.ui.weight.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.ChituWebViewActivity;
import com.lorsadex.mobile.ui.agentWebView.AgentWeb;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.FrameAnimator;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.SpanUtil;

/**
 * Adds only the two Dialog constructors. Every builder below creates a plain Dialog, so no
 * BaseDialog instance is made by the code here.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    //无限循环的旋转动画
    public static void startAnimation(View ivRefresh) {
        // A null view is ignored, so a view lookup result can be passed in directly. The rotation
        // turns 0 to 355 degrees about the view's centre in 888 ms, which is about 0.4 degrees per
        // millisecond. Because the repeat mode is RESTART, each cycle begins again at 0. The
        // animation belongs to the view, so it keeps running until the view clears or cancels it.
        if (ivRefresh == null) {
            return;
        }
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(888);
        // Repeating forever, onAnimationEnd fires only when the animation is cancelled
        // or cleared from the view.
        rotateAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        rotateAnimation.setStartOffset(0);//动画的开始时间
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // Only the end callback does anything, and it only logs. The start and repeat callbacks
        // are empty.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivRefresh.startAnimation(rotateAnimation);

    }

    //设置全屏幕显示
    private static void setFullScreen(Dialog dialog) {
        // Stretches the dialog window to the whole screen. The window's layout params become
        // MATCH_PARENT in both directions, and the decor view's default padding is removed so
        // content can reach every edge. The transparent decor background lets the inflated layout
        // draw its own backdrop. Here it runs after the content view has been set, and it relies
        // on getWindow() returning the dialog's window.
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The changed width and height only reach the window once setAttributes writes them back.
        window.setAttributes(attributes);
        decorView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 防沉迷提示（全屏）
     *
     */
    public static class UserAntiAddictionBuilder {
        /**
         * Full-screen notice with a single button. create shows content as the message and sends a
         * left_tv tap to leftListener with which = 0. setContent and setLeftListener return void,
         * so they can't be chained. Both must be called before create.
         */
        private Context mContext;
        private String content;
        private Dialog dialog;
        private DialogInterface.OnClickListener leftListener, rightListener;

        public UserAntiAddictionBuilder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Returns null until create has run. After that it returns the dialog from the latest
         * create call.
         */
        public Dialog getDialog() {
            return dialog;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            // Inflating with a null parent drops the root element's layout attributes.
            // setContentView without params then lays the view out to fill the window, and
            // setFullScreen sizes that window to the screen.
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_anti_addiction"), null);
            dialog.setContentView(parentView);
            // Taps outside the dialog don't cancel it. Together with the key listener below, this
            // leaves dismissal to code such as the left listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A single back press sends a down event and an up event, and both have a
                    // repeat count of 0. Both are therefore consumed, and the dialog's own back
                    // handling, which would cancel it, never runs. Only auto-repeat events from a
                    // held key return false and fall through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            TextView leftTv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tv_notice_content = parentView.findViewById(ResUtil.getId(mContext, "tv_notice_content"));
            // A null content shows as empty text.
            tv_notice_content.setText(content);
            BaseDialog.setFullScreen(dialog);
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder never dismisses the dialog itself. The listener receives the
                    // dialog with which = 0 and decides whether to close it.
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing mContext on dismiss releases the builder's hold on the caller's
                    // context. create reads mContext again, so each builder instance serves one
                    // dialog.
                    mContext = null;
                }
            });
            return dialog;
        }
    }

    /**
     * Two-button confirm dialog whose content is sized to the full screen. Every setter except
     * setRightListener returns the builder for chaining. create reads all the values once, and
     * empty strings decide which views are shown.
     */
    public static class CommonBuilder {
        private Context mContext;
        private String title, content;
        private String leftcontent;//左边文字
        private String rightcontent;//右边文字
        /**
         * 0 means unset, because create only applies a non-zero colour. The ARGB value 0, which is
         * fully transparent, therefore can't be chosen.
         */
        private int rightColor;//右边文字颜色
        private Dialog dialog;
        private DialogInterface.OnClickListener leftListener, rightListener;

        public CommonBuilder(Context context) {
            mContext = context;
        }


        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CommonBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public CommonBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_common_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_common"), null);
            // The content gets the screen's pixel size from DensityUtils, for example 1080 × 1920
            // on a display of that size, instead of wrapping the layout.
            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            dialog.setContentView(parentView, layoutParams);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Same back-key rule as in UserAntiAddictionBuilder: both halves of a single
                    // press are consumed, so back never cancels this dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            TextView title_tv = parentView.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView content_tv = parentView.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView left_tv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView right_tv = parentView.findViewById(ResUtil.getId(mContext, "right_tv"));
            View line = parentView.findViewById(ResUtil.getId(mContext, "line"));
            // An empty or null title keeps whatever text the layout already holds in title_tv.
            if (!TextUtils.isEmpty(title)) {
                title_tv.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                content_tv.setVisibility(View.VISIBLE);
                content_tv.setText(content);
            } else {
                content_tv.setVisibility(View.GONE);
            }
            // With no right text, both the right button and the divider line are hidden, leaving
            // only the left button.
            if (!TextUtils.isEmpty(rightcontent)) {
                right_tv.setVisibility(View.VISIBLE);
                right_tv.setText(rightcontent);
            } else {
                right_tv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // Left text is always set, so a null or empty value clears the layout's default label
            // instead of keeping it.
            left_tv.setText(TextUtils.isEmpty(leftcontent) ? "" : leftcontent);
            if (rightColor != 0) {
                right_tv.setTextColor(rightColor);
            }
            // Left taps report which = 0 and right taps report which = 1, so one listener can
            // serve both buttons by checking which.
            left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            // With this flag the window takes no input focus, so focus stays with the window
            // beneath. The platform also lets touches outside the dialog reach the windows behind
            // it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉dialog白色背景，方便设置圆角
            return dialog;
        }


    }


    /**
     * isSwitch is true when the dialog closed after the switch-account button was tapped.
     * Otherwise it is false, for example after the timed auto-dismiss.
     */
    public interface LoginOnDissListener {
        void onDismiss(boolean isSwitch);
    }

    /**
     * 登录页面的提示
     *
     */
    public static class LoginBuilder {
        /**
         * Timed login banner. After show it waits 3000 ms, swaps from the first panel to the
         * second, waits 1500 ms more and dismisses itself, 4500 ms after show in total. An
         * optional switch button cuts this short. setUserName, setSwitchOnClick and
         * setOnDismissListener must all be called before create, which reads them once.
         */
        private Context mContext;
        private Dialog dialog;
        private String username;
        private RelativeLayout loginAnim1, loginAnim2;
        private View.OnClickListener onClickListener;
        /**
         * Read by the dismiss listener to tell the caller how the dialog closed. create resets it
         * to false only when a switch listener is set.
         */
        private boolean isSwitch;
        /**
         * A Handler built without a Looper argument binds to the looper of the thread that
         * constructs this builder. That thread should be the main thread, because both messages
         * change views. Message 0 swaps the panels and queues message 1. Message 1 dismisses the
         * dialog if it still exists and is showing.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loginAnim1.setVisibility(View.GONE);
                        loginAnim2.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(1, 1500);
                        break;
                    case 1:
                        // getDialog() can be null here because the dismiss listener clears the
                        // field. A delayed message can still arrive after the dialog has already
                        // closed by another route.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().dismiss();
                        }
                        break;
                }
            }
        };

        public LoginBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoginBuilder setUserName(@NonNull String username) {
            this.username = username;
            return this;
        }

        public LoginBuilder setSwitchOnClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * The listener is attached only inside create. One set after create is stored but never
         * connected to the dialog.
         */
        private LoginOnDissListener onDismissListener;

        public void setOnDismissListener(LoginOnDissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_login"), null);
            // Like CommonBuilder, the banner content gets the full screen's pixel width and
            // height.
            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            dialog.setContentView(parentView, layoutParams);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        // Same back-key rule as the other builders: a single press is consumed, so
                        // the banner can't be backed out of.
                        return true;
                    }
                    return false;
                }
            });
            // loginAnim1 and loginAnim2 are kept as fields because the handler shows and hides
            // them after create has returned.
            loginAnim1 = parentView.findViewById(ResUtil.getId(mContext, "ll_login_anim1"));
            loginAnim2 = parentView.findViewById(ResUtil.getId(mContext, "ll_login_anim2"));
            TextView mUserNameTv = parentView.findViewById(ResUtil.getId(mContext, "name_tv"));
            TextView mUserNameDescTv = parentView.findViewById(ResUtil.getId(mContext, "name_succ_tv"));
            // Both panels get the same name, so it stays visible after the swap to the second
            // panel.
            mUserNameTv.setText(username);
            mUserNameDescTv.setText(username);
            // The switch icon gets a click handler only when a switch listener was set. Without
            // one, tapping the icon does nothing.
            if (onClickListener != null) {
                isSwitch = false;
                parentView.findViewById(ResUtil.getId(mContext, "switch_account_iv")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing message 0 cancels the panel swap. sendEmptyMessage only queues
                        // message 1, so the click listener and isSwitch = true below both run
                        // before the dismiss is handled, and the dismiss listener then reports
                        // true. A message 1 already pending from the swap stays queued, and the
                        // isShowing check in the handler makes the second one do nothing.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                        onClickListener.onClick(v);
                        isSwitch = true;
                        mContext = null;
                    }
                });
            }

            if (onDismissListener != null) {
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onDismissListener.onDismiss(isSwitch);
                        // Clearing the field makes getDialog() return null. The handler's null
                        // check relies on this when a message arrives late.
                        LoginBuilder.this.dialog = null;
                        mContext = null;
                    }
                });
            }


            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The 3000 ms countdown starts when the dialog is shown, not when create runs,
                    // so it covers only the time the banner is on screen.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            });
            ImageView login_loading_iv = parentView.findViewById(ResUtil.getId(mContext, "login_loading_iv"));
            // The spinner starts during create, before the dialog is shown. LoadingBuilder, by
            // contrast, waits for onShow.
            startAnimation(login_loading_iv);
            return dialog;
        }
    }


    /**
     * 加载中
     */
    public static class LoadingBuilder {
        /**
         * Non-cancellable loading dialog with a message and a spinning circle. setMsg must be
         * called before create.
         */
        private Context mContext;
        private String msg;
        private Dialog dialog;

        public LoadingBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoadingBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_loading"), null);
            dialog.setContentView(parentView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back presses are consumed here too, so the loading dialog stays until code
                    // dismisses it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            TextView loginMsg_tv = parentView.findViewById(ResUtil.getId(mContext, "tv_msg"));
            // A null msg shows as empty text.
            loginMsg_tv.setText(msg);
            ImageView circle_iv = parentView.findViewById(ResUtil.getId(mContext, "iv_circle"));
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The spinner starts only once the dialog is shown, so a dialog that is
                    // created but never shown runs no animation.
                    startAnimation(circle_iv);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mContext = null;
                }
            });
            // As in the other builders, the window takes no focus, and touches outside it reach
            // the windows behind.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            return dialog;
        }
    }

    /**
     * 防沉迷提示（按横竖屏选择布局）
     *
     */
    public static class AntiAddictionBuilder {
        /**
         * Has the same fields, setters and button rules as CommonBuilder. The layout is chosen by
         * screen orientation, and the content keeps its own size instead of being set to the
         * screen size.
         */
        private Context mContext;
        private Dialog dialog;
        private String title, content;
        private String leftcontent;//左边文字
        private String rightcontent;//右边文字
        private int rightColor;//右边文字颜色
        private DialogInterface.OnClickListener leftListener, rightListener;

        public AntiAddictionBuilder(Context context) {
            mContext = context;
        }

        public AntiAddictionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AntiAddictionBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AntiAddictionBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public AntiAddictionBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public AntiAddictionBuilder setRightColor(int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public AntiAddictionBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_common_Dialog"));
            View parentView = null;
            // Orientation is read from the context held by ChituSDK, not from mContext. Only
            // ORIENTATION_LANDSCAPE picks the _l layout. Portrait and every other value, such as
            // undefined, pick the _p layout.
            if (ChituSDK.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_common_pay_l"), null);
            } else {
                //竖屏
                parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_common_pay_p"), null);
            }
            dialog.setContentView(parentView);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back presses are consumed, so the notice can't be cancelled with the back
                    // key.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            TextView title_tv = parentView.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView content_tv = parentView.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView left_tv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView right_tv = parentView.findViewById(ResUtil.getId(mContext, "right_tv"));
            View line = parentView.findViewById(ResUtil.getId(mContext, "line"));
            // Views are filled by the same rules as in CommonBuilder. An empty title keeps the
            // layout text, empty content hides content_tv, and empty right text hides both
            // right_tv and the divider line.
            if (!TextUtils.isEmpty(title)) {
                title_tv.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                content_tv.setVisibility(View.VISIBLE);
                content_tv.setText(content);
            } else {
                content_tv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightcontent)) {
                right_tv.setVisibility(View.VISIBLE);
                right_tv.setText(rightcontent);
            } else {
                right_tv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            left_tv.setText(TextUtils.isEmpty(leftcontent) ? "" : leftcontent);
            if (rightColor != 0) {
                right_tv.setTextColor(rightColor);
            }
            // The left button reports which = 0 and the right button which = 1. Neither closes the
            // dialog, so the listeners must dismiss it.
            left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            // The window takes no input focus, and its background is made transparent as in
            // CommonBuilder.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉dialog白色背景，方便设置圆角
            return dialog;
        }
    }


    /**
     * 低成年充值信息提示
     *
     */
    public static class PayAntiAddictionBuilder {
        /**
         * Single-button notice like UserAntiAddictionBuilder, with its own layout. The window
         * keeps its default size instead of being made full screen, and it is non-focusable.
         */
        private Context mContext;
        private String content;
        private Dialog dialog;
        private DialogInterface.OnClickListener leftListener, rightListener;

        public PayAntiAddictionBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_anti_addiction_pay"), null);
            dialog.setContentView(parentView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            TextView leftTv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tv_notice_content = parentView.findViewById(ResUtil.getId(mContext, "tv_notice_content"));
            // A null content shows as empty text, because the view's text is always replaced.
            tv_notice_content.setText(content);
            leftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        // The left tap passes which = 0. The builder never dismisses the dialog
                        // itself.
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Releases the context on dismiss, as in the other single-button builders.
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            LogUtil.i("调用了dialog");
            return dialog;
        }

    }

    /**
     * 用户协议
     *
     */
    public static class UserProtocolBuilder {
        /**
         * Shows a web page inside the dialog, with left and right buttons. mContext must be an
         * Activity, because create casts it to pass to AgentWeb, and any other Context type makes
         * that cast throw ClassCastException.
         */
        private Context mContext;
        private String url;
        private Dialog dialog;
        private DialogInterface.OnClickListener leftListener, rightListener;

        public UserProtocolBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UserProtocolBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_user_protocol"), null);
            dialog.setContentView(parentView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back presses are consumed, so the user has to pick one of the two buttons.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            //初始化
            FrameLayout mFrameLayout = parentView.findViewById(ResUtil.getId(mContext, "frameLayout_user"));
            TextView left_tv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView right_tv = parentView.findViewById(ResUtil.getId(mContext, "right_tv"));
            // AgentWeb attaches its web view to frameLayout_user and starts loading url inside
            // create, so loading begins before the dialog is shown. A url set after create doesn't
            // reach the page.
            AgentWeb.with((Activity) mContext)
                    .setAgentWebParent(mFrameLayout)
                    .createAgentWeb()
                    .loadUrl(url);
            // Left taps report which = 0 and right taps which = 1. Closing the dialog is left to
            // the listeners.
            left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Releases the context on dismiss. The web view stays attached to the dialog's
                    // own layout.
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            return dialog;
        }
    }


    /**
     * Consent dialog whose message text comes from its layout. Two phrases in that text are
     * coloured and made clickable through SpanUtil. A click opens ChituWebViewActivity with either
     * the user agreement URL or the privacy URL. mContext must be an Activity, because the click
     * handler casts it.
     */
    public static class UserProtocolLinkBuilder {
        private Context mContext;
        private String userAgreementUrl, privacyAgreementUrl;
        private Dialog dialog;
        private DialogInterface.OnClickListener leftListener, rightListener;

        public UserProtocolLinkBuilder(Context context) {
            mContext = context;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolLinkBuilder setUserAgreementUrl(String url) {
            this.userAgreementUrl = url;
            return this;
        }

        public UserProtocolLinkBuilder setPrivacyAgreementUrl(String url) {
            this.privacyAgreementUrl = url;
            return this;
        }

        public UserProtocolLinkBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_user_protocol2"), null);
            dialog.setContentView(parentView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Same back-key rule as the other builders, written as a single expression.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView mTvNoticeContent = parentView.findViewById(ResUtil.getId(mContext, "tv_notice_content"));
            TextView left_tv = parentView.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView right_tv = parentView.findViewById(ResUtil.getId(mContext, "right_tv"));
            SpanUtil spanUtil = SpanUtil.getInstance();
            // The text to decorate is whatever tv_notice_content already holds from the layout. No
            // builder field replaces it.
            String text = mTvNoticeContent.getText().toString();
            int color = Color.parseColor("#E98D38");
            SpanUtil.OnItemClickListener onItemClickListener = new SpanUtil.OnItemClickListener() {
                @Override
                public void onItemOnclick(View view, int position) {
                    // Case 0 uses userAgreementUrl and case 1 uses privacyAgreementUrl, matching
                    // the order of the two names in signedName. Any other position does nothing.
                    // Each case passes the page URL under "url" and a title under "name".
                    switch (position) {
                        case 0:
                            //用户协议
                            Intent intent = new Intent(mContext, ChituWebViewActivity.class);
                            intent.putExtra("url", userAgreementUrl);
                            intent.putExtra("name", "用户协议");
                            (((Activity) mContext)).startActivity(intent);
                            break;
                        case 1:
                            //隐私政策
                            Intent intent2 = new Intent(mContext, ChituWebViewActivity.class);
                            intent2.putExtra("url", privacyAgreementUrl);
                            intent2.putExtra("name", "隐私政策");
                            (((Activity) mContext)).startActivity(intent2);
                            break;

                    }
                }
            };
            // The two link phrases come from string resources, user agreement first and privacy
            // agreement second. They are passed to SpanUtil together with the text, the colour,
            // the target view and the click listener.
            String signedName[] = {mContext.getString(ResUtil.getStringId(mContext, "chitu_str_user_agreement")), mContext.getString(ResUtil.getStringId(mContext, "chitu_str_privacy_agreement"))};
            spanUtil.setOnClickAndColor(text, color, mTvNoticeContent, onItemClickListener, signedName);
            left_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        // The left button reports which = 0 and the right button which = 1.
                        // Neither closes the dialog by itself.
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            return dialog;
        }
    }

    public static class UpdateGameBuilder {
        private Context mContext;
        private Dialog dialog;

        public UpdateGameBuilder(Context context) {
            mContext = context;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));

            return dialog;
        }
    }

    /**
     * 领取红包结果弹窗
     *
     */
    public static class OpenRedPacketDialog {
        /**
         * Result screen shown after a red packet is opened. It is sized to the full screen and has
         * a close icon and a go-to-wallet button. The setters don't chain and must be called
         * before create.
         */
        private Context mContext;
        private String name, content, money;
        private Dialog dialog;
        private DialogInterface.OnClickListener closeDialog, gotoWallet;

        public OpenRedPacketDialog(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setCloseDialog(DialogInterface.OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }

        public void setGotoWallet(DialogInterface.OnClickListener gotoWallet) {
            this.gotoWallet = gotoWallet;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_common_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_get_red_packet"), null);
            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            dialog.setContentView(parentView, layoutParams);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back presses are consumed, so the result screen closes only through its two
                    // controls or through code.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView tv_pre = parentView.findViewById(ResUtil.getId(mContext, "tv_pre"));
            TextView tv_name = parentView.findViewById(ResUtil.getId(mContext, "tv_name"));
            TextView tv_money = parentView.findViewById(ResUtil.getId(mContext, "tv_money"));
            ImageView iv_back = parentView.findViewById(ResUtil.getId(mContext, "iv_back"));
            TextView go_tv = parentView.findViewById(ResUtil.getId(mContext, "go_tv"));
            // An empty name or money keeps the layout's text. Only content hides its view, tv_pre,
            // when it is empty.
            if (!TextUtils.isEmpty(name)) {
                tv_name.setText(name);
            }
            if (!TextUtils.isEmpty(money)) {
                tv_money.setText(money);
            }
            if (!TextUtils.isEmpty(content)) {
                tv_pre.setVisibility(View.VISIBLE);
                tv_pre.setText(content);
            } else {
                tv_pre.setVisibility(View.GONE);
            }
            // The close icon reports which = 0 to closeDialog, and the wallet button reports which
            // = 1 to gotoWallet.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeDialog != null) {
                        closeDialog.onClick(dialog, 0);
                    }
                }
            });
            go_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gotoWallet != null) {
                        gotoWallet.onClick(dialog, 1);
                    }
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            return dialog;
        }
    }

    /**
     * 拆红包弹窗
     *
     */
    public static class OpenRedPackrt {
        /**
         * Unopened red packet. Tapping the open icon plays a frame animation on its background
         * and then calls openDialog. An empty name keeps the layout text, and empty content hides
         * tv_msg.
         */
        private Context mContext;
        /**
         * The frame ids are resolved in the constructor, so mContext must be non-null when the
         * builder is made, not only when create runs.
         */
        private String name, content, money;
        FrameAnimator mFrameAnimation;
        int mImgResIds[];
        Dialog dialog;
        DialogInterface.OnClickListener openDialog;
        private DialogInterface.OnClickListener closeDialog;

        public OpenRedPackrt(Context context) {
            mContext = context;
            // Eleven drawables, numbered 1 to 11 by name, set the frame order. Their ids are
            // looked up once here and reused on every tap.
            mImgResIds = new int[]{ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet1"), ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet2"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet3"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet4"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet5"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet6"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet7"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet8"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet9"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet10"),
                    ResUtil.getDrawableId(mContext, "chitu_icon_open_red_packet11")
            };
        }

        public OpenRedPackrt setName(String name) {
            this.name = name;
            return this;
        }

        public OpenRedPackrt setContent(String content) {
            this.content = content;
            return this;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public OpenRedPackrt setOpenDialog(DialogInterface.OnClickListener openDialog) {
            this.openDialog = openDialog;
            return this;
        }

        public void setCloseDialog(DialogInterface.OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_common_Dialog"));
            View parentView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "chitu_dialog_red_packet"), null);
            int screenWidth = DensityUtils.getScreenWidth(mContext);
            int screenHeight = DensityUtils.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            // As in the other red packet screen, the content is sized to the screen's pixel width
            // and height.
            dialog.setContentView(parentView, layoutParams);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            TextView tv_msg = parentView.findViewById(ResUtil.getId(mContext, "tv_msg"));
            TextView tv_name = parentView.findViewById(ResUtil.getId(mContext, "tv_name"));
            ImageView red_close_iv = parentView.findViewById(ResUtil.getId(mContext, "iv_red_close"));
            ImageView open_iv = parentView.findViewById(ResUtil.getId(mContext, "iv_open"));
            if (!TextUtils.isEmpty(name)) {
                tv_name.setText(name);
            }
            if (!TextUtils.isEmpty(content)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(content);
            } else {
                tv_msg.setVisibility(View.GONE);
            }
            open_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放拆红包帧动画，结束后回调 openDialog
                    mFrameAnimation = new FrameAnimator(open_iv, mImgResIds, 90, false);
                    mFrameAnimation.setAnimationListener(new FrameAnimator.AnimationListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationRepeat() {

                        }

                        @Override
                        public void onAnimationEnd() {
                            // openDialog receives which = 1 at the end of the frames, while the
                            // close icon uses which = 2, so one listener can tell the two apart.
                            if (openDialog != null) {
                                openDialog.onClick(dialog, 1);
                            }
                        }

                        @Override
                        public void onAnimationPause() {

                        }
                    });
                }
            });
            red_close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon reports which = 2. Dismissing the dialog is left to
                    // closeDialog.
                    if (closeDialog != null) {
                        closeDialog.onClick(dialog, 2);
                    }
                }
            });

            // The window takes no input focus, so touches outside the red packet reach the windows
            // behind it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//设置不可获得焦点
            return dialog;
        }


    }
}
