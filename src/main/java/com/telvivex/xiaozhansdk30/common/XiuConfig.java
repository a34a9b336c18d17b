/*
 * Singleton that holds the SDK's login state: the hosting activity, the auth token, the cached
 * local user and a login callback. init stores these and reports success at once with caseno 1,
 * with no network call. loginCallBack and refreshUserInfo start background tasks that send the
 * cached user's uid and the token to the SNS login API. A successful login saves the returned user
 * and publishes it to Utility before the callback fires, while a refresh ends by opening the user
 * detail page. The gift helpers fetch a gift version and, when the local table is stale, download
 * and store the gift list.
 */
package com.telvivex.xiaozhansdk30.common;

import android.os.AsyncTask;

import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.XiaoZhanUser;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.XiaoZhanUserKeeper;
import com.telvivex.xiaozhansdk30.sqillite.ActiveFlagTableManager;
import com.telvivex.xiaozhansdk30.sqillite.CarTableManager;
import com.telvivex.xiaozhansdk30.sqillite.Gift30TableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 秀场初始化工具类，用户登录，获取用户命令等初始化操作
 * 
 */

public class XiuConfig {

	/**
	 * Created on the first getInstance call and reused afterwards, so state set by init persists
	 * between callers.
	 */
	private static XiuConfig xiuConfig = null;
	private RoomBaseActivity instance = null;
	public static final String TAG = "XiuConfig";

	/**
	 * Passed as caseno to the login callbacks; init resets it to 0 and then increments it, so init
	 * reports 1.
	 */
	private int httpCnt = 0;

	// 用于验证登录
	private XiuCallbackListener.OnLoginListener loginCallBack;
	/**
	 * Both async tasks send this user's uid, so it must be loaded before either task runs.
	 */
	private XiaoZhanUser xiaoZhanUser;
	private String _token;
	// 礼物版本控制
	private Gift30TableManager giftDb30;// 礼物
	private CarTableManager carDb;
	private ActiveFlagTableManager activeDb;// 活动标识
	/**
	 * Set from the latest gift-version response and also copied into Utility.appBaseInfo.
	 */
	private int buildnum = 0;
	private int parterid = 0;

	// 私有的构造器
	private XiuConfig() {

	}

	public static XiuConfig getInstance() {
		if (xiuConfig == null) {
			xiuConfig = new XiuConfig();
		}
		return xiuConfig;
	}

	/**
	 * Does nothing until init has supplied an activity. Otherwise it re-reads the stored user and
	 * then refreshes it from the server in the background.
	 */
	public void refreshUserInfo(){
		if (instance != null){
			xiaoZhanUser = XiaoZhanUserKeeper.readXiaoZhanUserInfo(instance);
			new ThirdSnsRefresh().execute();
		}
	}
	
	/**
	 * 回调验证用户登录
	 * 
	 * @param ins
	 * @param authToken
	 * @param callBack
	 */
	public void init(
			RoomBaseActivity ins,
			String authToken,
			XiuCallbackListener.OnLoginListener callBack
			)
	{
		httpCnt = 0;
		this._token = authToken;
		this.instance = ins;
		this.loginCallBack = callBack;
		
		// Publishes whatever user this object currently caches. The success callback below follows
		// without any server round trip.
		Utility.user.setXiaoZhanUser(xiaoZhanUser);
		this.httpCnt++;
		if (loginCallBack != null) {
			loginCallBack.onSucess(this.httpCnt);
		}
	}

