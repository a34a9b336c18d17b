package com.telvivex.xiaozhansdk30.dal;

import org.json.JSONObject;

/**
 * The extra user info that the room server sends under code 42, kept by Utility per user id.
 */
public class UserJson {

	private final String userId;
	private final String pic;

	public UserJson(JSONObject json) {
		// optString gives "" for a missing key, so both getters never return null.
		userId = json.optString("userId");
		pic = json.optString("pic");
	}

	public String getUserId() {
		return userId;
	}

	public String getPic() {
		return pic;
	}
}
