package com.telvivex.xiaozhansdk30.dal;

/**
 * One row of the VIP privilege table: a description and one value per VIP tier.
 */
public class AuthItem {

	private final String authDec;
	private final int vip1;
	private final int vip2;
	private final int vip3;
	private final int vip4;

	/**
	 * The row cannot change: all five values are set here once, and there are no setters.
	 */
	public AuthItem(String authDec, int vip1, int vip2, int vip3, int vip4) {
		this.authDec = authDec;
		this.vip1 = vip1;
		this.vip2 = vip2;
		this.vip3 = vip3;
		this.vip4 = vip4;
	}

	public String getAuthDec() {
		return authDec;
	}

	public int getVip1() {
		return vip1;
	}

	public int getVip2() {
		return vip2;
	}

	public int getVip3() {
		return vip3;
	}

	public int getVip4() {
		return vip4;
	}
}
