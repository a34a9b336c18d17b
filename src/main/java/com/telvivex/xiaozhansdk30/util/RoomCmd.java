/*
 * Integer command codes for room messages, kept as constants so other code can match or send a
 * message type by name. The values are not contiguous. There are gaps such as 2, 4, 5, 8 and 9, a
 * 35–43 group declared near the end, a 101–122 block, the value 1000, and one code written in hex.
 */
package com.telvivex.xiaozhansdk30.util;

public class RoomCmd {

	/**
	 * Every value in the class is distinct, so each one can be its own case label in a single
	 * switch; keep it that way when adding a code.
	 */
	public static final int KEEP_MESSAGE = 0;
	public static final int LOGIN_SERVER = 1;
	public static final int LOGIN_ROOM = 3; // 进入房间
	public static final int USER_IN = 6; // 增加一个人
	public static final int USER_OUT = 7; // 减少一个人
	public static final int PUBLIC_MESS = 10; // 公用信息群发
	public static final int PRIVATE_MESS = 11; // 私用信息
	public static final int CAITIAO_MESS = 12; // 彩条信息
	public static final int GIFT_MESS = 13; // 送礼物
	public static final int GIFT_SELF_MESS = 14; // 送给自己礼物信息
	public static final int SYSTEM_MESS = 15; // 系统信息
	public static final int HORN_MESS = 16; // 喇叭信息

	/**
	 * 17 is unassigned between HORN_MESS and VEDIO_MESS.
	 */
	public static final int VEDIO_MESS = 18; // 切换视频信息
	public static final int SEND_STATUS_MESS = 19; // 发起更新自己状态信息到房间
	public static final int LITTLE_HORN_MESS = 20; // 留言板信息
	/**
	 * FLIP_MESS and USER_IN_22 are marked invalid but still hold 21 and 22, so reusing those
	 * numbers would clash with them.
	 */
	public static final int FLIP_MESS = 21; // 无效
	public static final int USER_IN_22 = 22; // 无效
	/**
	 * 0x1006 is 4102 in decimal. It is the only code written in hex and lies far above the others.
	 */
	public static final int ERROR_ROOM_MSGPACK = 0x1006; // 表示服务器因某种原因,有警告,要立即重连
	public static final int XIAOZHAN_SYSTEM_MESS = 1000;// 小站自己系统信息
	/**
	 * 23 is unassigned; the plain codes continue at 24.
	 */
	public static final int KICK_USER = 24;
	public static final int BAN_USER = 25;
	public static final int BAN_CANCLE_USER = 26;
	public static final int ROOM_MANAGER = 27;
	public static final int ROOM_TS_MESS = 28;
	public static final int ROOM_MOVE_USER = 29; // 飞人信息
	public static final int USER_HIDE = 30; // 用户隐身
	public static final int USER_SHOW = 31; // 用户显身
	public static final int CAR_IN = 32; // 用户进房特效

	/**
	 * Codes from 101 up sit apart from the low range; 108, 109 and 121 are unused.
	 */
	public static final int GIFT_SEND_MESS = 101; // 发送礼物,用于联网前端

	public static final int MESS_102 = 102; // 信息未知,接收到此消息需断开重连
	public static final int MESS_103 = 103; // 信息未知
	public static final int ROOM_BREAK = 104; // 掉线，需要重新连接
	public static final int ROOM_RE_CONNECT = 105;// 重新连接信息
	public static final int ROOM_TS_CHANGE = 106;// 提示切换房间
	public static final int ROOM_NO_VEDIO = 107;// 摄像头已经关闭

	public static final int ROOM_EGG_SHOW = 110;// 显示砸蛋显示框
	public static final int ROOM_EGG_HIDE = 111;// 隐藏砸蛋显示框
	public static final int ROOM_EGG_CLOSE = 112;// 结束砸蛋信息
	public static final int ROOM_HORN_LIST = 113;// 大喇叭列表信息
	public static final int ROOM_IMG_CHANGE = 114;// 大头像切换
	public static final int MOMENTMSG = 115;// 发表新心情的消息

	public static final int BOX_TOTAL_CNT = 116;
	public static final int BOX_SELF_CNT = 117;
	public static final int BOX_OPEN = 118;

	public static final int FLIP_LIST = 119;// 翻牌列表广播
	public static final int QVOD_NET = 120;// 切换视频支持 flv,mp4
	public static final int ROOM_IMAGE_LOAD = 122;// 只加载内部的图片
   //互动广播
	public static final int YOUKE_CNT = 39;//互动广播 主播端显示游客数
	public static final int VEDIO_CHANGE = 40;//互动广播 视频分辨率变化
	public static final int USER_CHANGE = 41;//互动广播 显示金币或积分变化
	public static final int USER_JSONINFO = 42; // 用户增加信息，以json形式包装 
	public static final int USER_OTHERS_LOGIN = 43; // 用户其他地方登录 
	public static final int GIFT_WIN_MESS = 35;//中 jackpot绿色
}
