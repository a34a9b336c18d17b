/*
 * Splash screen: it restores the last saved user, asks for app base info, counts launches and then
 * either shows the intro pager or logs in. On the first launch it stores a count of 1 and adds the
 * intro pager, with no login and no timer. On later launches it checks the network, logs in or
 * polls every 2 s until the network returns, then logs in. Each login outcome, including failure
 * and guest skip, calls setTimer, which opens HomeActivity after 500 ms. All results go into
 * Utility globals.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.adapter.FirstTimeAdapter;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.common.ParterEnum;
import com.telvivex.xiaozhansdk30.dal.AppBaseInfo;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.enums.UserKindEnums;
import com.telvivex.xiaozhansdk30.sharedpreference.AppInfoKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.ClientIdUtil;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends TelvivexBaseActivity {
	protected static final String TAG = "WelcomeActivity";
	private ApiHandler apiHandler;
	private ApiHandler appBaseInfoHandler;
	private TextView welcomeTextView;
	/**
	 * Network polling timer, created only when the network is down at start; cancelled once it
	 * comes back or in onDestroy.
	 */
	private Timer m_Timer;
	private WelcomeActivity instance;
	/**
	 * Set to 30 for users whose saved name starts with "游客" (guest), otherwise the saved partner
	 * id; used for login and stored on the user.
	 */
	private int parterId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_welcome);
		_mView = (ViewGroup) findViewById(R.id._main_view);
		RelativeLayout welcomeLay = (RelativeLayout) findViewById(R.id.welcome_bg);
		welcomeLay.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.about, instance));
		welcomeTextView = (TextView) findViewById(R.id.welcome_text);
		/*
		 * 读取保存的用户
		 */
		Utility.user = TelvivexUserKeeper.readLastUserInfo(instance);
		/**
		 * 游客使用渠道30登录
		 */
		if (Utility.user.getUsername().startsWith("游客")) {
			parterId = 30;
		} else {
			parterId = Utility.user.getParterId();
		}
		// Login result handler: failure and every success both call setTimer, so a rejected login
		// still moves on to the home screen.
		apiHandler = new ApiHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				setTimer();
			}

			@Override
			public void onSuccess(String response) {
				Log.e(TAG, response);
				User user = ApiData.getInstance().doParseUser(response);
				welcomeTextView.setText("登录中...");
				// On code 0 the saved kind, password and partner id are copied onto the fresh
				// user, which then becomes the global user, is persisted and has its amount
				// updated in the user list.
				if (user.getReturnCode() == 0) {
					user.setUserKind(Utility.user.getUserKind());
					user.setPassword(Utility.user.getPassword());
					user.setParterId(parterId);
					Utility.user = user;
					Utility.userStandBy30 = user;

					TelvivexUserKeeper.keepUserInfo(instance, Utility.user);
					UserListKeeper.updateUserAmount(instance, user.getUserid(), user.getAmount());
					Utility.TOKEN = user.getToken();
					Utility.IS_LOGIN = true;
					Utility.amount = user.getAmount();
					Utility.doGetUserAccount();
				}
				setTimer();
			}
		};
		// Base info ends up set either way: a null parse or a failed request falls back to a new
		// AppBaseInfo after init().
		appBaseInfoHandler = new ApiHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				MyLog.e(TAG, "appBaseInfoHandler" + content);
				AppBaseInfo info = ApiData.getInstance().getAppBaseInfo(content);
				if (info != null) {
					Utility.appBaseInfo = info;
				} else {
					AppBaseInfo baseInfo = new AppBaseInfo();
					baseInfo.init();
					Utility.appBaseInfo = baseInfo;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				MyLog.e(TAG, "appBaseInfoHandler" + error.toString());
				AppBaseInfo baseInfo = new AppBaseInfo();
				baseInfo.init();
				Utility.appBaseInfo = baseInfo;
			}
		};
		// 获取手机信息
		try {
			// Any exception in this block, including from getDeviceId, is swallowed, and the
			// base-info request at its end is then never sent.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Utility.report.setClientId(ClientIdUtil.crc(tm.getDeviceId()));
			Utility.report.setClientKind(ParterEnum.getCurrentParter().getKind());
			Utility.report.setPartnerId(ParterEnum.getCurrentParter().getParterId());
			Utility.report
					.setVersion(Utility.getVerName(instance, this.getPackageName()));
			Utility.report.setProductId(11);

			Map<String, String> param = new HashMap<String, String>();
			param.put("version",
					String.valueOf(Utility.getVerCode(instance, this.getPackageName())));
			param.put("appAileNum", UserKindEnums.appAile0.getKindStr());
			ApiClient.getInstance().getAppBaseInfo(appBaseInfoHandler, param);// 获取应用基础信息
		} catch (Exception e) {
		}

		// 判断是否第一次使用
		int uset_count = AppInfoKeeper.getAppStartNum(instance);

		// A stored start count of 0 marks the first launch.
		if (uset_count == 0) // 等于0 第一次启动
		{
			Utility.report.setIsNew(1);
			AppInfoKeeper.setAppStartNum(instance.getApplicationContext(), 1);
			RelativeLayout firstLay = (RelativeLayout) LayoutInflater.from(instance).inflate(
					R.layout.activity_welcome_1, null, false);
			FirstTimeAdapter mAdapter = new FirstTimeAdapter(getSupportFragmentManager(),
					instance);
			ViewPager mPager = (ViewPager) firstLay.findViewById(R.id.first_page);
			mPager.setAdapter(mAdapter);
			CirclePageIndicator mIndicator = (CirclePageIndicator) firstLay.findViewById(R.id.first_page_indicator);
			mIndicator.setViewPager(mPager);
			_mView.addView(firstLay);
		} else {
			// For example, a stored count of 3 is saved back as 4.
			uset_count++;
			Utility.report.setIsNew(0);
			AppInfoKeeper.setAppStartNum(instance, uset_count);
			// Once the flag is true, later launches skip the network check and log in directly.
			if (!Utility.netWorkOk) {
				welcomeTextView.setText("网络检测中...");
				if (Utility.getNetWorkStatus(instance)) {
					doLoginAction();
					Utility.netWorkOk = true;
				} else {
					Utility.netWorkOk = false;
					Utility.showWifiDialog(instance);
					m_Timer = new Timer();
					// First check after 2000 ms, then every 2000 ms until WifiTask cancels it.
					m_Timer.schedule(new WifiTask(), 2000, 2000);
				}
			} else {
				doLoginAction();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Runs on the timer thread: once the network is up it posts the login to the UI thread, sets
	 * the flag and stops polling, otherwise it keeps the flag false.
	 */
	private class WifiTask extends TimerTask {
		@Override
		public void run() {
			if (Utility.getNetWorkStatus(instance)) {
				// the login writes the status text, so it runs on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doLoginAction();
					}
				});
				Utility.netWorkOk = true;
				m_Timer.cancel();
			} else {
				Utility.netWorkOk = false;
			}
		}
	}

	private void doLoginAction() {
		// Guests skip the server login: IS_LOGIN is cleared and the home screen opens after the
		// delay.
		if (!Utility.user.getUsername().startsWith("游客")) {
			welcomeTextView.setText("登录中...");
			doGetData();
		} else {
			Utility.IS_LOGIN = false;
			setTimer();
		}
	}

	/**
	 * 登录数据逻辑
	 */
	private void doGetData() {
		// User kind "51" takes the SNS login with that kind and an empty uid and nick; any other
		// kind logs in with saved name, password and parterId. Both report to apiHandler.
		if (Utility.user.getUserKind().equals("51")) {
			String snsKind = Utility.user.getUserKind();
			String _uid = "";
			String _nick = "";
			if (snsKind.equals("qq")) {

			}
			ApiClient.getInstance().doSnsLoginAction(apiHandler, snsKind, _uid, _nick);
		} else {
			ApiClient.getInstance().doLoginAction(apiHandler, Utility.user.getUsername(),
					Utility.user.getPassword(), parterId);
		}
	}

	private void setTimer() {
		// A new one-shot Timer each call; its task runs on the timer thread, starts HomeActivity
		// and finishes this screen 500 ms later.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		};
		timer.schedule(task, 500L);
	}

	@Override
	public void onDestroy() {
		// Only the polling timer is held in a field, so it is the only timer cancelled here.
		if (m_Timer != null)
			m_Timer.cancel();
		super.onDestroy();
	}

}
