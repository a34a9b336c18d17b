/*
 * Keeps a list of bound-user records as one JSON string in a private SharedPreferences file. A
 * save first reads the whole list back through getBind30UserCompleteList, merges the new record by
 * userId30, then serializes every record again and writes the string, so each save rewrites the
 * full list. Both methods are static and take the Context they need.
 */
package com.telvivex.aile.xiaozhan30.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telvivex.aile.xiaozhan30.dal.Bind30UserComplete;
import com.telvivex.aile.xiaozhan30.dal.Bind30UserXiaoZhan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindUserKeeper {

    private static final String PREFERENCES_NAME = "BindUserKeeper";
    private Context context;
    
    public BindUserKeeper(Context context){
        this.context = context;
    }

    public static void SaveBind30UserComplete(Context context,
	    Bind30UserComplete addUser) {
	// Merge step: the first stored entry with the same userId30 gets its id, bind value and
	// sub-list overwritten in place; with no match a new entry is appended. For stored ids [1, 2],
	// saving id 2 keeps two entries, while saving id 3 gives three with 3 last.
	List<Bind30UserComplete> userList = getBind30UserCompleteList(context);
	Boolean isAdd = false;
	for (Bind30UserComplete user : userList) {
	    if (user.getUserId30() != addUser.getUserId30()) {
		continue;
	    }
	    isAdd = true;
	    user.setUserId30(addUser.getUserId30());
	    user.setBind(addUser.getBind());
	    user.setList(addUser.getList());
	    break;
	}
	if (!isAdd) {
	    Bind30UserComplete user = new Bind30UserComplete();
	    user.setUserId30(addUser.getUserId30());
	    user.setBind(addUser.getBind());
	    user.setList(addUser.getList());
	    userList.add(user);
	}

	// Each record becomes an object with "userId30" and "bind", where "bind" holds the serialized
	// sub-list as a string rather than a nested array. If building throws partway, the exception
	// is printed and the array that gets written holds only the records finished before it.
	JSONArray jsonArray = new JSONArray();
	try {
	    for (int i = 0; i < userList.size(); i++) {
		Bind30UserComplete user = userList.get(i);
		JSONObject json = new JSONObject();
		json.put("userId30", user.getUserId30());
		JSONArray arrayBind = new JSONArray();
		for (Bind30UserXiaoZhan xiaoZhan : user.getList()) {
		    JSONObject xiaoZhanJson = new JSONObject();
		    xiaoZhanJson.put("userId", xiaoZhan.getUserId());
		    xiaoZhanJson.put("partnerId", xiaoZhan.getPartnerId());
		    xiaoZhanJson.put("username", xiaoZhan.getUsername());
		    xiaoZhanJson.put("password", xiaoZhan.getPassword());
		    xiaoZhanJson.put("bind", xiaoZhan.getBind());
		    arrayBind.put(xiaoZhanJson);
		}
		json.put("bind", arrayBind.toString());
		jsonArray.put(i, json);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
		Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = pref.edit();
	// 通过editor对象写入数据
	String bindUserJsonStr = jsonArray.toString();
	try {
	    editor.putString("bindUserJson", bindUserJsonStr)
		    .commit();
	} catch (Exception e) {
	}
	Log.i(PREFERENCES_NAME, "save bindUserJson------------------------>"
		+ jsonArray.length());
	// 提交数据存入到xml文件中
	editor.commit();
    }

    /**
     * Builds one Bind30UserComplete per element of the stored array, in stored order. Any
     * exception while reading or parsing is swallowed, so the caller gets the records parsed
     * before the failure, possibly none, and never null.
     */
    public static List<Bind30UserComplete> getBind30UserCompleteList(Context context) {
	List<Bind30UserComplete> userList = new ArrayList<Bind30UserComplete>();
	try {
	    SharedPreferences prefs = context.getSharedPreferences(
		    PREFERENCES_NAME, Context.MODE_PRIVATE);
	    String bindUserJson = prefs.getString("bindUserJson", "");
	    Log.i(PREFERENCES_NAME,
		    "read bindUserJson------------------------>" + bindUserJson.length());

	    JSONArray jsonArray = new JSONArray(bindUserJson);
	    for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject json = jsonArray.getJSONObject(i);
		Bind30UserComplete bind30UserComplete = new Bind30UserComplete(
			json);
		userList.add(bind30UserComplete);
	    }
	} catch (Exception e) {
	}
	Log.i(PREFERENCES_NAME,
		"userListKeeper+userList.size------------------------>"
			+ userList.size());
	return userList;
    }
}
