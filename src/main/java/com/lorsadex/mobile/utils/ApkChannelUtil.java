/*
 * Reads a channel marker from the last 100 bytes of the installed package file. getChannelFromApk
 * resolves the package path from a Context and hands it to readChannelFromFile, which decodes that
 * tail as UTF-8 and returns the text from two characters before a marker. Every read or indexing
 * failure gives null.
 */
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
	public static String readChannelFromFile(File file) {
        try {
            String resultString = null;
		   	String channelInfo = null;
		    int channelIndex = 0;
		    int subChannelIndex = 0;
		    RandomAccessFile rFile = new RandomAccessFile(file,"r");
		    byte[] tail=new byte[100];
		    try {
		    long fileLength = rFile.length();
		    // A file shorter than 100 bytes gives a negative seek, which throws; the outer catch
		    // turns that into null.
		    rFile.seek(fileLength-100);//倒数100个字节
		    rFile.readFully(tail);
		    } finally {
		    	rFile.close();
		    }
		    resultString = new String(tail,"utf-8");
		    channelIndex = resultString.indexOf("ct_channel");
		    subChannelIndex = resultString.indexOf("ct_sub_channel");
		    // The smaller index is used. If either marker is missing, the smaller index is -1, so
		    // substring(-3) throws and null is returned. For example, ct_channel at 60 and
		    // ct_sub_channel at 80 keeps the text from index 58 to the end.
		    if(channelIndex < subChannelIndex){
		    	channelInfo = resultString.substring(channelIndex-2);
		    }else{
		    	channelInfo = resultString.substring(subChannelIndex-2);
		    }
		    LogUtil.i("str1=============" +channelInfo);
		    return channelInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
