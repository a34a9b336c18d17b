/*
 * Holds one event entry parsed from a JSON object, plus a creation-time string that the caller
 * passes in rather than one read from the JSON. The parsing constructor reads four keys in order
 * and stops at the first missing or mistyped one. The exception is only logged, so the fields
 * after it stay at their defaults of 0 or null.
 */
package com.telvivex.xiaozhansdk30.dal;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class ActiveEvent implements Serializable{

	private static final long serialVersionUID = -8167433974412365405L;

	private int eventFlag;
	private String eventName;
	private String logoPic;
	private String enterRoomPic;
	private String createdtime;
	
	
	public ActiveEvent()
	{
		
	}
	
	/**
	 * createdtime is assigned only after all four JSON reads succeed, so it also stays null
	 * whenever any of those reads throws.
	 */
	public ActiveEvent(JSONObject jsobj,String createdtime)
	{
		try
		{
			this.eventFlag=jsobj.getInt("eventflag");
			this.eventName=jsobj.getString("eventname");
			this.logoPic=jsobj.getString("logopic");
			this.enterRoomPic=jsobj.getString("enterroompic");
			this.createdtime=createdtime;
		}catch(Exception e){
			Log.v("ActiveEvent error", e.toString());
		}
	}
	
	
	public int getEventFlag() {
		return eventFlag;
	}
	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getLogoPic() {
		return logoPic;
	}
	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}
	public String getEnterRoomPic() {
		return enterRoomPic;
	}
	public void setEnterRoomPic(String enterRoomPic) {
		this.enterRoomPic = enterRoomPic;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
	
	
}
