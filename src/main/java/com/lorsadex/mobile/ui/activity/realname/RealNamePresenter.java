/*
 * Handles real-name verification for the fragment. start() fills the view from stored preferences.
 * submit() checks that both fields are filled, then posts a certification request with itself as
 * the callback. On status 0, onSuccess stores the masked name and the ID and derives an adult flag
 * from the birth date within the ID. When the server switch force_adult_verify is "1", it also
 * binds the socket service.
 */
package com.lorsadex.mobile.ui.activity.realname;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.service.ChituConnectSocketService;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RealNamePresenter implements RealNameContract, IHttpCallBack {

    
    private RealNameView view;

    /**
     * idCard and maskedName are saved by submit for onSuccess to store; a second submit before the
     * reply overwrites them.
     */
    private String idCard;
    private String maskedName;

    public RealNamePresenter(RealNameView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);

        String name = SpHelperUtil.getInstance(view.getContext()).get("name", "");
        String idCard = SpHelperUtil.getInstance(view.getContext()).get("id_card", "");
        // The user counts as verified when a non-empty id_card is stored.
        view.showNameAndIdCard(name, idCard, !TextUtils.isEmpty(idCard));
    }


    @Override
    public void submit(String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            view.showNameEmpty();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            view.showIDCardEmpty();
            return;
        }
        maskedName = maskName(name);
        this.idCard = idCard;
        view.showLoading();
        // The reply comes back to onSuccess or onFailed, parsed as a CommonBean.
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().certification(name, idCard), this, CommonBean.class);

    }

    /**
     * 掩码名字
     */
    private String maskName(String realName) {
        // Examples: "AB" becomes "A*", "ABCD" becomes "A**D", and a one-character or empty name is
        // returned unchanged.
        if (!TextUtils.isEmpty(realName)) {
            if (realName.length() == 2) {
                realName = realName.substring(0, 1) + "*";
            } else if (realName.length() > 2) {
                char[] nameChar = realName.toCharArray();
                for (int i = 1; i < nameChar.length - 1; i++) {
                    nameChar[i] = '*';
                }
                realName = String.valueOf(nameChar);
            }
        }
        return realName;
    }


    @Override
    public void close() {
        view.closeFragment();
    }

    @Override
    public <T> void onSuccess(String url, T t) {

        // The callback is generic, so the result is cast to the CommonBean type requested in
        // submit.
        CommonBean commonBean = (CommonBean) t;
        if (commonBean != null) {


            // Status 0 means the certification was accepted; other statuses only show the server
            // message.
            if (commonBean.getStatus() == 0) {

                SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("name", maskedName);
                SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("adult_verify", "1");
                SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("id_card", idCard);
                SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("is_show_realname_pop", false);

                //18年的毫秒数，解析出生日后按日历重算（含闰日）
                long adultTimes = 567648000000l;
                Calendar calendar = Calendar.getInstance();
                long nowTimes = calendar.getTimeInMillis();
                String birthday;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                Date birthDate = null;
                try {
                    // The eight characters at indexes 6 to 13 are read as yyyyMMdd; an ID shorter
                    // than 14 characters throws StringIndexOutOfBoundsException, which this catch
                    // does not handle.
                    birthday = idCard.substring(6, 14);
                    LogUtil.i("生日：" + birthday);
                    // SimpleDateFormat is lenient by default, so an out-of-range month such as
                    // "20001301" rolls over into the next year instead of failing.
                    birthDate = simpleDateFormat.parse(birthday);
                    LogUtil.i("身份证毫秒数：" + birthDate.getTime());
                    calendar.setTime(birthDate);
                    calendar.add(Calendar.YEAR, 18);
                    // For a birth date of 2000-01-01 this is the span up to 2018-01-01, so the
                    // user counts as adult once the current time is past that moment; if parsing
                    // fails, "adult" keeps its previous value.
                    adultTimes = calendar.getTimeInMillis() - birthDate.getTime();
                    long age = nowTimes - birthDate.getTime();
                    if (age > adultTimes) {
                        LogUtil.i("成年人");
                        SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("adult", "1");
                    } else {
                        LogUtil.i("未成年人");
                        SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("adult", "0");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Success is shown before the server switch below is checked.
                view.showSuccess();

                //加入服务器开关
                String forceAdultVerify = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).
                        get("force_adult_verify", "0");

                // Reads back the ID just stored above, to decide whether the socket service is
                // needed.
                String storedIdCard = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication())
                        .get("id_card", "");
                if ("1".equals(forceAdultVerify) && !TextUtils.isEmpty(storedIdCard)) {

                    LogUtil.i("开启了防沉迷22222");

                    // The connection only logs binding and unbinding.
                    ServiceConnection connection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            LogUtil.i("绑定success了");

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            LogUtil.i("解除绑定了");

                        }
                    };
                    ChituConnectSocketService.bindSocketService(ChituSDK.getInstance().getContext(), connection, Context.BIND_AUTO_CREATE);
                }


            }
            // The server message is shown for any non-null reply, whether or not it was accepted.
            view.showToast(commonBean.getMsg());

        }

        // The loading dialog closes even when the reply is null.
        view.dimissLoading();

    }

    @Override
    public <T> void onFailed(String url, T t) {

        view.dimissLoading();
        // A failure passes a String message, which is shown as a toast.
        view.showToast((String) t);

    }

}
