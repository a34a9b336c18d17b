/*
 * Callback with the three outcomes a login can report: success, registration, or failure.
 */
package com.telvivex.xiaozhansdk30;

public interface LoginCallBack {
	void success();
	void regist();
	void fail();
}
