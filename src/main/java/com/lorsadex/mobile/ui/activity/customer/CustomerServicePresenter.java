/*
 * Declares the four customer service actions a view can trigger: online chat, QQ, recruitment
 * contact and phone contact.
 */
package com.lorsadex.mobile.ui.activity.customer;

import com.lorsadex.mobile.ui.activity.BasePresenter;

public interface CustomerServicePresenter extends BasePresenter {

    /**
     * 打开在线客服
     */
    void openOnlineChat();

    /**
     * 打开在QQ联系
     */
    void openQqService();

    /**
     * 打开市场加盟合作联系方式
     */
    void openRecruitment();

    /**
     * 打开电话联系方式
     */
    void openPhoneService();
}
