/*
 * Records recharges in swl.db's recharge_table as uid, money and orderId, keyed by orderId.
 * getInstance keeps the store built from the first context it receives.
 */
package com.lorsadex.mobile.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RechargeStore {

    private static RechargeStore instance;

    private RechargeDbHelper dbHelper;

    public static RechargeStore getInstance(Context context) {
        if(instance == null){
            instance = new RechargeStore(context);
        }
        return instance;
    }


    public static void createTable(SQLiteDatabase db) {
        // The columns have no declared types, and orderId is the primary key, so each order id can
        // appear only once.
        db.execSQL("create table recharge_table(uid,money,orderId,PRIMARY KEY ('orderId'))");
    }

    public RechargeStore(Context context){
        this.dbHelper = new RechargeDbHelper(context,null);
    }

    /**
     * "replace into" overwrites an existing row with the same orderId, so the latest uid and money
     * win. Each call opens the writable database and closes it afterwards.
     */
    public void saveRecharge(String uid,String money,String orderId){
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String sql = "replace into recharge_table(uid,money,orderId) values(?,?,?)";
        database.execSQL(sql,new String[]{uid,money,orderId});
        database.close();
    }
}
