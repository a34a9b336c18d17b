/*
 * Holds one mic-queue row as independent mutable fields, with nothing derived or checked. The int
 * fields start at 0 and nickName starts null until setNickName is called. Callers therefore must
 * not assume a name is present.
 */
package com.telvivex.xiaozhansdk30.dal;

/**
 * One row of the mic queue.
 */
public class MikeUser {

	private int mikeIndex;
	private int mobileId;
	private int richLevel;
	private int userId;
	/** 0 not watching, 1 watching, 2 paused. */
	private int videoState;
	private String nickName;

	public int getMikeIndex() {
		return mikeIndex;
	}

	public void setMikeIndex(int mikeIndex) {
		this.mikeIndex = mikeIndex;
	}

	public int getMobileId() {
		return mobileId;
	}

	public void setMobileId(int mobileId) {
		this.mobileId = mobileId;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVideoState() {
		return videoState;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
