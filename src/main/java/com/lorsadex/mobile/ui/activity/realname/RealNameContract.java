package com.lorsadex.mobile.ui.activity.realname;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * 实名认证: presenter of the real-name page and pop (implemented by RealNamePresenter).
 */
public interface RealNameContract extends BasePresenter {

    /**
     * 提交实名信息
     */
    void submit(String name, String idCard);

    /**
     * 关闭实名页面
     */
    void close();
}
