/*
 * Static helpers keep the logged-in user's profile in the private "UserInfo" preference file and
 * read it back. keepUserInfo writes the full profile, including an isLogin flag of 1, and
 * readLastUserInfo rebuilds a User only while that flag is set. Smaller helpers update single
 * fields: name, nickname, password, access token and car. clear removes all keys, so isLogin and
 * the readers return their defaults afterwards. Car keys are only written when a car with a
 * non-zero image id is given. The read side accepts a stored car only when carimageid is above 0.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.util.MyLog;

public class TelvivexUserKeeper {
	private static final String TAG = "TelvivexUserKeeper";
	private static final String	PREFERENCES_NAME = "UserInfo";
	
	public static void keepUserInfo(Context context, User currentUser) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		try {
			// The login flag is committed first, so it stays set even if a later getter throws and
			// the catch below drops the rest.
			editor.putInt("isLogin", 1).commit();
			editor.putInt("userId", currentUser.getUserid()).commit();
			
			editor.putString("kind", currentUser.getUserKind()).commit();
			editor.putString("username", currentUser.getUsername()).commit();
			editor.putString("password", currentUser.getPassword()).commit();
			editor.putLong("amount", currentUser.getAmount()).commit();
			editor.putString("avarter", currentUser.getAvarter()).commit();
			editor.putString("nickname", currentUser.getNickname()).commit();
			editor.putInt("grade", currentUser.getGrade()).commit();
			editor.putInt("starlevel", currentUser.getStarlevel()).commit();
			editor.putLong("exp", currentUser.getExp()).commit();
			
			editor.putString("token", currentUser.getToken()).commit();
			editor.putString("sign", currentUser.getSign()).commit();
			editor.putInt("level", currentUser.getLevel()).commit();
			editor.putInt("flag", currentUser.getFlag()).commit();
			
			// ttk is stored from getSign. usertype, isact, regtime and richlevel all store the
			// getLevel value.
			editor.putString("ttk", currentUser.getSign()).commit();
			editor.putInt("usertype", currentUser.getLevel()).commit();
			editor.putInt("isact", currentUser.getLevel()).commit();
			editor.putInt("regtime", currentUser.getLevel()).commit();
			editor.putInt("richlevel", currentUser.getLevel()).commit();
			
			// Without a car, or with image id 0, the car keys are left as they were, so a
			// previously stored car remains.
			if(currentUser.getCarInfo() != null && currentUser.getCarInfo().getCarimageid() != 0){
				editor.putInt("CarID", currentUser.getCarInfo().getCarID()).commit();
				editor.putString("CarName", currentUser.getCarInfo().getCarName()).commit();
				editor.putString("CarImage", currentUser.getCarInfo().getCarImage()).commit();
				editor.putInt("carimageid", currentUser.getCarInfo().getCarimageid()).commit();
			}
			editor.putInt("parterId", currentUser.getParterId()).commit();
		} catch (Exception e) {
			
		}
		
		editor.commit();
	}
	
	/**
	 * Returns an empty Car unless some user id is stored and carimageid is above 0.
	 */
	public static Car readUserCarInfo(Context context, int userid){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int userId_save = pref.getInt("userId", 0);
		
		Car car = new Car();
		if(userId_save != 0){
			int carImage_id = pref.getInt("carimageid", 0);
			if(carImage_id > 0){
				car.setCarID(pref.getInt("CarID", 0));
				car.setCarImage(pref.getString("CarImage", ""));
				car.setCarName(pref.getString("CarName", ""));
				car.setCarimageid(pref.getInt("carimageid", 0));
			}
		}
		
		return car;
	}
	
	/**
	 * Reads the "access_token" key, which is written only by keepAccessToken and is separate from
	 * the "token" key.
	 */
	public static String readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String	access_token = pref.getString("access_token", "");
		return access_token;
	}
	
	/**
	 * Overwrites only kind, username and password. The login flag and other fields are left
	 * unchanged.
	 */
	public static void keepUserTinyInfo(Context context, String userKind, String userName, String password) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("kind", userKind).commit();
			editor.putString("username", userName).commit();
			editor.putString("password", password).commit();
		} catch (Exception e) {
			
		}
		
		editor.commit();
	}
	
	public static void keepAccessToken(Context context, String access_token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token", access_token);
		editor.commit();
	}
	
	/**
	 * A null car, or one with image id 0, writes nothing.
	 */
	public static void updateCarInfo(Context context, Car car) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		try {
			if(car != null && car.getCarimageid() != 0){
				editor.putInt("CarID", car.getCarID()).commit();
				editor.putString("CarName", car.getCarName()).commit();
				editor.putString("CarImage", car.getCarImage()).commit();
				editor.putInt("carimageid", car.getCarimageid()).commit();
			}
		} catch (Exception e) {
			
		}
		
		editor.commit();
	}

	public static void keepUserNick(Context context, String username) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nickname", username).commit();
		editor.commit();
	}
	
	public static void keepUserName(Context context, String username) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", username);
		editor.commit();
	}
	
	public static void keepPassword(Context context, String password) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("password", password);
		editor.commit();
	}
	
	public static String readPassword(Context context) {
		String password = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("password", "");
		return password;
	}
	
	/**
	 * When isLogin is false, the fresh User(0) is returned without reading any keys.
	 */
	public static User readLastUserInfo(Context context) {
		User user = new User(0);
		
		if(isLogin(context)){
			try {
				SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

				user.setUserid(pref.getInt("userId", user.getUserid()));
				
				// Kind falls back to "11", the same default that readUserKind uses.
				user.setUserKind(pref.getString("kind", "11"));
				user.setUsername(pref.getString("username", user.getUsername()));
				user.setPassword(pref.getString("password", ""));
				user.setAmount(pref.getLong("amount", 0));
				user.setAvarter(pref.getString("avarter", ""));
				user.setNickname(pref.getString("nickname", user.getNickname()));
				user.setGrade(pref.getInt("grade", 0));
				user.setStarlevel(pref.getInt("starlevel", 0));
				user.setExp(pref.getLong("exp", 0));
				
				user.setToken(pref.getString("token", "0000000000000000000000000000000000000000000000000000000000000000"));
				user.setSign(pref.getString("sign", ""));
				user.setFlag(pref.getInt("flag", 0));
				user.setTtk(pref.getString("ttk", "0000000000000000000000000000000000000000000000000000000000000000"));
				
				user.setIsact(pref.getInt("isact", 0));
				user.setUsertype(pref.getInt("usertype", 11));
				user.setRegtime(pref.getInt("regtime", 0));
				user.setRichlevel(pref.getInt("richlevel", 0));
				
				// No method here writes "address", so it reads as empty unless it is stored
				// elsewhere.
				user.setAddress(pref.getString("address", ""));
				user.setParterId(pref.getInt("parterId", 0));
				
				int carImage_id = pref.getInt("carimageid", 0);
				// A car is attached only when the stored image id is positive. Otherwise the
				// user's car info is left as the constructor set it.
				if(carImage_id > 0){
					Car car = new Car();
					car.setCarID(pref.getInt("CarID", 0));
					car.setCarImage(pref.getString("CarImage", ""));
					car.setCarName(pref.getString("CarName", ""));
					car.setCarimageid(pref.getInt("carimageid", 0));
					user.setCarInfo(car);
				}
			} catch (Exception e) {
				// On an exception the error is logged and the partly filled user is still
				// returned.
				MyLog.e(TAG, e.toString());
			}
		}
		
		return user;
	}
	
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	public static Boolean isLogin(Context context) {
		int isLogin = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("isLogin", 0);
		// Only a stored value of exactly 1 counts as logged in. A missing key reads as 0, which
		// gives false.
		return (isLogin==1)?(true):(false);
	}
	
	public static int readUserId(Context context) {
		int uid = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("userId", 0);
		return uid;
	}
	
	public static String readUserName(Context context) {
		String username = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("username", "");
		return username;
	}
	
	public static String readNickName(Context context) {
		String username = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("nickname", "");
		return username;
	}
	
	public static String readUserKind(Context context) {
		String userKind = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("kind", "11");
		// An empty stored kind is treated the same as a missing one and becomes "11".
		if(userKind.equals("")){
			userKind = "11";
		}
		return userKind;
	}
	
}
