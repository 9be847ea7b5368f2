package com.lorsadex.mobile.utils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

public final class ApkChannelUtil {
	
	/**
	 * 从apk末尾读取渠道信息
	 */
	public static String getChannelFromApk(Context context) {  
	    //从 apk 包中获取
	    String apkPath = getApkPath(context);  
	    if (apkPath == null){  
	        return null;  
	    }  
	    return readChannelFromFile(new File(apkPath));
	}  
	/**
	 * 获取apk路径
	 */
	public static String getApkPath(Context context)	{
		String apkPath = null;
		if (context != null) {
			return context.getPackageCodePath();
		} 
		return apkPath;
	}
	/**
	 * Reads the last 100 bytes and returns them from 2 bytes before the earlier marker to the end.
	 * Both markers must be present, or substring gets a negative index and null is returned; files
	 * under 100 bytes also give null.
	 */
	public static String readChannelFromFile(File file) {
        try {
            String resultString = null;
		   	String str1 = null;
		    int i = 0;
		    int j = 0;
		    RandomAccessFile rFile = new RandomAccessFile(file,"r");
		    byte[] aa=new byte[100];
		    try {
		    long fileLength = rFile.length();
		    rFile.seek(fileLength-100);//倒数100个字节
		    rFile.readFully(aa);
		    } finally {
		    	rFile.close();
		    }
		    resultString = new String(aa,"utf-8");
		    i = resultString.indexOf("ct_channel");
		    j = resultString.indexOf("ct_sub_channel");
		    if(i < j){
		    	str1 = resultString.substring(i-2);
		    }else{
		    	str1 = resultString.substring(j-2);
		    }
		    LogUtil.i("str1=============" +str1);
		    return str1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
