package com.lorsadex.mobile.ui.activity.share;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * 分享: presenter of the share tab (implemented by SharePresenter).
 */
public interface SharePresenterContract extends BasePresenter {

    /**
     * 复制下载地址到剪贴板
     */
    void copyDownloadUrl();
}
