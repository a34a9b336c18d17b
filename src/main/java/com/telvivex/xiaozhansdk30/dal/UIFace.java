package com.telvivex.xiaozhansdk30.dal;

/**
 * One emoticon cell of the face lists in assets gg_xiu/ui*.xml.
 */
public class UIFace {

	private int realPosition;
	/**
	 * imgPath and imgId are null until set. Nothing here gives them a default.
	 */
	private String imgPath;
	private String imgId;

	public int getRealPosition() {
		return realPosition;
	}

	public void setRealPosition(int realPosition) {
		this.realPosition = realPosition;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
}
