package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Base of the SDK pop-ups. The subclass builds the content view in onCreatePopupView, which runs
 * inside this constructor, and the view is then wrapped in a CommonBasePopupWindow. The window is
 * focusable (for EditTexts and WebViews) and closes on outside touches and Back unless a subclass
 * switches that off.
 */
public abstract class BasePopupWindow implements BasePopup {
    protected CommonBasePopupWindow mPopupWindow;
    private Activity mContext;
    private View mPopupView;
    private View mAnimaView;

    public BasePopupWindow(Activity context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Activity context, int width, int height) {
        // Kept first: subclasses call getContext() from onCreatePopupView.
        this.mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new CommonBasePopupWindow(mPopupView, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Animation played on the anima view each time the pop-up is shown; null for none.
     */
    protected abstract Animation initShowAnimation();

    /**
     * View whose click dismisses the pop-up; null for none.
     */
    public abstract View getClickToDismissView();

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Shows the pop-up centred over the activity's decor view.
     */
    public void showPopupWindow() {
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        startShowAnimation();
    }

    private void startShowAnimation() {
        Animation showAnimation = initShowAnimation();
        if (mAnimaView != null && showAnimation != null) {
            mAnimaView.startAnimation(showAnimation);
        }
    }

    /**
     * Goes through CommonBasePopupWindow.dismiss, so an intercept set there still holds.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Back reaches the window's dismiss; with Back disabled that dismiss is intercepted.
     */
    public void setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setIntercept(!backPressEnable);
    }

    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
