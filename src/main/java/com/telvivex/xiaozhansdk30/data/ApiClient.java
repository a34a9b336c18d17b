/*
 * Wraps the app's HTTP API in one shared object: each method builds a parameter map, sends it to a
 * path under a single base address, and either hands the reply to the caller's asynchronous
 * handler or fetches and parses it on the calling thread. The asynchronous methods pass their maps
 * through getAsyncMap, which adds the current user's sign and partner id and then an MD5 signature
 * that getSignParam computes over the sorted, non-blank pairs plus Utility.KEY. The blocking
 * methods, which take an Activity, turn the map into a query string with getContent and read the
 * JSON through Utility.getJSONData. They then map the "code" and "info" fields into lists,
 * ReturnMessage, User or other model objects, and mostly fall back to an empty or default result
 * when anything fails. Asynchronous requests share one static AsyncHttpClient, except the Activity
 * upload methods and the egg requests, which each create their own client.
 */
package com.telvivex.xiaozhansdk30.data;

import android.app.Activity;
import android.util.Log;

import com.telvivex.xiaozhansdk30.common.Md5Encrypt;
import com.telvivex.xiaozhansdk30.common.ParterEnum;
import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.BaseInfo;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomRich;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.XiaoZhanUser;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-instance state; every request path is a constant below and all shared state lives
 * in static fields and in Utility.
 */
public class ApiClient {
	/**
	 * Prefix for every relative URI constant; getAbsoluteUrl and the blocking methods append the
	 * path directly to it, so each path must start with a slash.
	 */
	private static final String BASE_URL = "http://api.sample.example/api2";

	/**
	 * The three egg hosts are read only by doEggBroken, which picks one of them by partner id and
	 * never uses BASE_URL.
	 */
	private static final String apiEggHost11 = "http://egg-one.example";

	private static final String apiEggHost12 = "http://egg-two.example";

	private static final String apiEggHost19 = "http://egg-three.example";

	/**
	 * Appended to whichever egg host doEggBroken selects, not to BASE_URL.
	 */
	private static final String URI_EGG = "/Ajax/zjd1.aspx"; // 砸蛋
	
	private static final String URI_UserBindGet_BIND= "/user/userBindGet"; //获取用户的绑定信息

	private static final String URI_UserClearBind_BIND= "/user/userClearBind"; //清除qvod绑定信息

	
	private static final String URI_UserAttentionList30 = "/user/userAttentionList30"; // 查询用户收听列表30

	private static final String URI_UserDelAttention30 = "/user/delAttention30"; // 删除用户收听关系30

	private static final String URI_UserAddAttention30 = "/user/addAttention30"; // 用户收听用户接口30
	
	
	
	private static final String URI_XiaoZhanUser_BIND= "/user/xiaozhanUserBind"; //绑定本地账号到QVOD

	private static final String URI_ADS = "/active/ads"; // 广告列表
	
	private static final String URI_SEARCH_ROOM = "/room/searchRoom"; // 查找房间

	private static final String URI_LATEST_VERSION = "/latestVersion"; // 最新版本

	private static final String URI_BASE_INFO = "/baseinfo/getAppBaseInfoNew"; // 基础信息

	private static final String URI_LIVING_ROOM = "/room/liveRoomList";// 直播列表
	
	private static final String URI_HOT_ROOM_LIST = "/room/getHotRoomList"; // 热门房间

	private static final String URI_ALL_ROOM_LIST = "/room/getAllRoomList";// 全部开通直播间

	private static final String URI_CHANNEL = "/room/channelListAndroid";// 频道列表
	
	private static final String URI_LOGIN = "/user/login";// 登录
	
	private static final String URI_REGIST = "/user/register";// 注册
	
	private static final String URI_SNS_LOGIN = "/user/thirdUserLogin";// 联合登录
	
	private static final String URI_SNS_BIND = "/user/thirdUserBind";// 联合绑定

	private static final String URI_GET_USERDETAIL = "/user/usercardInfo";//获取个人信息
	
	private static final String URI_USER_ACCOUNT = "/user/account";//用户帐户
	
	private static final String URI_RANK_GIFT_LIST = "/rank/giftStarList";//土豪周上榜
	
	private static final String URI_RANK_LIST = "/rank/superstarList";//人气主播周上榜
	
	private static final String URI_RANK_FANS_LIST = "/rank/fansList";//铁杆粉丝周上榜
	
	private static final String URI_ALL_CARLIST = "/car/carList";//获取所有车
	
	
	private static final String URI_UPLOAD_PHOTO = "/user/uploadPhoto"; //上传头像
	
	private static final String URI_UPLOAD_ALBUM = "/user/uploadAlbum"; //上传相册
	
	private static final String URI_UPLOAD_LOGINFO = ""; //上传日志
	
	private static final String URI_CHANGE_PASS = "/user/updatePass"; //修改密码
	
	private static final String URI_UPDATE_INFO = "/user/updateInfo"; //更新用户基本信息
	
	private static final String URI_USER_CARLIST = "/car/userCarList"; //获取用户所有车
	
	private static final String URI_BUY_CAR = "/car/buy"; //骑乘座驾
	
	private static final String URI_ADD_ATT = "/user/addAttention"; //用户收听用户(qq登录，新浪登录用)
	
	private static final String URI_DEL_ATT = "/user/delAttention"; //删除用户收听关系(qq登录，新浪登录用)
	
	private static final String URI_ATTENTS = "/user/attentions"; //获取用户收听列表(qq登录，新浪登录用)
	
	private static final String URI_FANS = "/user/fansList"; //粉丝列表(qq登录，新浪登录用)

	private static final String URI_SET_CAR = "/car/setCar"; //设置当前使用的座驾
	
	private static final String URI_CARE_CAR = "/car/care"; //座驾保养
	
	private static final String URI_GIFT_VERSION = "/stage/getGiftVersion"; //礼物版本信息
	
