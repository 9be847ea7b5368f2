package com.lorsadex.stub;

import com.lorsadex.game.sdk.BaseSDK;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKParams;
import com.lorsadex.game.sdk.ChituUserExtraData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a channel SDK plugin (outside code a game hands in; the example's
 * chitu_plugin_config.xml names it as user and pay plugin). It shows no UI of its own and answers
 * at once from its settings below: a login hands the channel result to ChituSDK.onLoginResult, a
 * pay reports through ChituSDK.onResult (10 paid, 11 failed, 33 cancelled), a logout calls
 * ChituSDK.onLogout, its exit ChituSDK.onExitResult(false) (the game's onExit then decides). Every
 * call the SDK makes on it is recorded in CALLS as "name arg,arg,…".
 */
public class ChannelPluginStub extends BaseSDK {

    public static final List<String> CALLS = new ArrayList<>();
    /** The channel's user id the next login answers with; "" gives a result the backend refuses. */
    public static String channelUserId = "c10001";
    /** The result code the next pay reports. */
    public static int payResult = 10;

    private String appId;

    private static void record(String call) {
        CALLS.add(call);
        System.out.println("[channel] " + call);
    }

    @Override
    protected void getParams(ChituSDKParams params) {
        appId = params.getString("channelappid");
    }

    @Override
    protected void init() {
        record("init " + appId);
        state = SDKState.StateInited;
    }

    @Override
    protected void login() {
        record("login");
        try {
            JSONObject result = new JSONObject();
            result.put("uid", channelUserId);
            result.put("token", "channel-token-" + channelUserId);
            result.put("appid", appId);
            ChituSDK.getInstance().onLoginResult(result.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void logout() {
        record("logout");
        state = SDKState.StateInited;
        ChituSDK.getInstance().onLogout();
    }

    /** Public, so ThreeFiveZeroUser.isSupport("exit") finds it. */
    @Override
    public void exit() {
        record("exit");
        ChituSDK.getInstance().onExitResult(false);
    }

    @Override
    protected void pay(ChituPayParams params) {
        record("pay " + params.getOrderID() + "," + params.getPayNotifyUrl() + "," + params.getChannel_ext()
                + "," + params.getRatio() + "," + params.getPrice());
        ChituSDK.getInstance().onResult(payResult, "channel pay " + payResult);
    }

    @Override
    protected void getTokenSuccess() {
        state = SDKState.StateLogined;
    }

    public void submitExtraData(ChituUserExtraData data) {
        record("role " + data.getDataType() + "," + data.getRoleID() + "," + data.getRoleName() + "," + data.getRoleLevel());
    }
}
