/*
 * One account bound on a platform: its ids, platform id, login name and password, plus a bind
 * flag. It is built either from separate values or from one element of the "bind" array that
 * Bind30UserComplete parses.
 */
package com.telvivex.aile.xiaozhan30.dal;

import org.json.JSONException;
import org.json.JSONObject;

public class Bind30UserXiaoZhan {
	private int userId30;
	private int userId;
	private int partnerId;
	private String username;
	private String password;
	/**
	 * Defaults to 0; the JSON constructor sets neither this nor userId30.
	 */
	private int bind = 0;

	public Bind30UserXiaoZhan() {
		super();
	}

	public Bind30UserXiaoZhan(int userId30, int userId, int partnerId,
			String username, String password, int bind) {
		super();
		this.userId30 = userId30;
		this.userId = userId;
		this.partnerId = partnerId;
		this.username = username;
		this.password = password;
		this.bind = bind;
	}

	/**
	 * Each key is read in its own try block, so one missing or mistyped key is logged and leaves
	 * only that field at its default (0 or null), while the remaining keys are still read.
	 */
	public Bind30UserXiaoZhan(JSONObject object) {
		super();
		try {
			userId = object.getInt("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			partnerId = object.getInt("partnerId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			username = object.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			password = object.getString("password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getUserId30() {
		return userId30;
	}

	public void setUserId30(int userId30) {
		this.userId30 = userId30;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(int partnerId) {
		this.partnerId = partnerId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getBind() {
		return bind;
	}

	public void setBind(int bind) {
		this.bind = bind;
	}
}
