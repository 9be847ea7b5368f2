/*
 * Holds the key names under which values are stored in shared preferences; SpHelperUtil uses
 * HISTORY_ACCOUNT and FAIL_DOMAIN directly. Data on disk is tied to the key text, not the constant
 * name, so changing a value's text leaves entries stored under the old text unreachable. Every
 * constant here has distinct text, so a new key must not reuse existing text, or the two would
 * overwrite each other.
 */
package com.lorsadex.mobile.utils.sp;

/**
 * KEY管理
 */

public class SPConstantKey {
    /**
     * 设备是否是活跃设备
     */
    public static final String DEVICE_ACTIVE = "device_active";
    /**
     * 是否实名
     */
    public static final String IS_REALNAME = "is_realname";
    /**
     * 浮标
     */
    public static final String BUOY = "buoy";
    /**
     * 配置中的审核字段
     */
    public static final String EXAMINING = "examining";
    /**
     * 配置接口中的客服链接
     */
    public static final String GM_URL = "gm_url";
    /**
     * 配置接口中的qq信息
     */
    public static final String GM_QQ = "gm_qq";
    /**
     * 配置接口中的客服电话
     */
    public static final String GM_PHONE = "gm_phone";
    /**
     * 游戏富文本地址
     */
    public static final String GAME_URL = "game_url";

    /**
     * native地址
     */
    public static final String NATIVE = "native";

    /**
     * 成人信息校验页面的状态
     */
    public static final String ADULT_VERIFY = "adult_verify";

    /**
     * 账号的成人状态
     */
    public static final String ADULT = "adult";

    /**
     * 是否是绑定手机登陆？
     */
    public static final String BIND_CELLPHONE = "bind_cellphone";
    /**
     * 是否是下次自动登录？
     */
    public static final String NEXT_AUTO_LOGIN = "next_auto_login";
    /**
     * 上次登录的账号
     */
    public static final String LAST_USERNAME = "last_username";

    /**
     * 上次登录的密码
     */
    public static final String LAST_PASSWORD = "last_password";

    /**
     * 商户找回密码联系的手机
     */
    public static final String FORGET_PHONE = "forget_phone";
    /**
     * Stores a JSON object that maps each account to its password; SpHelperUtil.addHistory writes
     * it and getHistory reads it.
     */
    public static final String HISTORY_ACCOUNT = "history_account";
    /**
     * Stores a comma-joined list of domains, kept by SpHelperUtil.addFailDomain and
     * removeFailDomain; a domain containing a comma would split into two entries.
     */
    public static final String FAIL_DOMAIN = "fail_domain";


    /**
     * 用户id
     */
    public static final String UID = "uid";

    /**
     * 初始化的逻辑时间戳
     */
    public static final String TIMESTAMP = "timestamp";
    /**
     * token。唯一登录标识
     */
    public static final String TOKEN = "token";
    /**
     * 公告
     */
    public static final String NOTICE = "notice";
    /**
     * 展示快捷登录还是账号登录
     */
    public static final String LOGIN_SWIFT = "login_swift";
    /**
     * Lookups are case-sensitive, so "imei" and any differently cased key text would be separate
     * entries.
     */
    public static final String IMEI = "imei";
    /**
     * 绑定手机
     */
    public static final String BIND_PHONE = "bind_phone";
    /**
     * 身份证号码
     */
    public static final String ID_CARD = "id_card";
    /**
     * 登录账号的openid
     */
    public static final String OPENID = "openid";
    /**
     * 渠道统一openid
     */
    public static final String CHANNEL_OPENID = "channel_openid";
    /**
     * 角色名称
     */
    public static final String NAME = "name";


    /**
     * 用户名
     */
    public static final String USER_NAME = "username";

    //下载链接二维码，下载页面使用
    public static final String DOWNLOAD_URL = "download_url";

    /**
     * 是否绑定手机
     */
    public static final String IS_BIND_PHONE = "is_bind_phone";
    /**
     * Both keys here are plain lower-case text like the rest; the stored value type must match the
     * type used when reading.
     */
    public static final String IS_SHOW_REALNAME_POP = "is_show_realname_pop";
    public static final String REGISTER_METHOD = "register_method";

