/*
 * Holds a third-party profile. The JSONObject constructor reads uid, nick, image, gender and
 * username from keys of the same names through optInt and optString, so missing keys become 0 or
 * an empty string. The empty constructor keeps the empty-string defaults for the setters. The
 * setters store whatever they are given, null included.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The third-party ("qvod") profile that a login may carry under "qvodUser".
 */
public class XiaoZhanUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String nick = "";
	private String image = "";
	private String gender = "";
	private String username = "";

	public XiaoZhanUser() {
	}

	public XiaoZhanUser(JSONObject json) {
		uid = json.optInt("uid");
		nick = json.optString("nick");
		image = json.optString("image");
		gender = json.optString("gender");
		username = json.optString("username");
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
