package com.lorsadex.mobile.ui.activity.customer;

import android.content.Context;

import com.lorsadex.mobile.model.CustomerGridBean;
import com.lorsadex.mobile.ui.activity.BaseView;

import java.util.List;

public interface CustomerServiceView extends BaseView<CustomerServicePresenter> {

    /**
     * 显示拨打电话的弹窗
     *
     * @param phone 电话号码
     */
    void showCallDialog(String phone);

    Context getContext();

    /**
     * 显示宫格列表
     *
     * @param list 宫格数据
     */
    void showCustomerGrid(List<CustomerGridBean> list);

    /**
     * 显示已复制成功
     */
    void showCopySuccess();

    /**
     * 显示提示
     *
     * @param msg 消息
     */
    void showToast(String msg);

    /**
     * 显示打开Qq的弹窗
     *
     * @param url QQ的url
     */
    void showQqDialog(String url);

    /**
     * 显示大图片的弹窗
     *
     * @param url 图片url
     */
    void showImageDialog(String url);

}
