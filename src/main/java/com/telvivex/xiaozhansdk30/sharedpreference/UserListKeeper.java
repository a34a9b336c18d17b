/*
 * Keeps a list of user records in the private preference file "UserListKeeper", stored as one JSON
 * array string under the key "userJson". Each write method loads the whole list through
 * getUserList, changes it in memory, turns every entry back into a JSON object and replaces the
 * stored string, so entries are matched by userid and keep their stored order. Lookups reparse the
 * full string on each call, and clear empties the file so later reads return an empty list.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.xiaozhansdk30.dal.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListKeeper {
	
	/**
	 * Preference file name, different from the one UserListKeeper30 uses, so the two lists are
	 * stored independently.
	 */
	private static final String PREFERENCES_NAME = "UserListKeeper";
	private Context context;
	public UserListKeeper(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns an empty list when nothing is stored, since the default "" fails to parse as a
	 * JSONArray and the exception is swallowed. Entries that are not JSON objects are skipped,
	 * and a missing field is read as null for strings and 0 for numbers.
	 */
	public static List<User> getUserList(Context context){
		List<User> userList= new ArrayList<User>();
		try {
			String userJson = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("userJson",
					"");
			JSONArray jsonArray = new JSONArray(userJson);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject json = jsonArray.optJSONObject(i);
				if (json == null) {
					continue;
				}
				User user =new User();
				// A missing userId reads as 0, so such entries match lookups and updates for id 0.
				user.setUserid(json.optInt("userId"));
				user.setPassword(json.optString("password", null));
				user.setUsername(json.optString("userName", null));
				user.setNickname(json.optString("nickname", null));
				user.setAvarter(json.optString("avarter", null));
				user.setUserKind(json.optString("userKind", null));
				user.setParterId(json.optInt("parterId"));
				user.setToken(json.optString("token", null));
				user.setAmount(json.optLong("amount"));
				user.setFlag(json.optInt("flag"));
				user.setSign(json.optString("sign", null));
				// autoregist is read strictly: if it is missing or not a number, the exception is
				// dropped here, the field keeps the value a new User starts with, and the entry is
				// still added.
				try {
					user.setAutoregist(json.getInt("autoregist"));
				} catch (Exception e) {
				}
				userList.add(user);
			}
		} catch (Exception e) {
		}
		return userList;
	}

	/**
	 * Inserts or replaces by userid: with stored ids [5, 7], a user with id 7 overwrites the
	 * second entry in place and the list stays length 2, while id 9 is copied and appended as the
	 * third entry. On a match the stored userid is not reassigned, and the passed object is copied
	 * field by field rather than stored itself.
	 */
	public static void addUser(Context context,User userAdd){
		List<User> userList = UserListKeeper.getUserList(context);
		Boolean isAdd=false ;
		for(User user:userList){
			if(user.getUserid()==userAdd.getUserid()){
				isAdd = true;
				user.setPassword(userAdd.getPassword());
				user.setUsername(userAdd.getUsername());
				user.setNickname(userAdd.getNickname());
				user.setAvarter(userAdd.getAvarter());
				user.setUserKind(userAdd.getUserKind());
				user.setParterId(userAdd.getParterId());
				user.setToken(userAdd.getToken());
				user.setAmount(userAdd.getAmount());
				user.setFlag(userAdd.getFlag());
				user.setSign(userAdd.getSign());
				user.setAutoregist(userAdd.getAutoregist());
				break;
			}
		}
		if(!isAdd){
			User user =new User();
			user.setUserid(userAdd.getUserid());
			user.setPassword(userAdd.getPassword());
			user.setUsername(userAdd.getUsername());
			user.setNickname(userAdd.getNickname());
			user.setAvarter(userAdd.getAvarter());
			user.setUserKind(userAdd.getUserKind());
			user.setParterId(userAdd.getParterId());
			user.setToken(userAdd.getToken());
			user.setAmount(userAdd.getAmount());
			user.setFlag(userAdd.getFlag());
			user.setSign(userAdd.getSign());
			user.setAutoregist(userAdd.getAutoregist());
			userList.add(user);
		}
		// The whole list is re-serialized, not just the changed entry; with Android's org.json,
		// putting a null string removes that key, and getUserList then reads it back as null.
		JSONArray jsonArray =new JSONArray();
		try {
			for(int i=0;i<userList.size();i++){
				User user =userList.get(i);
				JSONObject json = new JSONObject();
				json.put("userId", user.getUserid());
				json.put("password", user.getPassword());
				json.put("userName", user.getUsername());
				json.put("nickname", user.getNickname());
				json.put("avarter", user.getAvarter());
				json.put("userKind", user.getUserKind());
				json.put("parterId", user.getParterId());
				json.put("token", user.getToken());
				json.put("amount", user.getAmount());
				json.put("flag", user.getFlag());
				json.put("sign", user.getSign());
				json.put("autoregist", user.getAutoregist());
				// Index i equals the array's current length, so each put appends in list order.
				jsonArray.put(i, json);
			}
		} catch (Exception e) {
			// A failing put ends the loop, and the array built up to that point is still written
			// below.
			e.printStackTrace();
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// The chained commit writes the string synchronously; the later commit still runs if
			// this one throws.
			editor.putString("userJson", jsonArray.toString()).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}
	
	/**
	 * Removes only the first entry whose userid matches the argument's; the argument's other
	 * fields are ignored. Nothing is written when no entry matches.
	 */
	public static void delUser(Context context,User userAdd){
		List<User> userList = UserListKeeper.getUserList(context);
		Boolean isDel=false ;
		for(User user:userList){
			if(user.getUserid()==userAdd.getUserid()){
				isDel = true;
				// The break right after removing from the list inside the for-each keeps the
				// iterator from being advanced after the change.
				userList.remove(user);
				break;
			}
		}
		if(isDel){
			JSONArray jsonArray =new JSONArray();
			try {
				for(int i=0;i<userList.size();i++){
					User user =userList.get(i);
					JSONObject json = new JSONObject();
					json.put("userId", user.getUserid());
					json.put("password", user.getPassword());
					json.put("userName", user.getUsername());
					json.put("nickname", user.getNickname());
					json.put("avarter", user.getAvarter());
					json.put("userKind", user.getUserKind());
					json.put("parterId", user.getParterId());
					json.put("token", user.getToken());
					json.put("amount", user.getAmount());
					json.put("flag", user.getFlag());
					json.put("sign", user.getSign());
					json.put("autoregist", user.getAutoregist());
					jsonArray.put(i, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			try {
				editor.putString("userJson", jsonArray.toString()).commit();
			} catch (Exception e) {
			}
			editor.commit();
		}
	}
	
	/**
	 * Sets the nickname field of the first entry with this userid to the given value; the userName
	 * parameter goes to the nickname, not to the userName field. When the id is absent, nothing is
	 * added or written.
	 */
	public static void updateUserNickName(Context context, int userId,String userName){
		List<User> users = UserListKeeper.getUserList(context);
		boolean isHave = false;
		for (User u : users) {
			if (u.getUserid() == userId) {
				u.setNickname(userName);
				isHave = true;
				break;
			}
		}
		if (isHave) {
			JSONArray jsonArray =new JSONArray();
			try {
				for(int i=0;i<users.size();i++){
					User user =users.get(i);
					JSONObject json = new JSONObject();
					json.put("userId", user.getUserid());
					json.put("password", user.getPassword());
					json.put("userName", user.getUsername());
					json.put("nickname", user.getNickname());
					json.put("avarter", user.getAvarter());
					json.put("userKind", user.getUserKind());
					json.put("parterId", user.getParterId());
					json.put("token", user.getToken());
					json.put("amount", user.getAmount());
					json.put("flag", user.getFlag());
					json.put("sign", user.getSign());
					json.put("autoregist", user.getAutoregist());
					jsonArray.put(i, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			try {
				editor.putString("userJson", jsonArray.toString()).commit();
			} catch (Exception e) {
			}
			editor.commit();
		}
	}
	
	/**
	 * Replaces the stored amount of the first entry with this userid and rewrites the list; an
	 * unknown id leaves the store unchanged.
	 */
	public static void updateUserAmount(Context context, int userId,long amount){
		List<User> users = UserListKeeper.getUserList(context);
		boolean isHave = false;
		for (User u : users) {
			if (u.getUserid() == userId) {
				u.setAmount(amount);
				isHave = true;
				break;
			}
		}
		if (isHave) {
			JSONArray jsonArray =new JSONArray();
			try {
				for(int i=0;i<users.size();i++){
					User user =users.get(i);
					JSONObject json = new JSONObject();
					json.put("userId", user.getUserid());
					json.put("password", user.getPassword());
					json.put("userName", user.getUsername());
					json.put("nickname", user.getNickname());
					json.put("avarter", user.getAvarter());
					json.put("userKind", user.getUserKind());
					json.put("parterId", user.getParterId());
					json.put("token", user.getToken());
					json.put("amount", user.getAmount());
					json.put("flag", user.getFlag());
					json.put("sign", user.getSign());
					json.put("autoregist", user.getAutoregist());
					jsonArray.put(i, json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			try {
				editor.putString("userJson", jsonArray.toString()).commit();
			} catch (Exception e) {
			}
			editor.commit();
		}
	}
	
	
	/**
	 * Returns the first entry whose parterId equals partnerId, or null. Both branches pick the
	 * same entry, so a later match with autoregist 0 is not preferred over an earlier one.
	 */
	public static User getUser(Context context, int partnerId) {
		List<User> userList = getUserList(context);
		User u = null;
		for (User user : userList) {
			if (partnerId==user.getParterId()&&user.getAutoregist() == 0) {
				u = user;
				break;
			}else if(partnerId==user.getParterId()){
				u = user;
				break;
			}
		}
		return u;
	}

	/**
	 * Returns the first entry with this userid, or null; each call reparses the stored string.
	 */
	public static User getUserbyId(Context context, int userid){
		User u= null;
		List<User> userList = getUserList(context);
		for (User user : userList) {
			if (userid==user.getUserid()) {
				u = user;
				break;
			}
		}
		return u;
	}
	
	/**
	 * Removes every key in this preference file, including "userJson".
	 */
	public static void clear(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

}
