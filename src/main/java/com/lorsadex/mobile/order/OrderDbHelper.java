/*
 * Defines version 1 of order.db with a single google_order table holding an integer key, an
 * order_time text column and an order_info text column.
 */
package com.lorsadex.mobile.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    public OrderDbHelper(Context context) {
        super(context, "order.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = " CREATE TABLE  IF NOT EXISTS  google_order (_id INTEGER PRIMARY KEY, order_time varchar, order_info varchar );";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored orders are lost before it is recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS google_order");
        onCreate(db);
    }
}
