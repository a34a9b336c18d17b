package com.telvivex.aile.xiaozhan30.alipay;

/**
 * msp相关常量
 */
public class Constant {

	/**
	 * 支付服务器地址
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";

}
