package com.telvivex.xiaozhansdk30.common;

/**
 * 
 * 修秀接口回调接口管理
 */
public class XiuCallbackListener {
	/**
	 * 登录回调接口
	 */
	public static interface OnLoginListener {
		/** 登录成功 */
		public void onSucess(int caseno);

		/** 登录失败 */
		public void onFail(int caseno);
	}

	/**
	 * 互动管理器初始化(获取房间原始信息)回调事件
	 */
	public static interface OnGetRoominfoListener {
		/**
		 * 全部完成
		 * 
		 * @param caseno
		 */
		public void finish(int caseno);
	}

}
