/*
 * Holds the action strings for broadcasts about room song lists, user info, likes and follows,
 * comments, top-ups, gift loading and the user's package; a receiver matches only when it filters
 * on exactly the same string as the sender.
 */
package com.telvivex.xiaozhansdk30.util;

public class BroadcastAction {

    /**
     * 房间歌曲列表变化
     */
    public static final String ROOM_SONG_LIST_CHANGE = "com.telvivex.room.song.modify";
    /**
     * 房间点歌列表变化
     */
    public static final String ROOM_SONG_ORDER_LIST_CHANGE = "com.telvivex.room.songorder.modify";
    /**
     * 用户信息变化
     */
    public static final String USER_INFO_CHANGE = "com.telvivex.refreshUserInfo";
    /**
     * 用户点赞关注信息
     */
    public static final String USER_ATT_CHANGE = "com.telvivex.attchange";
    /**
     * 用户评论回复信息
     */
    public static final String USER_COMMENT_CHANGE = "com.telvivex.refreshShareComment";
    /**
     * 用户充值
     */
    public static final String USER_PAY_NOTICE = "com.telvivex.userPayNotice";
    /**
     * 55礼物加载完成
     */
    public static final String GIFT_55_LOAD_FINISH = "com.telvivex.GIFT_55_LOAD_FINISH";

    /**
     * 用户包裹改变了
     */
    public static final String USER_PACKAGE_CHANGE = "com.telvivex.user.PACKAGECHANGE";
}