	private static final String URI_GIFT_LIST = "/stage/getAllStageList"; //舞台礼物列表
	
	private static final String URI_USER_THIRD_LOGIN = "/user/userThirdLogin"; //第三方登录
	
	private static final String URI_GIFT_LIST_PARTER = "/room/giftListByParter";//礼物列表
	
	private static final String URI_addAttention = "/user/addAtt";//用户收听用户
	
	private static final String URI_delAttention = "/user/delAtt";//删除收听关系
	
	private static final String URI_ACTIVE = "/active/getActiveFlag";// 节日活动
	
	private static final String URI_BILL_PAY = "/pay/fastBill"; //充值
	
	private static final String URI_HostStar = "/active/getHostStar"; //获取雷锋主播

	/**
	 * apiClient
	 * 
	 */
	private static ApiClient apiClient = null;

	/**
	 * AsyncHttpClient
	 * 
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 构造函数
	 * 
	 */
	private ApiClient() {
	}

	/**
	 * 获取实例
	 */
	public static ApiClient getInstance() {
		// Lazily creates the single instance on first call; the instance carries no fields, so
		// every caller ends up sharing the static client and constants.
		if (apiClient == null) {
			apiClient = new ApiClient();
		}

		return apiClient;
	}

	/**
	 * 发送Get请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The relative path is resolved against BASE_URL; callers pass a RequestParams that has
		// normally been signed by getAsyncMap already.
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 发送Post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Same resolution as get, but sent as a POST body; used for profile updates and uploads.
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * getAbsoluteUrl
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no separator handling, for example "/user/login" becomes
		// BASE_URL + "/user/login".
		return BASE_URL + relativeUrl;
	}

	/**
	 * Modifies the caller's map in place, adding usersign, platFormId and finally sign, so callers
	 * must pass a fresh map for each request; a leftover "sign" entry would otherwise be sorted
	 * into the next signed string. A null map yields a request carrying only these three keys.
	 */
	private RequestParams getAsyncMap(Map<String, String> orgParams) {
		if (orgParams == null) {
			orgParams = new HashMap<String, String>();
		}

		// Keeps a caller-supplied usersign; otherwise reads the sign of the logged-in user held in
		// Utility.user, so that object must be set before any request built here.
		if (!orgParams.containsKey("usersign")) {

			orgParams.put("usersign", Utility.user.getSign());

		}

		// A caller that sets platFormId itself, as the login and register overloads with an
		// explicit partner id do, overrides the current partner's id here.
		if (!orgParams.containsKey("platFormId")) {

			orgParams
					.put("platFormId", "" + ParterEnum.getCurrentParter().getParterId());

		}

		// The signature must be computed after usersign and platFormId are added, because both
		// take part in the signed string.
		String sign = getSignParam(orgParams);

		// Stored in the same map after signing, so sign itself is never part of its own input on a
		// fresh map.
		orgParams.put("sign", sign);

		return new RequestParams(orgParams);
	}

	/**
	 * Builds "k1=v1&k2=v2..." over keys in ascending String order, skips null or blank values,
	 * appends Utility.KEY and returns its MD5. Example: {usersign=abc, platFormId=5, page=1,
	 * nick=""} sorts to nick, page, platFormId, usersign; nick is dropped as blank, giving
	 * "page=1&platFormId=5&usersign=abc" + KEY before hashing.
	 */
	public String getSignParam(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());

		// String sort is case-sensitive, so uppercase-initial keys come before lowercase ones; the
		// server side has to order keys the same way for the signature to match.
		Collections.sort(keys);

		String prestr = "";

		boolean first = true;

		for (int i = 0; i < keys.size(); i++) {

			String key = keys.get(i);

			String value = params.get(key);

			// Blank values are left out of the signature; the values that are kept are used raw,
			// without the URL encoding that getContent applies.
			if (value == null || value.trim().length() == 0) {
				continue;
			}

			if (first) {
				prestr = prestr + key + "=" + value;
				first = false;

			} else {
				prestr = prestr + "&" + key + "=" + value;
			}

		}

		// With every value blank, the hashed input is just Utility.KEY.
		String signStr = prestr + Utility.KEY;

