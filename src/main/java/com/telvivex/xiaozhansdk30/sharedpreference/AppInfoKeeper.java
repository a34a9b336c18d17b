/*
 * Static helpers read and write app-wide counters and settings in the private "AppInfo" preference
 * file. Each value has its own get/set pair, and each setter commits immediately. Counters default
 * to 0 when unset, while the video, audio and Wi-Fi video settings default to 1. A timestamp pair
 * decides whether a tip should show again after 24 hours.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppInfoKeeper {
	/**
	 * Shared by every method here, so clear wipes the counters and the settings alike.
	 */
	private static final String	PREFERENCES_NAME = "AppInfo";

	// is_first
	public static int getAppStartNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns 0 until setAppStartNum has stored a value.
		int num = pref.getInt("is_first", 0);

		return num;
	}

	public static void setAppStartNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("is_first", num);
		// commit writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}
	
	// room_count
	public static int getAppRoomInNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int num = pref.getInt("room_count", 0);

		return num;
	}
	
	public static void setAppRoomInNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("room_count", num);
		editor.commit();
	}
	
	// share_count
	public static int getAppShareNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int num = pref.getInt("share_count", 0);

		return num;
	}
	
	public static void setAppShareNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("share_count", num);
		editor.commit();
	}
	
	// video_count
	public static int getAppVideoNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int num = pref.getInt("video_count", 0);

		return num;
	}
	
	public static void setAppVideoNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("video_count", num);
		editor.commit();
	}
	
	/**
	 * Removes every key in the file, so the settings getters fall back to their default of 1
	 * afterwards.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	// video config
	public static int getAppVedio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An unset setting reads as 1, not 0.
		int num = pref.getInt("app_vedio", 1);
		
		return num;
	}
	
	public static void setAppVedio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("app_vedio", num);
		editor.commit();
	}
	
	// audio config
	public static int getAppAudio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int num = pref.getInt("app_audio", 1);
		
		return num;
	}
	
	public static void setAppAudio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("app_audio", num);
		editor.commit();
	}
	
	// video wifi config
	public static int getAppWifiVedio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int num = pref.getInt("app_wifi_vedio", 1);
		
		return num;
	}
	
	public static void setAppWifiVedio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("app_wifi_vedio", num);
		editor.commit();
	}
	
	// 关注提示信息
	public static Boolean shouldShowAtttips (Context context) {
		Date _now = new Date();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		long time = pref.getLong("app_att_tips", 0);
		
		// The window is 24*60*60*1000 = 86,400,000 ms. With no stored time the value is 0, so the
		// difference is huge and the result is true. A time saved one hour earlier gives
		// 3,600,000, which is below the window, so the result is false.
		if(_now.getTime() - time > 24 * 60 * 60 *1000) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void setAppAttInfo (Context context) {
		Date _now = new Date();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Stores the current epoch milliseconds that shouldShowAtttips measures against.
		editor.putLong("app_att_tips", _now.getTime());
		editor.commit();
	}
}
