/*
 * Declares the two views a popup must supply: its animated view and its content view.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.view.View;

public interface BasePopup {
    /**
     * 初始化动画view
     */
    View initAnimaView();

    /**
     * 初始化 PopupWindow View
     */
    View onCreatePopupView();
}
