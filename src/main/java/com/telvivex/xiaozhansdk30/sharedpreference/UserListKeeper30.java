/*
 * Keeps a second user list in the preference file "UserListKeeper30", as a JSON array under
 * "userJson" like UserListKeeper but without the autoregist field. addUser and delUser each load
 * the list through getUserList, change it in memory by userid and write the entire array back.
 * What they store therefore depends on how much getUserList could parse.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.xiaozhansdk30.dal.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListKeeper30 {
	
	/**
	 * A different file name from UserListKeeper's, so adding or removing here does not touch that
	 * list.
	 */
	private static final String PREFERENCES_NAME = "UserListKeeper30";
	private Context context;
	public UserListKeeper30(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * A missing string field reads as null; any other missing field or parse failure ends the read,
	 * returning only the entries parsed before it; nothing stored also yields an empty list.
	 */
	public static List<User> getUserList(Context context){
		List<User> userList= new ArrayList<User>();
		try {
			String userJson = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("userJson",
					"");
			JSONArray jsonArray = new JSONArray(userJson);
			for(int i=0;i<jsonArray.length();i++){
				// getJSONObject, getInt and getLong throw when the value is missing or of the
				// wrong type, and the outer catch then ends the loop. For example, with three
				// stored entries where the second lacks "flag", only the first is returned.
				JSONObject json = jsonArray.getJSONObject(i);
				User user =new User();
				user.setUserid(json.getInt("userId"));
				user.setPassword(json.optString("password", null));
				user.setUsername(json.optString("userName", null));
				user.setNickname(json.optString("nickname", null));
				user.setAvarter(json.optString("avarter", null));
				user.setUserKind(json.optString("userKind", null));
				user.setParterId(json.getInt("parterId"));
				user.setToken(json.optString("token", null));
				user.setAmount(json.getLong("amount"));
				user.setFlag(json.getInt("flag"));
				user.setSign(json.optString("sign", null));
				userList.add(user);
			}
		} catch (Exception e) {
		}
		return userList;
	}

	/**
	 * Upserts by userid like UserListKeeper.addUser, but copies no autoregist, so that value is
	 * not kept in this store. If getUserList stopped early, the rewritten array holds only the
	 * entries it returned plus this one; in the example above, the third stored entry is not
	 * written back.
	 */
	public static void addUser(Context context,User userAdd){
		List<User> userList = UserListKeeper30.getUserList(context);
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
			userList.add(user);
		}
		// Each entry becomes an object with the same keys getUserList reads; a null string is left
		// out of the object and is read back as null.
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
				jsonArray.put(i, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// commit writes synchronously; the trailing commit has no new changes to save.
			editor.putString("userJson", jsonArray.toString()).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}
	
	/**
	 * Deletes the first entry with the same userid as the argument and rewrites the list; nothing
	 * is written if no entry matches. The break right after remove keeps the for-each iterator
	 * from moving on over the changed list.
	 */
	public static void delUser(Context context,User userAdd){
		List<User> userList = UserListKeeper30.getUserList(context);
		Boolean isDel=false ;
		for(User user:userList){
			if(user.getUserid()==userAdd.getUserid()){
				isDel = true;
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
	
}
