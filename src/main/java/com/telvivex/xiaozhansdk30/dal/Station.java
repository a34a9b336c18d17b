/*
 * Describes one platform or guild entry, built from explicit values or from JSON. String fields
 * start as empty strings. A name, image URL or break-egg address that was never supplied therefore
 * reads as an empty string rather than null.
 */
package com.telvivex.xiaozhansdk30.dal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台公会实体类
 */
public class Station {

	private int platFormId;
	private String platFormName = "";
	private String imgurl = "";
	private int unionScale; //0:公会，1:平台
	private int breakEggPort;
	private int isSupportRechargeCard;
	private String breakEggIp = "";

	/**
	 * Leaves breakEggIp empty and the port, scale and recharge flag at 0.
	 */
	public Station(int platFormId, String platFormName, String imgurl) {
		this.platFormId = platFormId;
		this.platFormName = platFormName;
		this.imgurl = imgurl;
	}
	
	public Station(int platFormId, String platFormName, String imgurl,String breakEggIp,int breakEggPort) {
		this.platFormId = platFormId;
		this.platFormName = platFormName;
		this.imgurl = imgurl;
		this.breakEggIp = breakEggIp;
		this.breakEggPort = breakEggPort;
	}
	
	/**
	 * Each group of keys sits in its own try, so a missing key only skips its own group. For
	 * example, without platFormName, imgurl is not read either and both keep their defaults, while
	 * the later keys are still parsed.
	 */
	public Station(JSONObject obj) {
		
		try {
			this.platFormId = obj.getInt("platFormId");
			this.platFormName = obj.getString("platFormName");
			this.imgurl = obj.getString("imgurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// A missing unionScale leaves 0, which the field comment marks as a guild.
			this.unionScale = obj.getInt("unionScale");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.breakEggIp = obj.getString("breakEggIp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.breakEggPort = obj.getInt("breakEggPort");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.isSupportRechargeCard = obj.getInt("isSupportRechargeCard");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 
	 * @return 平台ID
	 */
	public int getPlatFormId() {
		return platFormId;
	}

	public void setPlatFormId(int platFormId) {
		this.platFormId = platFormId;
	}

	public String getPlatFormName() {
		return platFormName;
	}

	public void setPlatFormName(String platFormName) {
		this.platFormName = platFormName;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getUnionScale() {
		return unionScale;
	}

	public void setUnionScale(int unionScale) {
		this.unionScale = unionScale;
	}
	
	public int getBreakEggPort() {
		return breakEggPort;
	}
	
	public void setBreakEggPort(int breakEggPort) {
		this.breakEggPort = breakEggPort;
	}
	
	public int getIsSupportRechargeCard() {
		return isSupportRechargeCard;
	}
	
	public void setIsSupportRechargeCard(int isSupportRechargeCard) {
		this.isSupportRechargeCard = isSupportRechargeCard;
	}
	
	public String getBreakEggIp() {
		return breakEggIp;
	}
	
	public void setBreakEggIp(String breakEggIp) {
		this.breakEggIp = breakEggIp;
	}
	
}
