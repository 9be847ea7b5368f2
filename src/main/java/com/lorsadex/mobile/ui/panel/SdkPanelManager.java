package com.lorsadex.mobile.ui.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.ResUtil;

/**
 * 悬浮窗: a small button laid over the game activity's content (left edge, vertically centred)
 * that opens the user center. One per activity; shown after login, hidden on logout.
 */
public class SdkPanelManager {
    private static SdkPanelManager sdkPanelManager;

    private final Activity activity;
    private ImageView panelView;

    private SdkPanelManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The panel of the given activity; asking for another activity removes the old one's button.
     */
    public static SdkPanelManager getInstance(Activity activity) {
        if (sdkPanelManager == null || sdkPanelManager.activity != activity) {
            if (sdkPanelManager != null) {
                sdkPanelManager.hide();
            }
            sdkPanelManager = new SdkPanelManager(activity);
        }
        return sdkPanelManager;
    }

    /**
     * 悬浮窗显示
     */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (panelView == null) {
            panelView = new ImageView(activity);
            panelView.setImageResource(ResUtil.getDrawableId(activity, "chitu_ic_float_ball"));
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayManager.getInstance().openUserCenter();
                }
            });
        }
        if (panelView.getParent() == null) {
            int size = DensityUtils.dp2px(activity, 48);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panelView, params);
        }
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * 悬浮窗隐藏
     */
    public void hide() {
        if (panelView != null && panelView.getParent() != null) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
    }
}
