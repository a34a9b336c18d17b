/*
 * Holds one user entry in a room ranking parsed from JSON, with one constructor per payload
 * layout. Fields are Integer boxes, so any value not read stays null rather than 0, and callers
 * that unbox a getter result must handle that. Parsing stops at the first missing key and the
 * JSONException is printed. The object is still built with whatever was read before that key.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomRich implements Serializable {

	private static final long serialVersionUID = 4467805861747816136L;
	
	private Integer userid;
	private String username;
	private String avarter;
	private Integer richrank;
	private Integer viprank;
	private Integer compererank;
	private Integer stageid;
	private Integer stagenum;
	private String stagename;
	private Integer consumption;
	/**
	 * userrank and headimagepath are filled by no constructor; only their setters assign them.
	 */
	private Integer userrank;
	private String headimagepath;
	
	private String giftpath;
	
	/**
	 * Reads the base six fields; the stage, gift and consumption values remain null.
	 */
	public RoomRich(JSONObject jobj){
		try {
			userid = jobj.getInt("userid");
			username = jobj.getString("username");
			avarter = jobj.getString("avarter");
			richrank = jobj.getInt("richrank");
			viprank = jobj.getInt("viprank");
			compererank = jobj.getInt("compererank");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * version 1 adds stage details and the gift image, and version 2 adds consumption. Any other
	 * version reads nothing, which leaves every field null.
	 */
	public RoomRich(JSONObject jobj,int version){
		try {
			if(version == 1){
				userid = jobj.getInt("userid");
				username = jobj.getString("username");
				avarter = jobj.getString("avarter");				
				richrank = jobj.getInt("richrank");
				viprank = jobj.getInt("viprank");
				compererank = jobj.getInt("compererank");				
				stageid = jobj.getInt("stageid");
				stagenum = jobj.getInt("stagenum");
				stagename = jobj.getString("stagename");
				// The JSON key giftPic fills the giftpath field.
				giftpath = jobj.getString("giftPic");
			}else if(version == 2){
				userid = jobj.getInt("userid");
				username = jobj.getString("username");
				avarter = jobj.getString("avarter");				
				richrank = jobj.getInt("richrank");
				// The userrank key is stored in viprank here, not in the userrank field, so
				// getUserrank stays null for this layout.
				viprank = jobj.getInt("userrank");
				consumption = jobj.getInt("consumption");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvarter() {
		return avarter;
	}

	public void setAvarter(String avarter) {
		this.avarter = avarter;
	}

	public Integer getRichrank() {
		return richrank;
	}

	public void setRichrank(Integer richrank) {
		this.richrank = richrank;
	}

	public Integer getCompererank() {
		return compererank;
	}

	public void setCompererank(Integer compererank) {
		this.compererank = compererank;
	}

	public String getHeadimagepath() {
		return headimagepath;
	}

	public void setHeadimagepath(String headimagepath) {
		this.headimagepath = headimagepath;
	}

	public Integer getUserrank() {
		return userrank;
	}

	public void setUserrank(Integer userrank) {
		this.userrank = userrank;
	}

	public Integer getViprank() {
		return viprank;
	}

	public void setViprank(Integer viprank) {
		this.viprank = viprank;
	}
	

	public Integer getStageid() {
		return stageid;
	}
	public void setStageid(Integer stageid) {
		this.stageid = stageid;
	}
	public Integer getStagenum() {
		return stagenum;
	}
	public void setStagenum(Integer stagenum) {
		this.stagenum = stagenum;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	
	public String getGiftpath() {
		return giftpath;
	}
	public void setGiftpath(String giftpath) {
		this.giftpath = giftpath;
	}
	public Integer getConsumption() {
		return consumption;
	}
	public void setConsumption(Integer consumption) {
		this.consumption = consumption;
	}
	@Override
	public String toString() {
		// Fields that no constructor reached print as null.
		return "RoomRich [userid=" + userid + ", username=" + username
				+ ", avarter=" + avarter + ", richrank=" + richrank
				+ ", compererank=" + compererank + ", headimagepath="
				+ headimagepath + ", consumption=" + consumption
				+ ", userrank=" + userrank + ", viprank=" + viprank
				+ ", stageid=" + stageid + ", stagenum=" + stagenum
				+ ", stagename=" + stagename + ", giftpath=" + giftpath + "]";
	}

	
	
}
