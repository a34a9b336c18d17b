/*
 * Holds a result code and text, either parsed from a JSON response string or given directly. code
 * starts at -1 and info starts empty, so an unparsable response yields -1 and "". account is set
 * only through its setter.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnMessage implements Serializable{

	private static final long serialVersionUID = 4467805861747817136L;

	private int code=-1;
	private String info="";
	private long account;
	
	public ReturnMessage(int responseCode,String message)
	{
		this.code=responseCode;
		this.info=message;
	}
	
	public ReturnMessage(){
		
	}
	
	/**
	 * Each key is read in its own try, so a missing "code" still lets "info" be read; only invalid
	 * JSON text gets its stack trace printed.
	 */
	public ReturnMessage(String response)
	{
		try {
			JSONObject ja = new JSONObject(response);
			try {
				this.code = ja.getInt("code");
			} catch (Exception e) {			
			}
			try{
				this.info = ja.getString("info");
			}catch(Exception e1) {
			}
		} catch (JSONException e) {
			e.printStackTrace();	
		}
		
	}

	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	public int getReturnCode() {
		return code;
	}

	public void setReturnCode(int returnCode) {
		this.code = returnCode;
	}

	public String getMessage() {
		return info;
	}

	public void setMessage(String message) {
		this.info = message;
	}
	
	
}
