package com.lorsadex.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

/**
 * Implemented by UserCenterActivity: pages inside the user center open a sub-page over the tabs.
 */
public interface UserCenterCallback {

    /**
     * 在用户中心的标签页之上显示一个子页面 (Back returns to the tabs).
     */
    void showFragment(Fragment fragment);
}
