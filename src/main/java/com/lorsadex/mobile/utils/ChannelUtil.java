/*
 * Resolves the app's channel and sub-channel. Each lookup first reads the default
 * SharedPreferences; if that is empty it asks ApkChannelUtil for a JSON string and takes its
 * "ct_channel" or "ct_sub_channel" field. A non-empty field is written back to the preferences, so
 * once found it is returned from there on every later call. When nothing is found the channel
 * falls back to "parent" and the sub-channel to an empty string.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {
	private static final String CHANNEL_NAME = "chitu_channel";
	private static final String CHANNEL_KEY = "chitu_channel";
	private static final String CHANNEL_VERSION_KEY = "cztchannel_version";
	private static final String SUBCHANNEL_NAME = "chitu_subchannel";

	private static String defaultChannel = "parent";
	private static String separator = "/";

	/**
	 * Overwritten by every getChannel or getSubChannel call; they hold the last value read and are
	 * not consulted as a cache.
	 */
	private static String mChannel;
	private static String mSubChannel;

	/**
	 * 获取渠道方法，优先获取本地保存的渠道，如果没有，则读取渠道文件信息，最后获得默认的正式渠道：parent
	 *
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		mChannel = getChannelBySharedPreferences(context, CHANNEL_KEY);
		if (!TextUtils.isEmpty(mChannel)) {
			LogUtil.i("getChannel mChannel:" + mChannel);
			return mChannel;
		}
		LogUtil.i("mChannel为空");
		// Example: content {"ct_channel":"abc"} yields "abc", which is saved under
		// "chitu_channel"; malformed JSON or an empty field falls through to the default.
		String content = ApkChannelUtil.getChannelFromApk(context);
		if (!TextUtils.isEmpty(content)) {
			LogUtil.i("content不为空,content:" + content);
			try {
				JSONObject json = new JSONObject(content);
				String channel = json.optString("ct_channel");
				LogUtil.i("channel:" + channel);
				if (!TextUtils.isEmpty(channel)) {
					saveChannelBySharedPreferences(context, CHANNEL_KEY,
							channel);
					return channel;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.i("content为空,content:" + content);
		}
		return defaultChannel;
	}

	public static String getSubChannel(Context context) {
		mSubChannel = getChannelBySharedPreferences(context, SUBCHANNEL_NAME);
		if (!TextUtils.isEmpty(mSubChannel)) {
			return mSubChannel;
		}
		String content = ApkChannelUtil.getChannelFromApk(context);
		if (!TextUtils.isEmpty(content)) {
			LogUtil.i("content不为空,content:" + content);
			try {
				JSONObject json = new JSONObject(content);
				mSubChannel = json.optString("ct_sub_channel");
				LogUtil.i("mSubChannel:" + mSubChannel);
				// An empty field is not saved, so the next call reads the APK content again.
				if (TextUtils.isEmpty(mSubChannel)) {
					return "";
				}
				saveChannelBySharedPreferences(context, SUBCHANNEL_NAME,
						mSubChannel);
				return mSubChannel;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.i("content为空,content:" + content);
		}
		return "";
	}

	/**
	 * 从META-INF目录下读取文件
	 *
	 * @param context
	 * @param channelKey
	 * @return
	 */
	private static String getChannelFromApk(Context context, String channelKey) {
		// 从apk包中获取

		String sourceDir = context.getApplicationInfo().sourceDir;
		// 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
		String key = "META-INF/" + channelKey;

		ZipFile zipfile = null;
		StringBuilder rstBuffer = new StringBuilder();
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// The first entry whose name starts with "META-INF/" plus the key is read, its
				// lines joined without line breaks, and the loop stops there, so later matches are
				// ignored; an empty entry, or none, gives an empty string.
				if (entryName.startsWith(key)) {

					if(entry.getSize() > 0){
						BufferedReader reader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
						String line;
						while( (line = reader.readLine()) != null ){
							rstBuffer.append(line);
						}
						reader.close();
					}
					break;
				}
			}
		} catch (IOException e) {
			// 读取失败时返回已读取的内容
		} finally {
			// The zip is closed on every path, including after an IOException, which leaves
			// whatever was appended so far as the result.
			try {
				if (null != zipfile) {
					zipfile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rstBuffer.toString();
	}


	private static void saveChannelBySharedPreferences(Context context,
			String channelKey, String channel) {
		SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sharedPreferencesEditor.putString(channelKey, channel);
		// commit() writes synchronously, so a lookup right after this call already sees the stored
		// value.
		sharedPreferencesEditor.commit();
	}

	/**
	 * 从SharedPreferences中获取渠道号
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	private static String getChannelBySharedPreferences(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	private static int getVersionCode(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		// -1 marks that this app's own package info could not be found.
		return -1;
	}
}
