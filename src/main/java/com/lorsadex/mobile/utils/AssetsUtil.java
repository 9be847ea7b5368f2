/*
 * Reads files bundled in the app's assets through the AssetManager: whole text decoded as UTF-8, a
 * decoded Bitmap, or a properties file turned into a trimmed String map. Failures are swallowed
 * and show up as an empty string, a null bitmap or a null map, so callers must check the result
 * rather than catch.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 *
 * 获取配置文件
 */
public class AssetsUtil {

    /**
     * 读取文本
     *
     * @param context 调用者的上下文
     * @param strPath 文件路径
     * @return 文件内容，读取失败时返回空字符串
     */
    public static String getString(Context context, String strPath) {
        String strResult = "";
        try {
            AssetManager am = context.getResources().getAssets();

            InputStream isr = am.open(strPath);
            // available() is taken as the whole file size, and one read() is expected to fill the
            // buffer with the full content.
            int iLength = isr.available();
            // 创建缓冲区
            byte[] buffer = new byte[iLength];
            // 去读流数据到缓冲区
            isr.read(buffer);
            // 关闭输入流
            isr.close();
            strResult = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing asset, is only logged, and the method then returns
            // the empty string.
            LogUtil.e(e.getMessage());
        }
        return strResult;
    }


    /**
     *  读取assets图片
     * @param context
     * @param filePath
     * @return
     */

    public static Bitmap getBitmap(Context context, String filePath){

        Bitmap bitmap = null;

        AssetManager assetManager = context.getResources().getAssets();

        try {

            InputStream is = assetManager.open(filePath);

            // decodeStream yields null for bytes that are not a decodable image, so a null result
            // can mean a missing file or bad data.
            bitmap = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 从assets目录中获取properties文件的Key-value值
     * @param context
     * @param name
     * @return
     */
    public static Map<String,String> getAssetPropConfig(Context context, String name){
        try {
            Properties prop = new Properties();
            InputStream in =context.getAssets().open(name);
            prop.load(in);
            in.close();
            Map<String,String > theMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                // Keys and values are trimmed; if two keys trim to the same text, the first one
                // met in the table's iteration order is kept.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!theMap.containsKey(key)) {
                    theMap.put(key, value);
                }
            }
            return theMap;
        } catch (Exception e) {
            // Whatever name was passed in, this logs the same fixed message and returns null, not
            // an empty map.
            LogUtil.i("have not CHITU_developer_config.properties");
            return null;
        }
    }

}
