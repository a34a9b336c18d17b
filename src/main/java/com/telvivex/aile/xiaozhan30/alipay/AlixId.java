package com.telvivex.aile.xiaozhan30.alipay;

/**
 * 常量定义
 */
public final class AlixId {

	/**
	 * 所有使用Alixpay的id基数
	 */
	public final static int BASE_ID = 0;

	/**
	 * 用户请求支付
	 */
	public final static int RQF_PAY = BASE_ID + 1;

	/**
	 * 用户请求安装检测
	 */
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
