/*
 * Copies the "download_url" value kept by SpHelperUtil to the system clipboard and asks the view
 * to toast a success message. The constructor registers itself with the view, so creating one
 * presenter is enough to wire both sides.
 */
package com.lorsadex.mobile.ui.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class SharePresenter implements SharePresenterContract {

    private ShareView view;

    public SharePresenter(ShareView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void copyDownloadUrl() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
        // An absent key yields an empty string, which is still copied; UserCenterActivity hides
        // the share tab in that case.
        String downloadUrl = spHelperUtil.get("download_url", "");
        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, downloadUrl);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "chitu_str_successful_copy")));
        }
    }

}
