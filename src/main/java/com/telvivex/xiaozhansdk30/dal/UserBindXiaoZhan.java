/*
 * Holds the link between a user account and a second account identified by userId30, along with
 * its balance and nickname. It is built from arguments or from JSON. Parsing tries each key
 * separately, so a missing key only prints its exception and leaves that field at its default.
 * returnCode and autoregist change only through setters, and bind is never read from JSON.
 */
package com.telvivex.xiaozhansdk30.dal;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindXiaoZhan {
	/**
	 * Stays -1 until a caller sets it, since no constructor assigns it.
	 */
	private int returnCode = -1;
	private int userId30;
	private int userId;
	private int partnerId;
	private String username;
	private String password;
	private int bind = 0;//0:未绑定1:已绑定
	private int autoregist = 0;//0:自动注册过的 1:未自动注册过
	private double acount;
	private String nickName = "";//xiaozhan30用户昵称
	
	public UserBindXiaoZhan(){}
	/**
	 * Leaves nickName at its empty-string default and acount at 0.
	 */
	public UserBindXiaoZhan(int userId30,int userId,int partnerId,String username,
			String password,int bind){
		this.userId30 = userId30;
		this.userId = userId;
		this.partnerId = partnerId;
		this.username = username;
		this.password = password;
		this.bind = bind;
	}
	public UserBindXiaoZhan(int userId30,int userId,int partnerId,String username,
			String password,int bind,String nickName){
		this.userId30 = userId30;
		this.userId = userId;
		this.partnerId = partnerId;
		this.username = username;
		this.password = password;
		this.bind = bind;
		this.nickName = nickName;
	}
	
	/**
	 * Keys are read independently: JSON without userId still fills partnerId and the rest, with
	 * userId left at 0. bind stays 0, unbound per its comment, whatever the payload holds.
	 */
	public UserBindXiaoZhan(JSONObject jobj){
		try {
			userId30 = jobj.getInt("userId30");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			userId = jobj.getInt("userId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			partnerId = jobj.getInt("partnerId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			username = jobj.getString("username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
		password = jobj.getString("password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Read with getDouble, so a fractional value is kept when stored in the
			// double field.
			acount = jobj.getDouble("acount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A missing nickName keeps the empty-string default rather than null.
		try {
			nickName = jobj.getString("nickName");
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
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public int getAutoregist() {
		return autoregist;
	}
	public void setAutoregist(int autoregist) {
		this.autoregist = autoregist;
	}
	public double getAcount() {
		return acount;
	}
	public void setAcount(double acount) {
		this.acount = acount;
	}
	@Override
	public String toString() {
		return "UserBindXiaoZhan [returnCode=" + returnCode + ", userId30="
				+ userId30 + ", userId=" + userId + ", partnerId=" + partnerId
				+ ", username=" + username + ", password=" + password
				+ ", bind=" + bind + ", autoregist=" + autoregist + ", acount=" + acount
				+ ", nickName=" + nickName + "]";		
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
