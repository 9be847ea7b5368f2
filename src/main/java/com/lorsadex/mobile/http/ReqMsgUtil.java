/*
 * Builds the JSON strings that the SDK's network calls send, with one public method per server
 * endpoint. Each builder puts its own fields into a JSONObject and then calls getBaseParams. That
 * call adds fixed fields and channel fields, and through getDeviceParams it adds device and app
 * fields. getJsonFormat then wraps the result with the endpoint path. Because later puts replace
 * earlier ones, base fields win over caller fields that share a name. The single instance keeps no
 * changing state: each build asks DeviceInfo, AppInfo, ChannelInfo and ChituSDK for their values
 * again.
 */
package com.lorsadex.mobile.http;

import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.info.ChannelInfo;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request strings shaped as {"uri": path, "_GET"|"_POST": payload}. Every builder except
 * config and deviceActive returns "" on any exception, so callers must treat "" as a failed
 * build.
 */
public class ReqMsgUtil {
  private static ReqMsgUtil instance = null;

  /**
   * Synchronized, so callers racing on the first call all get the same instance.
   */
  public static synchronized ReqMsgUtil getInstance() {
    if (instance == null) {
      instance = new ReqMsgUtil();
    }
    return instance;
  }

  /**
   * getJsonFormat uses these as the key that holds the payload, next to the uri key.
   */
  private final String GET = "_GET";
  private final String POST = "_POST";

  /**
   * Paths go into the envelope's uri field. GET_H5 ends with a slash because getH5URL appends the
   * game id to it.
   */
  public static final String CONFIG_URI = "/sdk/config";
  public static final String FILTER_DATA_URI = "/sdk/filter_data";
  public static final String DEVICE_ACTIVE_URI = "/sdk/device_active";
  public static final String REGISTER = "/register";
  public static final String LOGIN = "/login";
  public static final String CELL_PHONE = "/login/openid/!/type/cellphone";
  public static final String PAY_SWITCH = "/sdk/yapsw";
  public static final String PAY = "/pay/order/submit";
  public static final String AGGREGATE_LOGIN = "/game/combine_sdk/login";
  public static final String AGGREGATE_GET_ORDER = "/game/combine_sdk/pay";
  public static final String SDK_ERROR = "/form/item/submit/model/sdk_error";
  public static final String SDK_IMEI = "/sdk/imei";
  public static final String CHANGE_PASSWORD = "/user/center/edit_pass";
  public static final String BIND_PHONE = "/user/center/cellphone";
  public static final String CERTIFICATION = "/user/center/certification";
  public static final String GET_PASS = "/user/center/get_pass";
  public static final String ENTER_GAME = "/sdk/enter_game";
  public static final String GET_H5 = "/game/center/hplay/game_id/";
  public static final String PAY_RESULT = "/pay/order/sdk_query";

  public static final String OPEN_RED_PACKAET = "/user/red_bag/get_red_bag_api";

