/*
 * Click handler for the red-packet dialog's claim action. It posts a claim request built from the
 * page's raw JSON, the stored username and the parsed URL. It passes the reply and the clicked
 * dialog to RedPacketHttpCallback so the callback can dismiss it.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.content.DialogInterface;

import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.model.OpenRadParams;
import com.lorsadex.mobile.utils.LogUtil;

class RedPacketClickListener implements DialogInterface.OnClickListener {
    final ChituJSInterface jsInterface;
    final String json;
    final String username;
    final OpenRadParams params;

    RedPacketClickListener(ChituJSInterface jsInterface, String json, String username, OpenRadParams params){
        this.jsInterface = jsInterface;
        this.json = json;
        this.username = username;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.i("null-====>" + dialog);
        LogUtil.i("result=  webView1 is " + jsInterface.webView);
        // The dialog is not dismissed here; the callback dismisses it on both success and failure.
        HttpUtils.getInstance().post("", ReqMsgUtil.getInstance().getOpenRedPackaet(json, username, params.getUrl()), new RedPacketHttpCallback(this, dialog), CommonBean.class);
    }

}