	/**
	 * 获取礼物版本，需要时更新礼物数据
	 */
	private void checkGiftVersion(final int roomParterId) {
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("roomParterId", roomParterId + "");
		ApiClient.getInstance().getGiftVersion(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					// The response counts only when its code is 0 and it has an info array, and
					// only the first element of that array is read.
					if (jsonObj
							.getInt("code") == 0
							&& jsonObj
									.has("info")) {
						JSONArray jsonArray = jsonObj
								.getJSONArray("info");
						JSONObject object = new JSONObject(jsonArray
								.get(0).toString());
						if (object.has("buildnum")) {
							// Both values arrive as strings; a missing parterid or non-numeric
							// text throws, and the catch below logs it.
							buildnum = Integer.parseInt(object.getString("buildnum"));
							parterid = Integer.parseInt(object.getString("parterid"));
							Utility.appBaseInfo.setBuildnum(buildnum);
							Utility.appBaseInfo.setParterid(parterid);

							giftDb30 = new Gift30TableManager(instance);
							// Stale data triggers a download for this buildnum; otherwise the rows
							// already stored for parterid are loaded into Utility's map.
							if (giftDb30.isNeedRefresh(parterid, buildnum)) {
								getGiftList(roomParterId, buildnum);
							} else {
								giftDb30.setUtilityMap(parterid);
							}
						}
					}
				} catch (Exception e) {
					MyLog.e(TAG, "getGiftVersion:"+e.toString());
				}

			}
		}, orgParams);
	}
	
	/**
	 * Downloads every gift for the room partner, stores the gifts tagged with newVersion, then
	 * loads them into memory. An empty or missing info array leaves the table untouched.
	 */
	private void getGiftList(final int roomParterId, final int newVersion){
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("roomParterId", roomParterId + ""); 
		ApiClient.getInstance().getGiftList(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					if (jsonObj.has("info")) {
						List<Gift> giftList = new ArrayList<Gift>();
						JSONArray jsons = (JSONArray) jsonObj.get("info");
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject json = jsons.getJSONObject(i);
							Gift gift = new Gift(json);
							giftList.add(gift);
						}

						if (giftList != null && giftList.size() > 0) {
							// The manager may not exist yet if the version check has not created
							// it.
							if (giftDb30 == null) {
								giftDb30 = new Gift30TableManager(instance);
							}
							giftDb30.insert(giftList, roomParterId, newVersion);
							giftDb30.setUtilityMap(roomParterId);
						}
					}
				} catch (Exception e) {
					MyLog.e(TAG, "getGiftList:"+e.toString());
				}
				
			}
		}, orgParams);
	}
	
	public void loginCallBack(
			RoomBaseActivity ins,
			String authToken,
			XiuCallbackListener.OnLoginListener callBack) { 
		
		// The stored user is read using the activity kept by an earlier init, not the ins
		// argument.
		xiaoZhanUser = XiaoZhanUserKeeper.readXiaoZhanUserInfo(instance); //从本地读入用户资料
		
		this._token = authToken;
		this.loginCallBack = callBack;
		Utility.changeProgressDialog("正在获取用户信息...", "正在获取用户信息...");
		new ThirdSnsLogin().execute();

	}

	public void setToken(String token) {
		this._token = token;
	}
	
	/**
	 * The request runs off the main thread, and onPostExecute handles saving and callbacks on the
	 * UI thread.
	 */
	private class ThirdSnsLogin extends AsyncTask<Void, Void, User> {
		@Override
		protected User doInBackground(Void... params) {
			User user = ApiClient.getInstance().doSnsLoginAction(instance,"qvod",String.valueOf(xiaoZhanUser.getUid()),"",_token);
			return user;
		}

		@Override
		protected void onPostExecute(User user) {
			// Any non-zero return code goes to onFail with the same counter value.
			if (user.getReturnCode() == 0) { 
				xiaoZhanUser = user.getXiaoZhanUser();
				// The user kind is derived from the partner id held in Utility.report.
				user.setUserKind(UserKindEnum.getCurrentParter(String.valueOf(Utility.report.getPartnerId())).getKindStr());
				TelvivexUserKeeper.clear(instance);
				TelvivexUserKeeper.keepUserInfo(instance, user);
				XiaoZhanUserKeeper.keepUserInfo(instance,xiaoZhanUser);
				XiaoZhanUserKeeper.keepUserToken(instance, _token);
				// Both static references are replaced so that later code reads the new user.
				Utility.user = user;
				Utility.userStandBy30 = user;
				if(loginCallBack != null) {  
					loginCallBack.onSucess(httpCnt);
				}
			} else {
				if(loginCallBack != null) {
					loginCallBack.onFail(httpCnt);
				}
			}
		}
	}
	
	// 刷新用户信息后进入用户详情页
	private class ThirdSnsRefresh extends AsyncTask<Void, Void, User> {
	   
		@Override
		protected User doInBackground(Void... params) {
			User user = ApiClient.getInstance().doSnsLoginAction(instance,"qvod",String.valueOf(xiaoZhanUser.getUid()),"",_token);
			return user;
		}
		 
		@Override
		protected void onPostExecute(User user) {
			Utility.closeProgressDialog(); 
			// The current user is replaced only on success with a matching user id. Otherwise the
			// detail page opens with the existing Utility.user.
			if (user.getReturnCode() == 0  && user.getUserid() == Utility.user.getUserid()) {
				user.setUserKind("qvod"); 
				TelvivexUserKeeper.keepUserInfo(instance, user);
				Utility.user = user;  
			}
			
			instance.gotoUserDetailActivity(Utility.user);
		}
	}
}
