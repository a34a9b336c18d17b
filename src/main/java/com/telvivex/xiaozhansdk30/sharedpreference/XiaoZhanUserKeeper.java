/*
 * Stores one signed-in user's profile, an access token with its expiry time, and a gift-loading
 * flag in the private preference file "XiaoZhanUserInfo". Writers save single keys or groups of
 * keys, and readers fall back to 0, "" or false when a key is absent. keepUserToken must run
 * before isNeedRefreshToken can return false, since it is the only method that sets the expiry.
 * clear removes all these keys at once.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.xiaozhansdk30.dal.XiaoZhanUser;

import java.util.Date;

public class XiaoZhanUserKeeper {
	
	private static final String PREFERENCES_NAME = "XiaoZhanUserInfo";
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the product fits in int arithmetic before it
	 * is widened to long.
	 */
	private static final long keepTime=1000*60*60*24;
	
	/**
	 * Each field is committed as soon as it is put, so if a getter throws partway, the fields
	 * before it are already saved and the rest are skipped. The token and expiry are not written
	 * here.
	 */
	public static void keepUserInfo(Context context,XiaoZhanUser user){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putInt("uid", user.getUid()).commit();
			editor.putString("nick", user.getNick()).commit();
			editor.putString("image", user.getImage()).commit();
			editor.putString("gender", user.getGender()).commit();
			editor.putString("username", user.getUsername()).commit();		 
		} catch (Exception e) {
		}
		editor.commit();
	}
	
	/**
	 * True only when the stored "isLogin" value is exactly 1; an absent key reads as 0, which
	 * gives false.
	 */
	public static Boolean isLogin(Context context){
		int isLogin =0;
		isLogin=context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("isLogin", 0);
		if(isLogin==1){
			return true;
		}else{
			return false;
		}
	}
	
public static void keepUserImage (Context context,String image){
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("image", image).commit();
		editor.commit();
	}
	
	public static void keepUserNick (Context context,String nick){
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();		
		editor.putString("nick", nick).commit();			 
		editor.commit();
	}
	
	public static void keepUserSex (Context context,String sex){
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();		
		editor.putString("gender", sex).commit();			 
		editor.commit();
	}
	
	public static void keepUserToken (Context context,String token){
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();		
		editor.putString("token", token).commit();			 
		// This put is saved by the final commit, not by the chained one above. With the current
		// time at 1,000,000 ms, the expiry becomes 87,400,000.
		editor.putLong("EXPIRE_TIME", new Date().getTime()+keepTime);
		editor.commit();
	}
	
	/**
	 * Returns true when the passed token differs from the stored one or the current time is past
	 * the expiry. With nothing stored the expiry reads 0, so the answer is true. A null token
	 * throws NullPointerException.
	 */
	public static boolean isNeedRefreshToken (Context context,String token){
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String access_token = pref.getString("token", "");
		long _ex_time = pref.getLong("EXPIRE_TIME", 0);
		if(!token.equals(access_token)||new Date().getTime()>_ex_time){
			return true;
		}else{
			return false;
		}
	}
	
public static String readXiaoZhanToken (Context context){
		
		String result="";
		try {
			result = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("token", "");			
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Returns a non-null user in every case; absent keys give uid 0 and empty strings.
	 */
	public static XiaoZhanUser readXiaoZhanUserInfo(Context context){
		XiaoZhanUser user = new XiaoZhanUser();
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			user.setUid(pref.getInt("uid",0));
			user.setNick(pref.getString("nick", ""));
			user.setImage(pref.getString("image", ""));
			user.setGender(pref.getString("gender", ""));
			user.setUsername(pref.getString("username", ""));
		} catch (Exception e) {
		}
		return user;
	}
	
	public static void clear(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void keepXiaoZhanGiftLoading(Context context, boolean giftLoading){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("giftLoading", giftLoading).commit();
		editor.commit();
	}
	public static boolean readXiaoZhanGiftLoading(Context context){
		boolean giftLoading = false;
		giftLoading = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("giftLoading", false);
		return giftLoading;
	}
}
