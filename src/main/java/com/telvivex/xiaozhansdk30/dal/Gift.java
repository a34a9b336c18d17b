/*
 * Carries one gift's values as plain fields. The JSONObject constructor fills every field except
 * cachePath from keys of the same names. The empty constructor leaves all fields to the setters.
 * String fields start as empty strings rather than null.
 */
package com.telvivex.xiaozhansdk30.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One gift (stage) of the gift list, as /stage/getAllStageList sends it and the gift table keeps
 * it.
 */
public class Gift implements Serializable {

	private static final long serialVersionUID = 1L;

	private int stageid;
	private String stagename = "";
	private int stagetype;
	private int price;
	private String imageurl = "";
	private int ordernum;
	private String unit = "";
	private int version;
	/**
	 * Path of the locally cached image. The JSON constructor never touches it, so it stays empty
	 * until setCachePath is called.
	 */
	private String cachePath = "";

	public Gift() {
	}

	/**
	 * Each field is read with optInt or optString, so no key is required. A missing key gives 0 or
	 * an empty string instead of throwing JSONException.
	 */
	public Gift(JSONObject json) {
		stageid = json.optInt("stageid");
		stagename = json.optString("stagename");
		stagetype = json.optInt("stagetype");
		price = json.optInt("price");
		imageurl = json.optString("imageurl");
		ordernum = json.optInt("ordernum");
		unit = json.optString("unit");
		version = json.optInt("version");
	}

	public int getStageid() {
		return stageid;
	}

	public void setStageid(int stageid) {
		this.stageid = stageid;
	}

	public String getStagename() {
		return stagename;
	}

	public void setStagename(String stagename) {
		this.stagename = stagename;
	}

	public int getStagetype() {
		return stagetype;
	}

	public void setStagetype(int stagetype) {
		this.stagetype = stagetype;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
