package com.telvivex.aile.xiaozhan30.sharedpreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account and password last typed on the login screen, to fill its fields next time.
 */
public class HistoryUserKeeper {
	private static final String PREFERENCES_NAME = "telvivex_history_user";
	private SharedPreferences pref;

	public HistoryUserKeeper(Context context) {
		pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void saveUser(String account, String password) {
		// One pair is kept, overwriting the last. commit writes before returning.
		pref.edit().putString("username", account).putString("password", password).commit();
	}

	/** The saved entry, or an empty list when nothing was saved. */
	public List<Map<String, String>> getUser() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Presence depends on the account alone. A missing password comes back as an empty string.
		if (pref.contains("username")) {
			Map<String, String> user = new HashMap<String, String>();
			user.put("username", pref.getString("username", ""));
			user.put("password", pref.getString("password", ""));
			list.add(user);
		}
		return list;
	}
}
