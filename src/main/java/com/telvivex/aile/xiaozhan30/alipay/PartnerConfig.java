/*
 * Fixed merchant settings for Alipay payments: the plugin file name, Alipay's public key, the
 * partner and seller account ids, and the merchant RSA private key used when signing.
 */
package com.telvivex.aile.xiaozhan30.alipay;

/**
 * 保存商户信息
 */
public class PartnerConfig {
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";

	/**
	 * 支付宝公钥
	 */
	 public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWvVQ3J54gi1JRpALaWmSeO2qkXijMbbOqOnZ0"
	 		+ " /nY77W4w7qfO7fXVHbbPahKMYj4jkp26rhre0BawZD9FU8uy9mruvbyRppCNuRf3PDfe3Ljb4ZvguNMRKLiO8P5tM+DGPgyi2j82kagw/1kWFXFyCQladssQQa3FrUEOF2zwWwIDAQAB";
	/**
	 * 商户和支付宝签约的PID
	 */  public static final String PARTNER = "YOUR_PARTNER_ID";
	/**
	 * 商户收款的支付宝账号
	 */
	 public static final String SELLER = "YOUR_SELLER_ID";
	/**
	 * 商户（RSA）私钥，签名时用于对商户签约字段信息的签名
	 */
	 public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
}
