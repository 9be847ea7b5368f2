/*
 * Process-wide singleton over the google_order table in order.db, which records order ids so
 * callers can check for them and remove them later. open must run before insertOrder or
 * deleteOrder, because both use mSQLiteDatabase directly. hasOrder instead returns false while no
 * database is open. Order ids are stored in the order_time column.
 */
package com.lorsadex.mobile.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsadex.mobile.utils.LogUtil;

public class OrderDatabase {
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static OrderDatabase instance;

    private OrderDatabase() {
    }

    public static OrderDatabase getInstance() {
        if (instance == null) {
            synchronized (OrderDatabase.class) {
                if (instance == null) {
                    instance = new OrderDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call stores a writable database, and later calls keep it, whatever context
     * they pass. Returns the singleton so calls can be chained.
     */
    public OrderDatabase open(Context context) {

            OrderDbHelper helper = new OrderDbHelper(context);
            if (mSQLiteDatabase == null) {
                mSQLiteDatabase = helper.getWritableDatabase();
            }
        return instance;
    }

    /**
     * Returns the new row id. It is -1 when SQLite's insert reports failure without throwing, and
     * 0 when an exception is caught. The schema has no unique constraint on order_time, so the
     * same id can be stored twice.
     */
    public long insertOrder(String orderId) {
        long upResult =  0;
        try{
            ContentValues values = new ContentValues();
            mSQLiteDatabase.beginTransaction();
            values.put("order_time", orderId);
            upResult = mSQLiteDatabase.insert("google_order", null, values);
            LogUtil.i("==========insert:" + upResult);
            mSQLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }finally {
            mSQLiteDatabase.endTransaction();
        }

        return upResult;
    }

    public boolean hasOrder(String orderId) {
        boolean hasOrder = false;
        if(mSQLiteDatabase != null) {
            Cursor cursor = mSQLiteDatabase.query("google_order", null, "order_time = ? ", new String[]{orderId}, null, null, null);
            if (cursor != null) {
                // A fresh cursor sits before the first row, and isAfterLast is false only when the
                // query matched at least one row.
                hasOrder = !cursor.isAfterLast();
                cursor.close();
            }
        }
        return hasOrder;
    }

    /**
     * Returns -1 when the id is absent; otherwise returns the number of rows deleted, which counts
     * every duplicate of the id.
     */
    public int deleteOrder(String orderId) {
        Cursor cursor = mSQLiteDatabase.query("google_order", new String[]{"order_time"}, "order_time = ?", new String[]{orderId}, null, null, null, null);
        if (cursor != null&&cursor.moveToNext()) {
            cursor.close();
            return mSQLiteDatabase.delete("google_order", "order_time = ?", new String[]{ orderId });
        } else {
            cursor.close();
        }
        return -1;
    }

}
