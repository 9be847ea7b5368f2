/*
 * Persists a ChituUserExtraData object as a JSON string under the SharedPreferences key
 * "user_extra_data" through GsonUtil and SpHelperUtil, and rebuilds it on request. Each save
 * overwrites the previous value.
 */
package com.lorsadex.mobile.info;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * 存储用户数据
 */

public class UserExtraStore {

    private static UserExtraStore instance;

    public static UserExtraStore getInstance() {
        if (instance == null) {
            synchronized (UserExtraStore.class) {
                if (instance == null) {
                    instance = new UserExtraStore();
                }
            }
        }
        return instance;
    }

    /**
     * 存储扩展数据
     *
     * @param data
     */
    public void saveUserExtraData(ChituUserExtraData data) {
        // The whole object is serialised to JSON and logged before it is written.
        String value = GsonUtil.getInstance().toJson(data);

        LogUtil.i("saveUserExtraData :" + value);
        SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("user_extra_data", value);
    }

    /**
     * 获取扩展数据
     */
    public ChituUserExtraData getUserExtraData() {
        ChituUserExtraData data = null;
        String value = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("user_extra_data", "");
        // Returns null when nothing has been saved, because an empty stored string skips parsing.
        if (!TextUtils.isEmpty(value)) {
            data = GsonUtil.getInstance().toModel(value,ChituUserExtraData.class);
        }
        return data;
    }

}