		return Md5Encrypt.md5(signStr);// 签名
	}

	/**
	 * 在线程中获得App最新版本信息
	 */
	public void getAppLatestVersion(AsyncHttpResponseHandler hander,
	String appAileNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appAileNum", appAileNum);
		getInstance().get(URI_LATEST_VERSION, getAsyncMap(params), hander);
		// Logged after getAsyncMap has run on the same map, so the logged query also shows
		// usersign, platFormId and sign.
		MyLog.i("url", BASE_URL + URI_LATEST_VERSION + getContent(params));
	}

	/**
	 * 获取基础信息(在线程中获得基础信息)
	 */

	public void getAppBaseInfo(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_BASE_INFO, getAsyncMap(params), hander);
		// This log line carries only the relative path plus the (already signed) parameters.
		MyLog.i("url", URI_BASE_INFO + getContent(params));
	}

	/**
	 * 获取节日活动
	 * 
	 * @param hander
	 */
	public void getActiveList(AsyncHttpResponseHandler hander) {
		// Sends only the three keys getAsyncMap adds, since no caller parameters are given.
		getInstance().get(URI_ACTIVE, getAsyncMap(null), hander);
	}

	/**
	 * 正在直播列表
	 */

	public void getLivingRoomList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_LIVING_ROOM, getAsyncMap(params), hander);
	}

	/**
	 * 频道列表
	 */
	public void getChannelList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_CHANNEL, getAsyncMap(params), hander);
	}

	/**
	 * 获取全部开通直播间(在线程中获得全部直播间)
	 * 
	 */
	public void getAllRoomList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		// Logged before signing, so the logged URL lacks usersign, platFormId and sign, unlike the
		// request actually sent.
		String url = BASE_URL + URI_ALL_ROOM_LIST + getContent(params);
		MyLog.i("url", url);
		getInstance().get(URI_ALL_ROOM_LIST, getAsyncMap(params), hander);
	}

	/**
	 * 人气房间
	 */
	public void getHotRoomList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		String url = BASE_URL + URI_HOT_ROOM_LIST + getContent(params);
		MyLog.i("url", url);
		getInstance().get(URI_HOT_ROOM_LIST, getAsyncMap(params), hander);
	}

	/**
	 * 用户名、密码登录
	 */
	public void doLoginAction(AsyncHttpResponseHandler hander, String userName,
			String passWord) {
		// Client kind, partner and client ids come from Utility.report, which must be populated
		// before login; platFormId is left for getAsyncMap to fill from the current partner.
		Map<String, String> params = new HashMap<String, String>();

		params.put("username", userName);

		params.put("password", passWord);

		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));

		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		String urlString = BASE_URL + URI_LOGIN;
		MyLog.i("loginurl", urlString);

		getInstance().get(URI_LOGIN, getAsyncMap(params), hander);

	}
	public void doLoginAction(AsyncHttpResponseHandler hander, String userName,
			String passWord,int parterId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("username", userName);

		params.put("password", passWord);

		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(parterId));

		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		
		// Setting platFormId here makes getAsyncMap keep this partner id instead of the one from
		// ParterEnum.getCurrentParter.
		params.put("platFormId", String.valueOf(parterId));

		getInstance().get(URI_LOGIN, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_LOGIN;
		MyLog.i("loginurl", urlString);

	}
	/**
	 * All values are sent as query parameters of a signed GET; platFormId comes from the argument
	 * rather than the current partner.
	 */
	public void doUserThirdLogin(AsyncHttpResponseHandler hander,int sid,int pid,int clientid,String name,String nick,String ntype,String addr,String ttk,int userflag,int exp,int platFormId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("sid", String.valueOf(sid));

		params.put("pid", String.valueOf(3));

		params.put("clientid", String.valueOf(clientid));

		params.put("name", name);
		
		params.put("nick", nick);
		
		params.put("ntype", "aile");
		
		params.put("addr", addr);
		
		params.put("ttk", ttk);
		
		params.put("userflag", String.valueOf(userflag));
		
		params.put("exp", String.valueOf(exp));
		
		params.put("platFormId", String.valueOf(platFormId));
		
		getInstance().get(URI_USER_THIRD_LOGIN, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_USER_THIRD_LOGIN;
		Log.e("doUserThirdLogin", urlString);

	}

	/**
	 * 注册用户
	 */
	public void doRegistAction(AsyncHttpResponseHandler hander, String userName,
			String passWord, String snsType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);

		params.put("password", passWord);
		params.put("snsType", snsType);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));

		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		String urlString = BASE_URL + URI_REGIST;
		 MyLog.i("regist", urlString);
		getInstance().get(URI_REGIST, getAsyncMap(params), hander);
	}
	/**
	 * 注册用户
	 */
	public void doRegistAction2(AsyncHttpResponseHandler hander, String userName,
			String passWord, String snsType,int partnerId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);

		params.put("password", passWord);
		params.put("snsType", snsType);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(partnerId));

		// As in the login overload, an explicit platFormId stops getAsyncMap from substituting the
		// current partner's id.
		params.put("platFormId", String.valueOf(partnerId));
		
		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		getInstance().get(URI_REGIST, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_REGIST;
		 MyLog.i("regist", urlString);
		 Log.i("regist", urlString);
	}

	/**
	 * sns登录
	 * 
	 * @param hander
	 * @param kind
	 *            qq/sina
	 * @param uid
	 *            用户在第三方平台上的id
	 * @param nickName
	 */
	public void doSnsLoginAction(AsyncHttpResponseHandler hander, String kind,
	String uid, String nickName) {
		Map<String, String> params = new HashMap<String, String>();

		// Unlike the blocking overload further down, this variant sends no auth_token.
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("nickname", nickName);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));

		params.put("clientId", String.valueOf(Utility.report.getClientId()));

		getInstance().get(URI_SNS_LOGIN, getAsyncMap(params), hander);
	}
	
	//绑定qq 或者新浪微博
	public void doSnsBindAction(AsyncHttpResponseHandler hander, String kind,
			String uid, String nickName) {
				Map<String, String> params = new HashMap<String, String>();

				params.put("snsType", kind);
				params.put("snsUsername", uid);
				// Binds the third-party account to the user currently held in Utility.user, so a
				// user must already be logged in.
				params.put("userId", String.valueOf(Utility.user.getUserid()));
				params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

				params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));

				params.put("clientId", String.valueOf(Utility.report.getClientId()));

				getInstance().get(URI_SNS_BIND, getAsyncMap(params), hander);
			}
	
	
	
	
	/**
	 * doXiaoZhanUserBINDAction
	 * 
	 * 
	 * @param userId30
	 *            用户id
	 */
	public void doXiaoZhanUserBINDAction(AsyncHttpResponseHandler hander,
			int userId30,int userId,int partnerId,String username,String password) {
		// The two bind methods and UserBindGetAction all send partnerId30 as the fixed value 30
		// alongside the caller's ids.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId30", String.valueOf(userId30));
		params.put("partnerId30", String.valueOf(30));
		params.put("userId", String.valueOf(userId));

		params.put("partnerId", String.valueOf(partnerId));
		params.put("username", username);
		params.put("password", password);

		getInstance().get(URI_XiaoZhanUser_BIND, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_XiaoZhanUser_BIND;
		 MyLog.i("urlString", urlString);
	}
	
	
	/**
	 * doUserClearBindAction
	 * 
	 * 
	 * @param userId30
	 *            用户id
	 */
	public void doUserClearBindAction(AsyncHttpResponseHandler hander,
			int userId30,int userId,int partnerId,String username) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId30", String.valueOf(userId30));
		params.put("partnerId30", String.valueOf(30));
		params.put("userId", String.valueOf(userId));

		params.put("partnerId", String.valueOf(partnerId));
		params.put("username", username);

		getInstance().get(URI_UserClearBind_BIND, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_UserClearBind_BIND + getContent(params);
		 MyLog.i("urlString", urlString);
	}
	
	
	
	/**
	 * UserBindGetAction
	 * 
	 * 
	 * @param userId30
	 *            用户id
	 */
	public void UserBindGetAction(AsyncHttpResponseHandler hander,
			int userId30) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId30", String.valueOf(userId30));
		params.put("partnerId30", String.valueOf(30));

		getInstance().get(URI_UserBindGet_BIND, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_UserBindGet_BIND + getContent(params);
		 MyLog.i("urlString", urlString);
	}
	
	/**
	 * 用户收听用户
	 * 
	 * @param userid
	 *            用户id
	 */
	public void addAttention30(AsyncHttpResponseHandler hander, String userid,
			int partid, int roomid, int opflag) {
		// Attention add and delete send the same four parameters and differ only in path, so the
		// server tells them apart by URI alone.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);

		params.put("partid", String.valueOf(partid));

		params.put("roomid", String.valueOf(roomid));
		params.put("opflag", String.valueOf(opflag));
		getInstance().get(URI_UserAddAttention30, getAsyncMap(params), hander);
		MyLog.i("url", BASE_URL + URI_UserAddAttention30 + getContent(params));
	}

	/**
	 * 删除用户收听关系
	 * 
	 * @param userid
	 *            用户id
	 */
	public void delAttention30(AsyncHttpResponseHandler hander, String userid,
			int partid, int roomid, int opflag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);

		params.put("partid", String.valueOf(partid));

		params.put("roomid", String.valueOf(roomid));
		params.put("opflag", String.valueOf(opflag));
		getInstance().get(URI_UserDelAttention30, getAsyncMap(params), hander);
		MyLog.i("url", BASE_URL + URI_UserDelAttention30 + getContent(params));
	}

	/**
	 * 查询用户收听列表30
	 * 
	 * @param userid
	 *            用户id
	 */
	public void getUserAttentionList30(AsyncHttpResponseHandler hander,
			String userid, int partid, int roompage) {
		// roompage is passed through as given, so any paging base is whatever the server expects.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);

		params.put("partid", String.valueOf(partid));

		params.put("roompage", String.valueOf(roompage));
		getInstance()
				.get(URI_UserAttentionList30, getAsyncMap(params), hander);
		MyLog.i("url",
				BASE_URL + URI_UserAttentionList30 + getContent(params));
	}
	
	
	/**
	 * 获取个人卡片信息
	 * 
	 * @param hander
	 * @param params
	 */
	public void doGetUserDetailAction(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		// The log line is built after signing, so it shows the signed query.
		getInstance().get(URI_GET_USERDETAIL, getAsyncMap(params), hander);
		String urlString = BASE_URL + URI_GET_USERDETAIL + getContent(params);
		MyLog.i("urlString", urlString);
	}

	/**
	 * 获取个人卡片信息, waiting for the reply (from a background task)
	 */
	public User doGetUserDetailAction(Activity activity, Map<String, String> params) {
		// Blocking variant: the query is built by getContent without the signing keys, and parsing
		// of the raw JSON text is left entirely to ApiData.
		String url = BASE_URL + URI_GET_USERDETAIL + getContent(params);
		return ApiData.getInstance().doGetUserDetailAction(Utility.getJSONData(activity, url));
	}

	/**
	 * 搜索房间
	 * 
	 * @param hander
	 * @param params
	 */
	public void searchRoomList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_SEARCH_ROOM, getAsyncMap(params), hander);
	}

	/**
	 * 获取用户帐户信息
	 * 
	 * @param hander
	 * @param params
	 */
	public void getUserAccount(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		// A null map is replaced so that userId can always be added.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Overwrites any userId the caller supplied with the logged-in user's id.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		getInstance().get(URI_USER_ACCOUNT, getAsyncMap(params), hander);
		MyLog.i("url", BASE_URL + URI_UserBindGet_BIND + getContent(params));

	}

	/**
	 * 获取用户帐户信息
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public long getUserAccountByActivity(Activity activity,
	Map<String, String> params) {
		// Returns 0 both for a non-zero server code and for any fetch or parse failure, so 0
		// cannot distinguish an empty account from an error.
		String url = BASE_URL + URI_USER_ACCOUNT + getContent(params);
		long result = 0;
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.getInt("code") != 0) {
				result = 0;
			} else {
				// Reads info.account only when code is 0; for example
				// {"code":0,"info":{"account":1500}} yields 1500.
				result = jsonObj.getJSONObject("info").getLong("account");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 铁杆粉丝
	 * 
	 * @param hander
	 * @param params
	 */
	public void getFansRankList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_RANK_FANS_LIST, getAsyncMap(params), hander);
	}

	/**
	 * 人气主播周上榜
	 * 
	 * @param hander
	 * @param params
	 */
	public void getRankList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_RANK_LIST, getAsyncMap(params), hander);
	}

	/**
	 * 土豪周上榜口
	 * 
	 * @param hander
	 * @param params
	 */
	public void getGiftRankList(AsyncHttpResponseHandler hander,
	Map<String, String> params) {
		getInstance().get(URI_RANK_GIFT_LIST, getAsyncMap(params), hander);
	}
	
	//获取雷锋主播
	public void getHostStarList(AsyncHttpResponseHandler hander) {
		// Like getActiveList, sends only the keys getAsyncMap adds.
		getInstance().get(URI_HostStar, getAsyncMap(null), hander);
	}

	
	/**
	 * 获取所有车
	 * 
	 * @param hander
	 * 
	 */
	public void getAllCarList(AsyncHttpResponseHandler hander) {
		// getAsyncMap is called once for the log and again for the request, each time on a new
		// map, so the two signatures are computed separately; the log shows RequestParams' own
		// toString form.
		MyLog.e("urlaa:",BASE_URL + URI_ALL_CARLIST + "?"+ getAsyncMap(null));
		getInstance().get(URI_ALL_CARLIST, getAsyncMap(null), hander);
	}
	
	
	/**
	 * 上传图片
	 * 
	 * @param hander
	 *            ,params
	 * 
	 */
	public void doUploadAvatar(RequestParams params,AsyncHttpResponseHandler hander) {
		// Params go out unchanged: no usersign, platFormId or sign is added, so the caller has to
		// include whatever the server requires.
		getInstance().post(URI_UPLOAD_PHOTO,params, hander);
	}
	
	/**
	 * 上传日志
	 * 
	 * @param hander
	 *            ,params
	 * 
	 */
	public void doUploadLogInfo(RequestParams params,AsyncHttpResponseHandler hander) {
		getInstance().post(URI_UPLOAD_LOGINFO,params, hander);
	}

	
	/**
	 * 上传用户头像(供线程调用)
	 * 
	 */
	public void doUploadAvatar(RequestParams params) {
		// Only successful replies are logged; a failed upload produces no output here because no
		// failure handler is overridden.
		getInstance().post(URI_UPLOAD_PHOTO, params,
				new AsyncHttpResponseHandler() {
					// 这里还是封装一下好
					@Override
					public void onSuccess(String response) {
						Log.v("doUploadAvatar", response);
					}
				});
	}
	
	
	/**
	 * 上传相册
	 * 
	 * @param params
	 * 
	 */
	public void doUploadAlbum(RequestParams params) {
		getInstance().post(URI_UPLOAD_ALBUM, params,
				new AsyncHttpResponseHandler() {
					// 这里还是封装一下好
					@Override
					public void onSuccess(String response) {
						Log.v("doUploadAlbum", response);
					}
				});
	}

	
	/**
	 * 修改密码
	 * @param hander,params
	 */
	public void doChangePassAction(AsyncHttpResponseHandler hander, Map<String, String> params) {
		getInstance().get(URI_CHANGE_PASS, getAsyncMap(params), hander);
	}
	
	
	/**
	 * 修改用户基本信息
	 * @param hander,params
	 */
	public void doUpdateUserPost(AsyncHttpResponseHandler hander, Map<String, String> params) {
		// Sent as a signed POST body rather than a query string, unlike most other calls.
		getInstance().post(URI_UPDATE_INFO, getAsyncMap(params), hander);
	}
	
	/**
	 * 获取用户所有车
	 * @param hander,params
	 */
	public void getUserCarList(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_USER_CARLIST, getAsyncMap(params), hander);
	}
	
	
	/**
	 * 获取广告信息
	 * @param hander,params
	 */
	public void getAdsList(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_ADS, getAsyncMap(params), hander);
	}
	
	
	/**
	 * 购买座驾
	 * @param hander,params
	 */
	public void doBuyCarAction(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_BUY_CAR, getAsyncMap(params), hander);
		
	}
	
	/**
	 * 用户收听用户
	 * @param hander,params
	 */
	public void doAddAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_addAttention, getAsyncMap(params), hander);
		
	}
	
	/**
	 *删除收听关系
	 * @param hander,params
	 */
	public void doDelAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_delAttention, getAsyncMap(params), hander);
		
	}
	
	/**
	 *用户收听用户(qq登录，新浪登录用)
	 * @param hander,params
	 */
	public void doAddAttAction(final AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_ADD_ATT, getAsyncMap(params), hander);
	}
	
	/**
	 *删除收听关系 (qq登录，新浪登录用)
	 * @param hander,params
	 */
	public void doDelAttAction(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_DEL_ATT, getAsyncMap(params), hander);
		
	}
	
	/**
	 *获取用户收听列表 (qq登录，新浪登录用)
	 * @param hander,params
	 */
	public void getAttentions(AsyncHttpResponseHandler hander,Map<String, String> params) {
		
		getInstance().get(URI_ATTENTS, getAsyncMap(params), hander);
		
	}
	
	
	
	/**
	 *获取用户粉丝 (qq登录，新浪登录用)
	 * @param hander,params
	 */
	public void getFansList(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_FANS, getAsyncMap(params), hander);
	}
	
	
	/**
	 * 设置当前使用的座驾
	 * @param hander,carId
	 */
	public void doSetCarAction(AsyncHttpResponseHandler hander,String carId) {
		// Both values are fixed by this method: userId from Utility.user and the given car id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("carId", carId);
		getInstance().get(URI_SET_CAR, getAsyncMap(params), hander);
		
	}
	
	
	
	/**
	 *座驾保养 
	 * @param hander,params
	 */
	public void doCareCarAction(AsyncHttpResponseHandler hander,Map<String, String> params) {
		getInstance().get(URI_CARE_CAR, getAsyncMap(params), hander);
	}
	
	
	/**
	 *通过网址请求Json
	 * @param hander
	 */
	public void doGetJsonByUrl(AsyncHttpResponseHandler hander,String url) {
		// Uses the URL exactly as given, without BASE_URL and without signing, on the shared
		// client.
		client.get(url, null, hander);
	}
	
	
	/**
	 * 快速充值接口
	 * @param hander,amount
	 */
	public void doBillAction(AsyncHttpResponseHandler hander,String amount) {
		Map<String, String> params = new HashMap<String, String>();
		// The amount is sent as the caller's string; no number check or conversion is done here.
		params.put("payMoney", String.valueOf(amount));
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		getInstance().get(URI_BILL_PAY, getAsyncMap(params), hander);
	}
	

	/**
	 * 转换为请求字符串
	 * 
	 * @param params
	 * @return
	 */
	private String getContent(Map<String, String> params) {
		// Builds "?k1=v1&k2=v2" over sorted keys, skipping null or blank values and URL-encoding
		// each value; a null map, an empty map or one with only blank values yields an empty
		// string with no "?". Example: {roomId="12 3", a=null} gives "?roomId=12+3".
		if (params == null) {
			params = new HashMap<String, String>();
		}

		List<String> keys = new ArrayList<String>(params.keySet());

		Collections.sort(keys);

		String paramsStr = "";

		boolean first = true;

		for (int i = 0; i < keys.size(); i++) {

			String key = keys.get(i);

			String value = params.get(key);

			// The skip rule matches getSignParam, so the same keys would be present if this query
			// were signed.
			if (value == null || value.trim().length() == 0) {
				continue;
			}

			if (first) {

				// The "?" is added only on the first kept pair, so the result can be appended
				// straight after a path.
				paramsStr = "?" + key + "=" + encodeValue(value);

				first = false;

			} else {

				paramsStr = paramsStr + "&" + key + "=" + encodeValue(value);

			}

		}

		
		return paramsStr;
	}

	/**
	 * UTF-8 is a standard charset, so the fallback to the raw value is not expected to run; spaces
	 * become "+" and reserved characters are percent-encoded.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 铁杆粉丝
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<RoomRich> getFansRankList(Activity activity,
	Map<String, String> params) {
		// The three blocking rank lists differ in path, in where the array sits (info, or
		// info.giftList) and in the extra RoomRich constructor argument (2 here, none for the
		// superstar list, 1 for the gift list).
		String url = BASE_URL + URI_RANK_FANS_LIST + getContent(params);

		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			// If info is missing or not an array, the exception is caught and the empty list is
			// returned; if a later element fails, the entries parsed before it are kept.
			JSONArray jsons = (JSONArray) (new JSONObject(jsonStr)).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				RoomRich room = new RoomRich(_json, 2);
				rankList.add(room);
			}
			return rankList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankList;
	}

	/**
	 * 人气主播
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<RoomRich> getRankList(Activity activity,
			Map<String, String> params) {
		String url = BASE_URL + URI_RANK_LIST + getContent(params);

		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONArray jsons = (JSONArray) (new JSONObject(jsonStr)).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				RoomRich room = new RoomRich(_json);
				rankList.add(room);
			}
			return rankList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankList;
	}

	/**
	 * 土豪周上榜
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<RoomRich> getGiftRankList(Activity activity,
			Map<String, String> params) {
		String url = BASE_URL + URI_RANK_GIFT_LIST + getContent(params);

		List<RoomRich> rankList = new ArrayList<RoomRich>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A non-zero code returns the empty list without reading info.
			if (jsonObj.getInt("code") != 0) {
				return rankList;
			}
			JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info").get(
					"giftList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				RoomRich room = new RoomRich(_json, 1);
				rankList.add(room);
			}
			return rankList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankList;
	}

	/**
	 * 舞台礼物列表
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<Gift> getGiftList(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_GIFT_LIST + getContent(params);

		Log.i("url:", url);
		List<Gift> giftList = new ArrayList<Gift>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A reply without info returns null rather than an empty list, whereas a fetch or
			// parse exception returns the list built so far, so callers must handle both.
			if (!jsonObj.has("info")) {
				return null;
			}
			JSONArray jsons = (JSONArray) jsonObj.get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Gift gift = new Gift(_json);
				giftList.add(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;
		
		
	}
	/**
	 * 舞台礼物列表
	 * 
	 * @param handler
	 * @param orgParams
	 */
	public void getGiftList(AsyncHttpResponseHandler handler,Map<String, String> orgParams) {
		getInstance().get(URI_GIFT_LIST, getAsyncMap(orgParams), handler);
	}

	
	/**
	 *礼物列表
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<Gift> getGiftListParter(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_GIFT_LIST_PARTER + getContent(params);
         
		List<Gift> giftList = new ArrayList<Gift>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			// No code check: the list is filled from info whenever it is an array.
			JSONArray jsons = (JSONArray) (new JSONObject(jsonStr)).get("info");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Gift gift = new Gift(_json);
				giftList.add(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;

	}

	/**
	 * 获取用户帐户信息
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public long getUserAccount(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_USER_ACCOUNT + getContent(params);
		long result = 0;
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			// Unlike getUserAccountByActivity, the code field is not checked; account is read from
			// info directly and any failure leaves 0.
			result = (new JSONObject(jsonStr)).getJSONObject("info").getLong(
					"account");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks a room up by id via the search endpoint and returns the first element of info.roomList
	 * as a Room.
	 */
	public Room findRoomById(Activity activity, String roomId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		String url = BASE_URL + URI_SEARCH_ROOM + getContent(params);
		Room result;
		try {
			String jsonStr = Utility.getJSONData(activity, url);

			MyLog.i("RoomInfo:", "url:"+url+jsonStr);

			JSONArray jsons = (JSONArray) (new JSONObject(jsonStr))
					.getJSONObject("info").get("roomList");
			// An empty roomList gives null, and so does any exception below, so null covers both
			// "not found" and "request failed".
			if (jsons.length() > 0) {
				JSONObject _json = jsons.getJSONObject(0);
				result = new Room(_json);
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			// String.valueOf keeps the log call from receiving a null message.
			Log.e("findRoomById", String.valueOf(e.getMessage()));
		}
		return result;
	}
	
	/**
	 * 在线程中获得基础信息
	 */
	
	public BaseInfo getAppBaseInfo(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_BASE_INFO + getContent(params);
		BaseInfo baseInfo = new BaseInfo();

		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonInfo = new JSONObject(jsonStr).getJSONObject("info");
			// A failed fetch or a missing info object leaves the default-constructed BaseInfo,
			// never null.
			baseInfo = new BaseInfo(jsonInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseInfo;
	}
	
	
	/**
	 * 获取礼物版本信息
	 * 
	 * 
	 */
	public ReturnMessage getGiftVersion(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_GIFT_VERSION + getContent(params);

		ReturnMessage msg = new ReturnMessage();
		// Preset to 1 so that a fetch or parse failure before code is read is reported as
		// non-zero.
		msg.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);

			JSONObject jsonObj = new JSONObject(jsonStr);

			msg.setReturnCode(jsonObj.getInt("code"));

			if (msg.getReturnCode() == 0 && jsonObj.has("info")) {

				// On success the message holds the text of the first element of the info array,
				// not a status message.
				msg.setMessage(jsonObj.getJSONArray("info").get(0).toString());

			} else {
				if (jsonObj.has("message")) {
					msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
							: jsonObj.getString("message"));
				} else {
					msg.setMessage("出现错误!");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;
	}
	/**
	 * 获取礼物版本信息
	 * 
	 * 
	 */
	public void getGiftVersion(AsyncHttpResponseHandler handler,Map<String, String> orgParams) {
		getInstance().get(URI_GIFT_VERSION, getAsyncMap(orgParams), handler);
		String urlString = BASE_URL + URI_REGIST + getContent(orgParams);
		 MyLog.i("getGiftVersion", urlString);
	}
	
	
	/**
	 * 获取用户所有车
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public List<Car> getUserCarList(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_USER_CARLIST + getContent(params);

		List<Car> carList = new ArrayList<Car>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A reply lacking code is treated like a failure and returns the empty list.
			if (!jsonObj.has("code") || jsonObj.getInt("code") != 0) {
				return carList;
			}
			JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info").get(
					"userCarList");
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				// User cars are built with 1 as the second Car argument, while the car inside a
				// login reply uses 0.
				Car car = new Car(_json, 1);
				carList.add(car);
			}
			return carList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carList;
	}
	
	/**
	 * 购买座驾
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public ReturnMessage doBuyCarAction(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_BUY_CAR + getContent(params);
		Log.i("buycar", url);
		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			msg.setReturnCode(jsonObj.getInt("code"));
			// On code 0 the new balance from info.account is stored in the ReturnMessage for the
			// caller to show.
			if (msg.getReturnCode() == 0) {
				msg.setAccount(jsonObj.getJSONObject("info").getLong("account"));
			} else {

				// Error text is taken from info if present, else from message; with neither
				// present the message stays unset.
				if (jsonObj.has("info")) {
					msg.setMessage(jsonObj.getString("info") == null ? "出现错误!"
							: jsonObj.getString("info"));
				} else if (jsonObj.has("message")) {
					msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
							: jsonObj.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	/**
	 * 座驾保养
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public ReturnMessage doCareCarAction(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_CARE_CAR + getContent(params);

		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			msg.setReturnCode(jsonObj.getInt("code"));
			if (msg.getReturnCode() == 0) {
				
				JSONObject jsonInfo=jsonObj.getJSONObject("info");
				// account is optional on success, so the ReturnMessage may carry no balance even
				// with code 0.
				if(jsonInfo.has("account"))
				{
                  msg.setAccount(jsonInfo.getLong("account"));
				}
				

			} else {

				msg.setMessage(jsonObj.getString("info") == null ? "出现错误!"
						: jsonObj.getString("info"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	/**
	 * 设置当前使用的座驾
	 * 
	 * @param activity
	 * @param carId
	 * @return
	 */
	public ReturnMessage doSetCarAction(Activity activity,String carId) {
		 Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("carId", String.valueOf(carId));
		String url = BASE_URL + URI_SET_CAR + getContent(params);

		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			msg.setReturnCode(jsonObj.getInt("code"));
			// Only failures read message; success leaves the message unset.
			if (msg.getReturnCode() != 0) {

				msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
						: jsonObj.getString("message"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	/**
	 * 上传头像
	 * 
	 * @param activity
	 * @param params
	 */
	public void doUploadAvatar(Activity activity,RequestParams params) {
		String url = BASE_URL + URI_UPLOAD_PHOTO;

		// A fresh client per call, so this upload is independent of the shared client's settings
		// and is also unsigned.
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(url, params,
				new AsyncHttpResponseHandler() {
					// 这里还是封装一下好
					@Override
					public void onSuccess(String response) {
						Log.v("doUploadAvatar", response);
					}
				});
		
	}
	
	
	
	/**
	 * 上传相册(供activity调用)
	 * 
	 * @param activity
	 * @param params
	 */
	public void doUploadAlbum(Activity activity,RequestParams params) {
		String url = BASE_URL + URI_UPLOAD_ALBUM;

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(url, params,
				new AsyncHttpResponseHandler() {
					// 这里还是封装一下好
					@Override
					public void onSuccess(String response) {
						Log.v("doUploadAlbum", response);
					}
				});
		
	}
	
	
	
	/**
	 * 修改用户密码
	 * 
	 * @param activity
	 * @param params
	 * @return
	 */
	public ReturnMessage doChangePassAction(Activity activity, Map<String, String> params) {
		String url = BASE_URL + URI_CHANGE_PASS + getContent(params);

		ReturnMessage msg = new ReturnMessage();
		msg.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);
			msg.setReturnCode(jsonObj.getInt("code"));
			// Error text comes from info.msg; both branches return the same object, with the code
			// already set.
			if (msg.getReturnCode() != 0) {
				JSONObject infoJson=jsonObj.getJSONObject("info");
				msg.setMessage(infoJson.getString("msg") == null ? "出现错误!"
						: infoJson.getString("msg"));
				return msg;
			}
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	/**
	 * sns登录
	 * 
	 * @param activity
	 * @param kind
	 *            qq/sina
	 * @param uid
	 *            用户在第三方平台上的id
	 * @param nickName
	 * @param auth_token
	 */
	public User doSnsLoginAction(Activity activity,String kind,
	String uid, String nickName, String auth_token) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("nickname", nickName);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));

		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));

		params.put("clientId", String.valueOf(Utility.report.getClientId()));
		params.put("auth_token", auth_token);

		// Blocking SNS login: the query comes from getContent and carries auth_token in addition
		// to the fields sent by the asynchronous overload.
		String url = BASE_URL + URI_SNS_LOGIN + getContent(params);
		Log.v("_token is3", BASE_URL + URI_SNS_LOGIN);
		User user = new User();

		// Preset to 1 so a failed fetch or parse reports non-zero; if a required field below is
		// missing after code 0 was read, the exception leaves code 0 on a partly filled User.
		user.setReturnCode(1);
		try {
			String jsonStr = Utility.getJSONData(activity, url);
			JSONObject jsonObj = new JSONObject(jsonStr);

			user.setReturnCode(jsonObj.getInt("code"));

			// UserId, UserName, Nick, Grade, FansNum, AttentionNum, starlevel, sex, flag, token,
			// PicUrl and exp are required; sign, car, hdflag, qvodUser and the two handle fields
			// are optional.
			if (user.getReturnCode() == 0) {
				JSONObject json = jsonObj.getJSONObject("info");
				user.setUserid(json.getInt("UserId"));
				user.setUsername(json.getString("UserName"));
				user.setNickname(json.getString("Nick"));
				user.setGrade(json.getInt("Grade"));
				user.setFansNum(json.getInt("FansNum"));
				user.setAttentionNum(json.getInt("AttentionNum"));
				user.setStarlevel(json.getInt("starlevel"));
				user.setSex(json.getInt("sex"));
				user.setFlag(json.getInt("flag"));
				user.setToken(json.getString("token"));
				user.setAvarter(json.getString("PicUrl"));
				user.setExp(json.getInt("exp"));

				if (json.has("sign") && json.get("sign") != null) {
					user.setSign(json.getString("sign"));
				}
				// car对象
				if (json.has("car") && json.get("car") != null
						&& !"".equals(json.getString("car").trim())) {
					// Reached only when car is present, non-null and not blank text, so an empty
					// string for car leaves carInfo unset.
					JSONObject carjson = json.getJSONObject("car");
					Car userCar = new Car(carjson, 0);
					user.setCarInfo(userCar);
				}
				if (json.has("hdflag")) {
					user.setHdflag(json.getInt("hdflag"));
				}
				
				if (json.has("qvodUser") && json.get("qvodUser") != null) {
					JSONObject qvodJson = json.getJSONObject("qvodUser");
					XiaoZhanUser qvodUser=new XiaoZhanUser(qvodJson);
					user.setXiaoZhanUser(qvodUser);
				}
                
				// Both handle values must be present; one without the other is ignored.
				if (json.has("regHandle") &&json.has("logHandle")) {
					user.setRegHandle(json.getInt("regHandle"));
					user.setLogHandle(json.getInt("logHandle"));
				}
				return user;

			} else {

				// Failure text comes from the top-level message field.
				user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
						: jsonObj.getString("message"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;

	}
	// ----------------------------------------------------------------------------------------------------
	/**
	 * 普通砸蛋请求(供activity调用)
	 * 
	 * @param hander
	 * @param params
	 */
	public void doEggBroken(AsyncHttpResponseHandler hander,RequestParams params) {

		String url = null;

		// Chooses the host from the current partner id: 19 and 12 each have their own host and
		// every other id uses apiEggHost11.
		if (19 == ParterEnum.getCurrentParter().getParterId())
		{

			url = apiEggHost19 + URI_EGG;
		} else if (12 == ParterEnum.getCurrentParter().getParterId())
		{
			url = apiEggHost12 + URI_EGG;
		} else {
			url = apiEggHost11 + URI_EGG;
		}
		// A separate client per egg request keeps the timeout below from changing the shared
		// client used by the other calls.
		AsyncHttpClient client = new AsyncHttpClient();

		// 10000 milliseconds, that is 10 seconds, per the library's setTimeout.
		client.setTimeout(10000);

		client.get(url, params, hander);
		
	}
	/**
	 * 普通砸蛋请求
	 * 
	 * @param hander
	 * @param params
	 */
	public void doEggBroken(AsyncHttpResponseHandler hander,RequestParams params,int parterid) {

		String url = null;

		// Same host selection as the other overload, but keyed on the given partner id instead of
		// the current one; params are sent unsigned.
		if (19 == parterid)
		{

			url = apiEggHost19 + URI_EGG;
		} else if (12 == parterid)
		{
			url = apiEggHost12 + URI_EGG;
		} else {
			url = apiEggHost11 + URI_EGG;
		}
		AsyncHttpClient client = new AsyncHttpClient();

		client.setTimeout(10000);

		client.get(url, params, hander);
		Log.e("ApiClient", url+params.toString());
	}
	public List<ActiveEvent> getActiveList(Activity activity,
			Map<String, String> params) {

		String url = BASE_URL + URI_ACTIVE + getContent(params);
		List<ActiveEvent> activeList = new ArrayList<ActiveEvent>();
		try {
			String jsonStr = Utility.getJSONData(activity, url);

			JSONArray jsons = (JSONArray) (new JSONObject(jsonStr)).get("info");

			// Taken once before the loop, so every ActiveEvent in one reply gets the same
			// millisecond timestamp string.
			String _time = String.valueOf(new Date().getTime());

			for (int i = 0; i < jsons.length(); i++) {
				JSONObject _json = jsons.getJSONObject(i);
				ActiveEvent room = new ActiveEvent(_json, _time);
				activeList.add(room);
			}
			return activeList;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return activeList;
	}


}
