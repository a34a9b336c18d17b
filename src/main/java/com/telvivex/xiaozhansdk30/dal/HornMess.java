package com.telvivex.xiaozhansdk30.dal;

/**
 * One horn or marquee message waiting to be shown.
 */
public class HornMess {

	private final String message;
	private final String imageUrl;

	/**
	 * Nothing is checked. Either value may be null if the caller passes null.
	 */
	public HornMess(String message, String imageUrl) {
		this.message = message;
		this.imageUrl = imageUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
