/*
 * Stores and reads back a login's uid, nickname, user name, token and token expiry in one
 * SharedPreferences file. Each keep method opens the file, puts its keys and commits
 * synchronously. readQQInfo and readUid read the same keys and give an empty string or 0 for
 * anything never stored, and clear wipes every key.
 */
package com.telvivex.xiaozhansdk30.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONObject;

public class QQTokenKeeper {
	/**
	 * Every method opens the file by this name, so writers and readers share one store only while
	 * the name is the same.
	 */
	private static final String PREFERENCES_NAME = "com_QQ_sdk_android";

	public static void keepUidAndNick(Context context,String uid,String nickName) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		Editor editor = pref.edit();
		try{
			editor.putString("uid", uid);
			editor.putString("nick_name", nickName);
		}catch(Exception e){}
		// commit writes before returning and reports success as a boolean, which is not read here.
		editor.commit();
	}	
	public static void keepAccessToken(Context context, JSONObject values) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		Editor editor = pref.edit();
		try{
			// A missing or wrongly typed field throws JSONException into the catch. Puts made
			// before it are still committed, so a reply lacking openid still saves token and
			// expiresTime.
			editor.putString("token", values.getString("access_token"));
			// expires_in is stored exactly as received, with no conversion to an absolute time.
			editor.putLong("expiresTime", values.getLong("expires_in"));
			// openid goes under the same uid key that keepUidAndNick writes, so whichever call
			// runs last wins.
			editor.putString("uid", values.getString("openid"));
		}catch(Exception e){}
		editor.commit();
	}
	public static void keepUserNick(Context context,String nickName){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString("nick_name", nickName);	
		editor.commit();
	}
	public static void keepUserName(Context context,String username){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.putString("user_name", username);	
		editor.commit();
	}
	public static QQPrefInfo readQQInfo(Context context){
		QQPrefInfo info = new QQPrefInfo();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		info.setNick_name(pref.getString("nick_name", ""));
		// expiresTime reads 0 when no token was ever saved.
		info.setExpiresTime(pref.getLong("expiresTime", 0));
		info.setToken(pref.getString("token", ""));
		info.setUid(pref.getString("uid", ""));
		info.setUser_name(pref.getString("user_name", ""));
		return info;
	}
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 从SharedPreferences中读取uid信息
	 * 
	 * @param context 应用程序上下文环境
	 * @return 返回uid，如果没有记录则返回空字符串
	 */
	public static String readUid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		String uid = pref.getString("uid", "");
		return uid;
	}
}
