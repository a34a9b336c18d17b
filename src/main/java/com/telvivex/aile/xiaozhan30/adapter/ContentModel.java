package com.telvivex.aile.xiaozhan30.adapter;

/**
 * One station in the drawer and the login grid: its icon address, name and platform id.
 */
public class ContentModel {
	private String imgUrl;
	private String platFormName;
	private int platFormId;

	/**
	 * There are no setters; a changed station is a new object.
	 */
	public ContentModel(String imgUrl, String platFormName, int platFormId) {
		this.imgUrl = imgUrl;
		this.platFormName = platFormName;
		this.platFormId = platFormId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPlatFormName() {
		return platFormName;
	}

	public int getPlatformId() {
		return platFormId;
	}
}
