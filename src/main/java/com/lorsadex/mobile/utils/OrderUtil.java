/*
 * Wraps OrderDatabase to add and remove order ids. The database is opened with the SDK's context
 * on every call, and failures are logged instead of thrown.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.order.OrderDatabase;

public class OrderUtil {
	/**
	 * Returns what OrderDatabase.insertOrder returns for a new id, 10000 when the id is already
	 * stored, and -1 when the database is null or a call throws.
	 */
	public static long insertOrder(Context context, String orderId) {
		try {
			OrderDatabase orderDb = getOrderDb(context);
			if (orderDb == null) {
				LogUtil.i("数据库null");
				return -1;
			} 
			boolean isHasOrder = orderDb.hasOrder(orderId);
			if (!isHasOrder) {
				return orderDb.insertOrder(orderId);
			}
			LogUtil.i("orderid已存在");
			return 10000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i("异常");
		return -1;
	}

	public static OrderDatabase getOrderDb(Context context) {
		return OrderDatabase.getInstance().open(ChituSDK.getInstance().getContext());
	}

	/**
	 * True only when at least one row was deleted; a missing id, a null database or an exception
	 * all give false.
	 */
	public static boolean deleteOrder(Context context, String orderId) {
		try {
			OrderDatabase orderDb = getOrderDb(context);
			if (orderDb != null) {
				int deleted = orderDb.deleteOrder(orderId);
				if (deleted > 0) {
					LogUtil.i(orderId + "->订单删除成功 chituPay");
					return true;
				}
			} else {
				LogUtil.i("数据库null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("异常");
		}
		return false;
	}
}
