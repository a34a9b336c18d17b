/*
 * Static merchant settings for payment requests: a member code, merchant id and test server
 * address.
 */
package com.telvivex.aile.xiaozhan30.alipay;

public class Config {

	public static final String MEMBERCODE = "YOUR_MEMBER_CODE";
	
	/**
	 * 商家标识号
	 */
	public static final String MERCHANTID = "YOUR_MERCHANT_ID";
	
	/**
	 * 测试服务器地址
	 */
	public static final String URL_TEST_SERVER = "https://mobile.99bill.com:443/payment";
	
}
