/*
 * Holds one star award entry: a kind, a stage number and an obtained flag, which are read from
 * JSON or set directly. effecttime is set only through its setter, since no constructor touches
 * it.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class HostStarInfo implements Serializable{

	private static final long serialVersionUID = 2680061497022141944L;

	private int kind;  //0 铜 1 银 2金 3 钻
	private int stageId;   //1,2,3,..
	private int flag;     //1  获得过  0  没有获得过
	private String effecttime;
	
	public HostStarInfo()
	{
		
	}
	
	public HostStarInfo(int kind,int stageId,int flag)
	{
		this.kind=kind;
		this.stageId=stageId;
		this.flag=flag; 
	}
	
	/**
	 * Reads the three keys in order; at the first missing one the exception is printed and the
	 * remaining fields stay 0, so a missing "flag" reads as not obtained.
	 */
	public HostStarInfo(JSONObject jan)
	{
		  try {
			  this.kind=jan.getInt("kind");
			  this.stageId=jan.getInt("stageId");
			  this.flag=jan.getInt("flag");
		  
		  } catch (Exception e) {
		   e.printStackTrace();
		 }
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getEffecttime() {
		return effecttime;
	}

	public void setEffecttime(String effecttime) {
		this.effecttime = effecttime;
	}
	
	
	
	
}
