/*
 * Holds base settings from a JSON reply: gift version numbers, an avatar path prefix, two scale
 * values and an IP selector. It also has returnCode, message and handselArray, which neither
 * constructor sets; they change only through setters. One constructor parses JSON and the other
 * fills fixed defaults without any input, and the two give different values for the six numbered
 * gift versions when data is absent.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo implements Serializable{

	private static final long serialVersionUID = 4467805861757916136L;

	/**
	 * The unnumbered gift version is a field of its own, separate from the six numbered versions
	 * declared below it.
	 */
	private int latestGiftVersion;
	private int returnCode;
	private String message;
	/**
	 * Neither constructor fills this array, so it stays null until setHandselArray is called.
	 */
	private String[] handselArray;
	
	private String avatarPath;
	private int rmbScale;
	private int handselScale;
	private int ipType;
	private int latestGiftVersion19;
	private int latestGiftVersion20;
	private int latestGiftVersion13;
	private int latestGiftVersion15;
	private int latestGiftVersion98;
	private int latestGiftVersion11;
	
	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public String[] getHandselArray() {
		return handselArray;
	}
	
	public void setHandselArray(String[] handselArray) {
		this.handselArray = handselArray;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public int getLatestGiftVersion() {
		return latestGiftVersion;
	}

	public void setLatestGiftVersion(int latestGiftVersion) {
		this.latestGiftVersion = latestGiftVersion;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getRmbScale() {
		return rmbScale;
	}

	public void setRmbScale(int rmbScale) {
		this.rmbScale = rmbScale;
	}

	public int getHandselScale() {
		return handselScale;
	}

	public void setHandselScale(int handselScale) {
		this.handselScale = handselScale;
	}
	
	public int getIpType() {
		return ipType;
	}

	public void setIpType(int ipType) {
		this.ipType = ipType;
	}
	
	public int getLatestGiftVersion13() {
		return latestGiftVersion13;
	}

	public void setLatestGiftVersion13(int latestGiftVersion13) {
		this.latestGiftVersion13 = latestGiftVersion13;
	}
	
	public int getLatestGiftVersion15() {
		return latestGiftVersion15;
	}

	public void setLatestGiftVersion15(int latestGiftVersion15) {
		this.latestGiftVersion15 = latestGiftVersion15;
	}
	
	public int getLatestGiftVersion98() {
		return latestGiftVersion98;
	}

	public void setLatestGiftVersion98(int latestGiftVersion98) {
		this.latestGiftVersion98 = latestGiftVersion98;
	}
	
	public int getLatestGiftVersion11() {
		return latestGiftVersion11;
	}
	
	public void setLatestGiftVersion11(int latestGiftVersion11) {
		this.latestGiftVersion11 = latestGiftVersion11;
	}
	
	public int getLatestGiftVersion19() {
		return latestGiftVersion19;
	}
	public void setLatestGiftVersion19(int latestGiftVersion19) {
		this.latestGiftVersion19 = latestGiftVersion19;
	}
	
	public int getLatestGiftVersion20() {
		return latestGiftVersion20;
	}
	public void setLatestGiftVersion20(int latestGiftVersion20) {
		this.latestGiftVersion20 = latestGiftVersion20;
	}

	/**
	 * Reads five required keys first. A missing or mistyped one throws JSONException, which is
	 * caught and printed, so every later field, including all six optional versions, stays 0. For
	 * example, JSON without "ipType" sets latestGiftVersion, avatarPath, rmbScale and handselScale
	 * but leaves ipType and every numbered version at 0.
	 */
	public BaseInfo(JSONObject jsobj)
	{
		try{
			this.latestGiftVersion=jsobj.getInt("latestGiftVersion");
			this.avatarPath=jsobj.getString("avatarPath");
			this.rmbScale=jsobj.getInt("rmbScale");
			this.handselScale=jsobj.getInt("handselScale");	
			this.ipType=jsobj.getInt("ipType");
			
			// The numbered versions are guarded by has(), so an absent key leaves that field at 0
			// instead of ending the parse.
			if(jsobj.has("latestGiftVersion19")) this.latestGiftVersion19=jsobj.getInt("latestGiftVersion19");
			if(jsobj.has("latestGiftVersion20")) this.latestGiftVersion20=jsobj.getInt("latestGiftVersion20");
			if(jsobj.has("latestGiftVersion13")) this.latestGiftVersion13=jsobj.getInt("latestGiftVersion13");
			if(jsobj.has("latestGiftVersion15")) this.latestGiftVersion15=jsobj.getInt("latestGiftVersion15");
			if(jsobj.has("latestGiftVersion98")) this.latestGiftVersion98=jsobj.getInt("latestGiftVersion98");
			if(jsobj.has("latestGiftVersion11")) this.latestGiftVersion11=jsobj.getInt("latestGiftVersion11");	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Sets the unnumbered gift version to 2 and every numbered version to 1, whereas the JSON path
	 * leaves an absent numbered version at 0. returnCode stays 0, and message and handselArray
	 * stay null.
	 */
	public BaseInfo()
	{
		this.latestGiftVersion=2;
		this.avatarPath="http://v.videohost.example/";
		this.rmbScale=2000;
		this.handselScale=0;			
		this.ipType=0;
		this.latestGiftVersion19=1;
		this.latestGiftVersion20=1;
		this.latestGiftVersion13=1;
		this.latestGiftVersion15=1;
		this.latestGiftVersion98=1;
		this.latestGiftVersion11=1;
	}
           
}
