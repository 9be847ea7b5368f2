/*
 * Holds three string keys and a set of int result codes, all public static final with no
 * behaviour. The codes run from 0 to 33 with no gaps or repeats, plus CODE_PAY_COMPLETE at 48, so
 * a switch over them has no duplicate labels. A new code must take a value not yet used, or it
 * becomes indistinguishable from an existing one.
 */
package com.lorsadex.game.sdk;

/**
 * The class declares no instance members, so every value is read statically as ChituCode.NAME.
 */
public class ChituCode {

	/**
	 * Each string key's value is the same text as its field name, as with CHITU_GAME_ID and
	 * CHITU_APP_KEY, so code using the constant and code using the literal text see the same key.
	 */
	public final static String CHITU_CHANNELID = "CHITU_CHANNELID";
	/**
	 * 游戏id
	 */
	public final static String CHITU_GAME_ID = "CHITU_GAME_ID";
	/**
	 * 游戏key("XXXXXXXXXXXXXXXX")
	 */
	public final static String CHITU_APP_KEY = "CHITU_APP_KEY";
	/**
	 * 无网络
	 */
	public final static int CODE_NO_NETWORK = 0;
	/**
	 * 初始化成功
	 */
	public final static int CODE_INIT_SUCCESS = 1;
	/**
	 * 初始化失败
	 */
	public final static int CODE_INIT_FAIL = 2;
	/**
	 * sdk未初始化
	 */

	public final static int CODE_UNINIT = 3;

	/**
	 * 登录成功
	 */

	public final static int CODE_LOGIN_SUCCESS = 4;

	/**
	 * 登录失败
	 */

	public final static int CODE_LOGIN_FAIL = 5;

	/**
	 * 登录超时
	 */

	public final static int CODE_LOGIN_TIMEOUT = 6;

	/**
	 * 未登录
	 */
	public final static int CODE_UNLOGIN = 7;

	/**
	 * 注销成功
	 */

	public final static int CODE_LOGOUT_SUCCESS = 8;

	/**
	 * 注销失败
	 */

	public final static int CODE_LOGOUT_FAIL = 9;

	/**
	 * 支付成功 请勿在此处给用户发放游戏内道具 该返回仅供开发者在接入过程中判断支付业务流程，不作为发货凭证
	 */

	public final static int CODE_PAY_SUCCESS = 10;

	/**
	 * 支付失败
	 */

	public final static int CODE_PAY_FAIL = 11;

	/**
	 * 支付完成
	 */
	public final static int CODE_PAY_COMPLETE = 48;

	/**
	 * 标签添加成功
	 */

	public final static int CODE_TAG_ADD_SUC = 12;

	/**
	 * 标签添加失败
	 */

	public final static int CODE_TAG_ADD_FAIL = 13;

	/**
	 * 标签删除成功
	 */

	public final static int CODE_TAG_DEL_SUC = 14;

	/**
	 * 标签删除失败
	 */

	public final static int CODE_TAG_DEL_FAIL = 15;

	/**
	 * 别名设置成功
	 */

	public final static int CODE_ALIAS_ADD_SUC = 16;

	/**
	 * 别名设置失败
	 */
	public final static int CODE_ALIAS_ADD_FAIL = 17;

	/**
	 * 别名删除成功
	 */

	public final static int CODE_ALIAS_REMOVE_SUC = 18;

	/**
	 * 别名删除失败
	 */
	public final static int CODE_ALIAS_REMOVE_FAIL = 19;

	/**
	 * 推送消息收到监听
	 */
	public final static int CODE_PUSH_MSG_RECIEVED = 20;

	/**
	 * 参数错误
	 */
	public final static int CODE_PARAM_ERROR = 21;

	/**
	 * 参数不完整
	 */
	public final static int CODE_PARAM_NOT_COMPLETE = 22;

	/**
	 * 分享成功
	 */
	public final static int CODE_SHARE_SUCCESS = 23;

	/**
	 * 分享失败
	 */
	public final static int CODE_SHARE_FAILED = 24;

	/**
	 * 更新成功
	 */
	public final static int CODE_UPDATE_SUCCESS = 25;

	/**
	 * 更新失败
	 */
	public final static int CODE_UPDATE_FAILED = 26;

	/**
	 * 实名制完成回调
	 */
	public final static int CODE_REAL_NAME_REG_SUC = 27;
	/**
	 * 实名制取消回调
	 */
	public final static int CODE_REAL_NAME_REG_FAILED = 28;
	/**
	 * 防沉迷结果
	 */
	public final static int CODE_ADDICTION_ANTI_RESULT = 29;
	/**
	 * pushEnable
	 */
	public final static int CODE_PUSH_ENABLED = 30;
	/**
	 * 领取礼金成功
	 */
	public final static int CODE_POST_GIFT_SUC = 31;
	/**
	 * 领取礼金失败
	 */
	public final static int CODE_POST_GIFT_FAILED = 32;
	/**
	 * 充值取消
	 */
	public final static int CODE_PAY_CANCEL = 33;

}