  /**
   * Adds device and app fields to the object passed in and returns that same object. A
   * JSONException is only printed, so one failing put skips the puts after it but still returns
   * the object.
   */
  private JSONObject getDeviceParams(JSONObject requestData) {
    try {
      requestData.put("device_androidid", DeviceInfo.getInstance().getDeviceKey());
      requestData.put("device_imei", DeviceInfo.getInstance().getImei());

      requestData.put("device_oaid", DeviceInfo.getInstance().getOaid());
      requestData.put("device_vaid", DeviceInfo.getInstance().getVaid());
      requestData.put("device_aaid", DeviceInfo.getInstance().getAaid());

      requestData.put("device_model", DeviceInfo.getInstance().getDeviceModel());
      requestData.put("device_network", DeviceInfo.getInstance().getNetworkType());
      requestData.put("device_isp", DeviceInfo.getInstance().getCarrierType());
      requestData.put("device_os", DeviceInfo.getInstance().getOsVersion());
      requestData.put("sdk_ver", ChituPlatform.getVersion());
      requestData.put("app_pack", AppInfo.getInstance().getPackageName());
      requestData.put("oaid_ver", ChituPlatform.getOaidVersion());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestData;
  }


  /**
   * Adds json=1, platform=3, the metadata game id, channel and sub_channel, then the device
   * fields. It throws, so each caller's catch decides whether a failure gives "" or a partial
   * envelope.
   */
  private void getBaseParams(JSONObject baseparams) throws JSONException {

    baseparams.put("json", 1);
    baseparams.put("platform", 3);
    // This overwrites any game_id the caller put earlier.
    baseparams.put("game_id", ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID"));
    //获取头条渠道包
    String cha = "";
    // Only builds flagged by isToutiaoProxy take the channel from HumeSDK.getChannel; every other
    // build uses ChannelInfo's channel and sub channel.
    if (ChannelInfo.getInstance().isToutiaoProxy()) {
      LogUtil.i("======\u662f\u5934\u6761\u5e7f\u544a\u530511111");
      try {
        cha = HumeSDK.getChannel(ChituSDK.getInstance().getApplication());
        if (!TextUtils.isEmpty(cha)) {
          LogUtil.i("\u5934\u6761\u6e20\u9053:" + cha);
          //获取的值包含_代表有子渠道
          if (cha.contains("_")){
            String[] split = cha.split("_");
            baseparams.put("channel", split[0]);
            baseparams.put("sub_channel", split[1]);
          }else{
            //获取值不包含_代表只有父渠道
            LogUtil.i("\u5934\u6761\u6e20\u9053\u6ca1\u5305\u542b_\u5206\u9694\u7b26\uff0c\u5e76\u4e14\u6709\u503c\uff0c\u5f52\u7c7b\u4e3a\u53ea\u5305\u542b\u7236\u6e20\u9053\uff0c\u800c\u5b50\u6e20\u9053\u4e0d\u5b58\u5728");
            baseparams.put("channel", cha);
            baseparams.put("sub_channel", "");
          }
        } else {
          LogUtil.e("\u5934\u6761\u6e20\u9053\u83b7\u53d6\u4e3a\u7a7a");
          baseparams.put("channel", ChannelInfo.getInstance().getChannel());
          baseparams.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
        }
      }catch (Exception e){
        LogUtil.e("\u5934\u6761\u6e20\u9053\u83b7\u53d6\u5f02\u5e38");
        baseparams.put("channel", ChannelInfo.getInstance().getChannel());
        baseparams.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
      }

    } else {
      LogUtil.i("======\u4e0d\u662f\u5934\u6761\u5e7f\u544a\u5305111");
      baseparams.put("channel", ChannelInfo.getInstance().getChannel());
      baseparams.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
    }
    // The return value is ignored, because the method changes baseparams itself.
    getDeviceParams(baseparams);

  }

  /**
   * Wraps the payload as {"uri": uri, type: requestData}. A JSONException is only printed, so the
   * string is still returned, possibly without the payload key.
   */
  private String getJsonFormat(String uri, JSONObject requestData, String type) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("uri", uri);
      jsonObject.put(type, requestData);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String requestMsg = jsonObject.toString();
    LogUtil.i("request uri:" + uri);
    return requestMsg;
  }

  /**
   * {"json":1,"ver":"2","pay_amount":"20","pay_times":"1"}
   */
  public String config(String ver, String pay_amount, String pay_times) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("ver", ver);
      jsonObject.put("pay_amount", pay_amount);
      jsonObject.put("pay_times", pay_times);
      // The caller's ver, pay_amount and pay_times stay as strings. Base fields with other names
      // are added after them.
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getJsonFormat(CONFIG_URI, jsonObject, GET);
  }


