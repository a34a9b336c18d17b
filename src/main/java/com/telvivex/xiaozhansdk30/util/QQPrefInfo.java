/*
 * A plain holder for one QQ login's nickname, user name, uid, token and expiry time, filled field
 * by field through its setters; none of them checks its argument, so any value, null included, is
 * kept as given.
 */
package com.telvivex.xiaozhansdk30.util;

/**
 * The QQ login data that QQTokenKeeper reads back.
 */
public class QQPrefInfo {

	private String nick_name;
	private long expiresTime;
	private String token;
	private String uid;
	private String user_name;

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