    /**
     * 判断游戏是否是第一次启动，然后判断是否提交注册行为
     */
    public static final String REGISTER_METHOD_ISFIRST = "register_method_isfirst";
    /**
     * Distinct from REGISTER_METHOD_ISFIRST above; the two hold separate entries.
     */
    public static final String IS_REGISTER = "is_register";

    //渠道透传字段(注册行为cb_data 中获取)
    public static final String CHANNEL_CALLBACK = "channel_callback";
    public static final String GDT_IS_FIRST = "gdt_is_first";
    //是否填写微信公众号？ 联运使用
    public static final String WECHAT_MP_IMG = "wechat_mp_img";
    //联运登录带返回的微信公众号
    public static final String WECHAT_MP = "wechat_mp";
    //广点通支付金额
    public static final String PAY_AMOUNT = "pay_amount";
    //广点通单次支付金额
    public static final String PAY_USER_AMOUNT = "pay_user_amount";
    //广点通支付次数
    public static final String PAY_TIMES = "pay_times";
    //广点通是否注册
    public static final String GDT_REGISTER = "gdt_register";

    //配置请求出错次数
    public static final String CONFIG_ERR_COUNT = "config_err_count";
    //sessionId
    public static final String SESSION_ID = "session_id";
    //联运sdk是否开启三方登录
    public static final String THIRD_LOGIN_SWITCH = "third_login_switch";
    //联运sdk渠道订单号
    public static final String ORDER_ID = "order_id";

    /**
     * USER_PROTOCOL, PRIVACY_PROTOCOL and THIRDLY_USER_PROTOCOL are three separate entries.
     */
    public static final String USER_PROTOCOL = "user_protocol";
    public static final String PRIVACY_PROTOCOL = "privacy_protocol";
    //联运sdk是否强制实名认证
    public static final String FORCE_ADULT_VERIFY = "force_adult_verify";
    //请求服务器绑定手机的频率
    public static final String BIND_CELLPHONE_FREQUENCY = "bind_cellphone_frequency";
    /**
     * Separate from BIND_CELLPHONE_FREQUENCY and BIND_CELLPHONE despite the shared prefix.
     */
    public static final String BIND_CELLPHONE_MONEY = "bind_cellphone_money";

    //微信登录使用的appid
    public static final String WECHAT_APPID = "wechat_appid";

    //qq交流群的key
    public static final String GM_QQ_GROUP_KEY = "gm_qq_group_key";
    //三方服务协议地址
    public static final String THIRDLY_USER_PROTOCOL = "thirdly_user_protocol";
    //红包领取地址
    public static final String RED_BAG_URL = "red_bag_url";
    //攻略地址
    public static final String STRATEGY_URL = "strategy_url";
    //游戏里面的区服id
    public static final String GAME_SID = "game_sid";
    /**
     * Sits next to GAME_SID but is stored independently of it.
     */
    public static final String ROLE_ID = "role_id";

    public static final String USER_EXTRA_DATA = "user_extra_data";
    //读取手机状态权限
    public static final String PERMISSION_READ_PHONE_STATE = "permission_read_phone_state";

    /**
     * Separate from PERMISSION_READ_PHONE_STATE; each permission has its own entry.
     */
    public static final String PERMISSION_EXTERNAL_STORAGE = "permission_external_storage";

    /**
     * Unlike the other keys, these three use upper-case text, and lookups match case exactly.
     */
    public static final String OAID = "OAID";
    public static final String VAID = "VAID";
    public static final String AAID = "AAID";
    public static final String USER_PHONE = "user_phone";
    public static final String BASE_URL = "base_url";
    public static final String KID_BAN_TIME = "kid_ban_time";
    public static final String KID_ONLINE_TIME = "kid_online_time";
    public static final String BIRTHDAY_AGE = "birthday_age";
    /**
     * The constant name differs from its text, so the entry on disk lives under "icon_url".
     */
    public static final String FLOAT_ICON = "icon_url";
    public static final String CUSTOMER_LIST = "customer_list";
    public static final String PROTOCOL_SWITCH = "protocol_switch";
    public static final String RECORD_TIME = "record_time";
    public static final String IS_AGREE = "is_agree";

}