  /**
   * getBaseParams later overwrites this game_id with LORSADEX_GAME_ID from the metadata, and it
   * still returns an envelope on failure.
   */
  public String deviceActive(int gameId) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("game_id", gameId);

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return getJsonFormat(DEVICE_ACTIVE_URI, jsonObject, POST);
  }

  public String register(String username, String password, String name, String email, String id_card, String phone) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("username", username);
      jsonObject.put("password", password);
      jsonObject.put("name", name);
      jsonObject.put("email", email);
      jsonObject.put("id_card", id_card);
      jsonObject.put("phone", phone);

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(REGISTER, jsonObject, POST);
  }

  public String login(String username, String password) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("username", username);
      jsonObject.put("password", password);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(LOGIN, jsonObject, POST);
  }

  /**
   * Goes to the same path as cellphone. send_captcha=1 with only a username marks this as the
   * request for a code.
   */
  public String getPhoneCode(String username) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("send_captcha", 1);
      jsonObject.put("username", username);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(CELL_PHONE, jsonObject, POST);
  }

  /**
   * The captcha returned through getPhoneCode is sent back here with the user's details.
   */
  public String cellphone(String username, String captcha, String name, String email, String id_card, String phone) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("captcha", captcha);
      jsonObject.put("username", username);
      jsonObject.put("name", name);
      jsonObject.put("id_card", id_card);
      jsonObject.put("phone", phone);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(CELL_PHONE, jsonObject, POST);
  }

  /**
   * params = {`json`: 1, `_sid`: xxx, `amount`: xxx, `platform`: 3, `game_id`: xxx, `channel`: xxx, `sub_channel`: xxx, `device_androidid`: xxx, `device_imei`: xxx, `device_oaid`: xxx, `device_vaid`: xxx, `device_aaid`: xxx}
   */
  public String paySwitch(String amount, String sid) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("_sid", sid);
      jsonObject.put("amount", amount);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(PAY_SWITCH, jsonObject, POST);
  }

  /**
   * 聚合登录接口：     uri: /game/combine_sdk/login
   * params = {`push_token`: xxx, `data`: xxx, `cp`: xxx}
   */
  public String aggregateLogin(String push_token, String data, String cp) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("push_token", push_token);
      // data must be JSON object text. It is nested as an object rather than a string, and
      // unparsable text makes the method return "".
      jsonObject.put("data", new JSONObject(data));
      jsonObject.put("cp", cp);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(AGGREGATE_LOGIN, jsonObject, POST);
  }

  public String getOrder(String username, String amount, String extra, String sid, String role_name, String role_id, String product) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("_sid", sid);
      jsonObject.put("username", username);
      jsonObject.put("amount", amount);
      jsonObject.put("extra", extra);
      // Here cp is the SDK's current channel. pay takes cp from the CHITU_CP metadata instead.
      jsonObject.put("cp", ChituSDK.getInstance().getCurrChannel());
      jsonObject.put("role_name", role_name);
      jsonObject.put("role_id", role_id);
      jsonObject.put("product", product);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(AGGREGATE_GET_ORDER, jsonObject, POST);
  }

  /**
   * Unlike the other builders, this one skips getBaseParams. It sets platform, game_id and channel
   * fields itself, always takes the channel from ChannelInfo without the HumeSDK branch, and sends
   * no json key.
   */
  public String pay(String username, String amount, String extra, String sid, String role_name, String product, String role_id) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("_sid", sid);
      jsonObject.put("username", username);
      jsonObject.put("amount", amount);
      jsonObject.put("extra", extra);
      jsonObject.put("role_name", role_name);
      jsonObject.put("role_id", role_id);
      jsonObject.put("product", product);
      jsonObject.put("cp", ChituSDK.getInstance().getMetaData().get("CHITU_CP"));
      jsonObject.put("device_info", ChituSDK.getInstance().getMetaData().get("CHITU_DEVICE_INFO"));
      jsonObject.put("mch_app_name", AppInfo.getInstance().getAppName());
      jsonObject.put("mch_app_id", AppInfo.getInstance().getPackageName());
      jsonObject.put("platform", 3);
      jsonObject.put("channel", ChannelInfo.getInstance().getChannel());
      jsonObject.put("sub_channel", ChannelInfo.getInstance().getSubChannel());
      jsonObject.put("game_id", ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID"));

      // Only the device and app fields are added. A failure inside is printed there and not seen
      // by this catch.
      getDeviceParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(PAY, jsonObject, POST);
  }

  //获取登录历史
  public String getLoginHistory() {
    JSONObject jsonObject = new JSONObject();
    try {
      // The IMEI is sent both as imei and, through the base params, as device_imei.
      jsonObject.put("imei", DeviceInfo.getInstance().getImei());

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(SDK_IMEI, jsonObject, GET);
  }

  //修改密码
  public String changePwd(String old_password, String password) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("old_password", old_password);
      jsonObject.put("password", password);

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(CHANGE_PASSWORD, jsonObject, POST);
  }

  //绑定手机
  public String bindPhone(String phone, String step, String captcha) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("phone", phone);
      jsonObject.put("step", step);
      // captcha is left out when empty, so the step value alone tells the server which stage of
      // binding this is.
      if (!TextUtils.isEmpty(captcha)) {
        jsonObject.put("captcha", captcha);
      }

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(BIND_PHONE, jsonObject, POST);
  }

  //实名认证
  public String certification(String name, String id_card) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", name);
      jsonObject.put("id_card", id_card);

      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(CERTIFICATION, jsonObject, POST);
  }

  //忘记密码
  public String forgetPassword(String username, String captcha, String step, String password, String code) {
    JSONObject jsonObject = new JSONObject();
    try {
      // Optional fields are added only when non-empty; step and type="phone" are always sent. One
      // method serves each step of the reset flow.
      if (!TextUtils.isEmpty(username)) {
        jsonObject.put("username", username);
      }
      jsonObject.put("step", step);
      if (!TextUtils.isEmpty(captcha)) {
        jsonObject.put("captcha", captcha);
      }
      if (!TextUtils.isEmpty(code)) {
        jsonObject.put("code", code);
      }
      jsonObject.put("type", "phone");
      if (!TextUtils.isEmpty(password)) {
        jsonObject.put("password", password);
      }
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(GET_PASS, jsonObject, POST);
  }

  //进入游戏时提交角色信息
  public String submitData(String username, String role_name, String level, String sid, String role_id) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("username", username);
      // The level is sent under both role_level and level. The role name goes under the key role.
      jsonObject.put("role", role_name);
      jsonObject.put("role_level", level);
      jsonObject.put("role_id", role_id);
      jsonObject.put("level", level);
      jsonObject.put("_sid", sid);
      getBaseParams(jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return getJsonFormat(ENTER_GAME, jsonObject, POST);
  }

  //手游H5
  public String getH5URL() {
    JSONObject jsonObject = new JSONObject();
    try {
      getBaseParams(jsonObject);
      // The game id becomes part of the path, not a payload field. For example, an id of 1001
      // gives "/game/center/hplay/game_id/1001".
      return getJsonFormat(GET_H5 + ChituSDK.getInstance().getMetaData().get("LORSADEX_GAME_ID"), jsonObject, POST);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  //支付结果查询
  public String payResultQuery(String order_id) {
    try {
      JSONObject jsonObject = new JSONObject();

      jsonObject.put("order_id", order_id);

      getBaseParams(jsonObject);
      // payResultQuery sends its payload under the GET key.
      return getJsonFormat(PAY_RESULT, jsonObject, GET);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  //接口预留
  public String common(String uri, String data) {
    JSONObject jsonObject = null;
    try {
      // data must be JSON object text. Base fields overwrite any keys of the same name, so a
      // caller's "platform":5 is sent as 3.
      jsonObject = new JSONObject(data);
      getBaseParams(jsonObject);
      return getJsonFormat(uri, jsonObject, POST);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  //上报SDK错误码
  public String putSDKError(String data, String username) {
    try {
      JSONObject jsonObject = new JSONObject();

      // Unlike the data in getOpenRedPackaet, this data is stored as a plain string and not
      // parsed.
      jsonObject.put("data", data);
      jsonObject.put("username", username);

      getBaseParams(jsonObject);
      return getJsonFormat(SDK_ERROR, jsonObject, POST);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  //领取红包
  public String getOpenRedPackaet(String data, String username, String uri) {
    try {
      // data must be JSON object text. Parsing fails into the catch and returns "".
      JSONObject jsonObject = new JSONObject(data);

      jsonObject.put("username", username);

      getBaseParams(jsonObject);
      // An empty or null uri falls back to the default red packet path.
      return getJsonFormat(TextUtils.isEmpty(uri) ? OPEN_RED_PACKAET : uri, jsonObject, POST);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

}
