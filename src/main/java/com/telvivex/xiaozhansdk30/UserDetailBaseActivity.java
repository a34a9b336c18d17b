/*
 * Shows a user's profile card built from the User passed in the launching intent: name, id, a
 * station image chosen by partner id, a VIP or host badge, wealth level images with the points
 * still needed, and a car grid loaded in the background. When the viewed user is the signed-in
 * Utility.user (isSelf), the card also allows nickname change, sign-out, switching login and car
 * maintenance or selection. Each of these calls ApiClient and, on success, updates the static
 * Utility state and the kept preferences. A receiver registered in onCreate logs in again with the
 * stored credentials on "passwordUpdateOk", and apiHandler either stores the new token or clears
 * the session. updatePassword, goToLogin, goToBuyCar and the goTo*Action methods have empty bodies
 * here and are public, so subclasses can override them.
 */
package com.telvivex.xiaozhansdk30;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.adapter.UserCardCarListAdapter;
import com.telvivex.xiaozhansdk30.common.ParterEnum;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.XiaoZhanUserKeeper;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.EditAlertDialog;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.r0adkll.slidr.Slidr;
import com.umeng.update.UmengUpdateAgent;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserDetailBaseActivity extends TelvivexBaseActivity {
	private static final int ACTIVITY_GET_ALBUM = 1;
	private static final int ACTIVITY_GET_USERINFO = 8;// 修改用户信息
	/**
	 * Set to this in onCreate; anonymous listeners and inner tasks use it as the Context and to
	 * finish the screen.
	 */
	protected UserDetailBaseActivity instance;

	private TextView nameTextView;
	private TextView idTextView;
	private ImageView avatarView;
	private ImageView vipView;

	private Button user_card_buycar;
	/**
	 * True only when the viewed user's id equals Utility.user's id; every edit action checks it
	 * before doing anything.
	 */
	private boolean isSelf = false;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private LinearLayout navBar;
	private TextView titleView;
	private ImageButton leftBtn;
	protected User userDetail;
	private RelativeLayout rl_version_update;
	private TextView tv_version;
	private LinearLayout changelogin, unregist, user_setting;
	private RelativeLayout user_setting_pwd,user_setting_nick;

	private int vipLevel; // platform vip level
	private int partnerId; // partner id
	private int userId;

	/**
	 * Car picked in showLoginAlertDialog; read later by the dialog's click and by GetDataTask for
	 * the item id.
	 */
	private Car curCar;

	private GridView carGridView;
	/**
	 * Replaced wholesale by the list that GoUserCar returns, not filled in place.
	 */
	private List<Car> carList = new ArrayList<Car>();
	private UserCardCarListAdapter carGridViewAdapter;

	/**
	 * Image URL of the first station whose platform id matches the partner id; stays null when
	 * nothing matches.
	 */
	private String station_img;
	protected String TAG = "UserDetailBaseActivity";
	private TextView car_count, carDes;
	private ProgressBar carLoadingBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gg_activity_card_new);
		Slidr.attach(this, Utility.mConfig);
		// The caller must put a User under the extra key "userDetail".
		userDetail = (User) getIntent().getExtras().get("userDetail");
		if (userDetail == null) {
			instance.finish();
		}else{
		userId = userDetail.getUserid();

		if (userId == 0) {
			// finish() does not return, so the setup below still runs when the id is 0.
			instance.finish();
		}
		// 根据返回信息看相应station图标
		User userBack = UserListKeeper.getUserbyId(instance,
				userDetail.getUserid());
		// The partner id comes from the kept copy of the user when one exists; otherwise from
		// userDetail, but only if that id is non-zero.
		List<Station> stationList = Utility.appBaseInfo.getStations();
		if (userBack != null) {
			partnerId = userBack.getParterId();
			for (Station _station : stationList) {
				if (partnerId == _station.getPlatFormId()) {
					station_img = _station.getImgurl();
					break;
				}
			}
		} else {
			if (userDetail.getParterId() != 0) {
				for (Station _station : stationList) {
					if (userDetail.getParterId() == _station.getPlatFormId()) {
						station_img = _station.getImgurl();
						break;
					}
				}
			}
		}

//		头部
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {// 左上返回
					public void onClick(View v) {
						instance.finish();
					}
				});

//		注销登录
		changelogin = (LinearLayout) findViewById(R.id.changelogin);
		unregist = (LinearLayout) findViewById(R.id.unregist);
		user_setting = (LinearLayout) findViewById(R.id.user_setting);
//		用户修改密码
		user_setting_pwd = (RelativeLayout) findViewById(R.id.user_setting_pwd);
//		用户修改昵称
		user_setting_nick = (RelativeLayout) findViewById(R.id.user_setting_nick);
		user_card_buycar = (Button) findViewById(R.id.user_card_buycar);
		// Starts as the signed-in nickname; updateUserNick overwrites it before the request, and
		// hander applies it on success.
		_nick = Utility.user.getNickname();
//		vip等级
		vipLevel = RoomUtils.getVipLevelByFlag(userDetail.getFlag());
		// Viewing one's own card copies the grade and rich points into Utility.user and persists
		// them right away.
		if (userId == Utility.user.getUserid()) {
			isSelf = true;
			Utility.user.setGrade(vipLevel);
			Utility.user
					.setExp(userDetail.getLevelInfo().getRichpoint());
			TelvivexUserKeeper.keepUserInfo(instance, Utility.user);
		} else {
			isSelf = false;
		}
		MyLog.i("====", "UserDetailActivity--isSelft-->" + isSelf
				+ "..userid-->" + userId + "...Utility.user.getUserid-->"
				+ Utility.user.getUserid());
		// Stub and empty-URI cases show the launcher icon, and a failed load shows the room
		// background. Images are cached in memory and on disc as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.gg_room_default_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
//		初始化图像
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		// Both branches show the same station image and differ only in what they log.
		if (isSelf) {
			imageLoader.displayImage(station_img, avatarView, options);
			MyLog.i("====", "xiaozhanUserKeeper.image--->" + 
					XiaoZhanUserKeeper.readXiaoZhanUserInfo(instance).getImage());
		} else {
			imageLoader.displayImage(station_img, avatarView, options);
			MyLog.i("====", "userDetail.image--->" + userDetail.getAvarter());
		}
//		姓名	
		nameTextView = (TextView) findViewById(R.id.user_name);
		idTextView = (TextView) findViewById(R.id.user_id);
		nameTextView.setText(userDetail.getNickname());
		idTextView.setText("ID:" + userDetail.getUserid());
//		vip
		vipView = (ImageView) findViewById(R.id.vip_pic);
		int vipLevel_tmp = 0;
		// Levels above 10 use index 9, and levels up to 10 are used as given. For example, 11
		// shows index 9 while 10 shows index 10. A negative level leaves the badge unset.
		if (vipLevel > 10) {
			vipLevel_tmp = 9;
		} else {
			vipLevel_tmp = vipLevel;
		}
		if (vipLevel_tmp >= 0)
			vipView.setImageResource(Constants.VIP_URLS[vipLevel_tmp]);
//		财富等级图像
		richImg1 = (ImageView) findViewById(R.id.rich_img1);
		richImg2 = (ImageView) findViewById(R.id.rich_img2);
		richLevel = userDetail.getLevelInfo().getRichlevel();
		// Shows the current and the next wealth level, each capped at index 26. Level 5 shows 5
		// and 6; level 26 shows 26 twice.
		richImg1.setImageResource(Constants.RICH_URLS[richLevel > 26 ? 26
				: richLevel]);
		richImg2.setImageResource(Constants.RICH_URLS[richLevel + 1 > 26 ? 26
				: richLevel + 1]);
//		升级还差多少点券
		richDiff = (TextView) findViewById(R.id.rich_diff);
		// Points are parsed as BigInteger from their decimal strings. With 1000 needed and 250
		// held, the text reads "还差 750 点券".
		richNeed = new BigInteger(String.valueOf(userDetail
				.getLevelInfo().getNextlevelpoint()));
		richHas = new BigInteger(String.valueOf(userDetail
				.getLevelInfo().getRichpoint()));
		Log.i("===",
				"String.valueOf(userDetail.getLevelInfo().getRichpoint())--->"
						+ String.valueOf(userDetail.getLevelInfo()
								.getRichpoint()));
		richDiff.setText(" 还差 " + richNeed.subtract(richHas) + " 点券");
//		财富等级进度条
		richProgress = (ProgressBar) findViewById(R.id.rich_ProgressBar);
		// Percentage truncated to an int: 250 of 1000 gives 25. If the need is 0, the double
		// division yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
		richPro = (int) (richHas.doubleValue() / richNeed.doubleValue() * 100);
		Log.i("===", "richHas--->" + richHas + "richNeed--->" + richNeed
				+ "richHas.doubleValue()--->" + richHas.doubleValue()
				+ "richNeed.doubleValue()--->" + richNeed.doubleValue());
		richProgress.setProgress(richPro);
		user_card_account = (TextView) findViewById(R.id.user_card_account);
		// Only one's own card shows the balance; the buy button is hidden in both cases.
		if (isSelf) {
			user_card_account.setText("点券：" + Utility.amount);
			user_card_buycar.setVisibility(View.INVISIBLE);
		} else {
			user_card_account.setVisibility(View.GONE);
			user_card_buycar.setVisibility(View.INVISIBLE);
		}
//		头衔
		if (!isSelf) {
			titleView.setText("TA的名片");
		} else {
			titleView.setText(R.string.gg_activity_card_user);
		}
		carDes = (TextView) findViewById(R.id.car_des);
		if (isSelf) {
			carDes.setText("我的座驾");
		} else {
			carDes.setText("TA的座驾");
		}
		car_count = (TextView) findViewById(R.id.car_count);
		carLoadingBar = (ProgressBar) findViewById(R.id.loading_progress);
		carGridView = (GridView) findViewById(R.id.carGridView);
		carList.clear();
		// The adapter is bound to an empty list first; GoUserCar then supplies the loaded cars.
		carGridViewAdapter = new UserCardCarListAdapter(instance, carList);
		carGridView.setAdapter(carGridViewAdapter);
//		加载座驾列表
		new GoUserCar().execute(String.valueOf(userDetail
				.getUserid()));
//		检测版本
		rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
		tv_version = (TextView) rl_version_update
				.findViewById(R.id.tv_version_update);
		// The version text is filled in but kept invisible.
		tv_version.setText("版本"+ Utility.report.getVersion()+"(检查更新)");
		tv_version.setVisibility(View.INVISIBLE);
//		初始化主播等级
		int starLevel = RoomUtils
				.getParterHostLevel(userDetail.getFlag());
		// Account controls appear only on one's own card when the signed-in partner id is 30.
		// Otherwise unregist and changelogin keep their space (INVISIBLE), while user_setting is
		// removed (GONE).
		if (userDetail.getUserid() == Utility.user.getUserid()
				&& Utility.user.getParterId() == 30) {
			unregist.setVisibility(View.VISIBLE);
			changelogin.setVisibility(View.VISIBLE);
			user_setting.setVisibility(View.VISIBLE);
		} else {
			unregist.setVisibility(View.INVISIBLE);
			changelogin.setVisibility(View.INVISIBLE);
			user_setting.setVisibility(View.GONE);
		}
//		设置主播图像图标
		if (starLevel > 0) {
			// A host star badge replaces the VIP badge. Index is starLevel - 1 capped at 5, so
			// level 3 uses index 2 and level 8 uses index 5.
			vipView.setImageResource(Constants.STAR_URLS_PARTER[starLevel - 1 > 5 ? 5
					: starLevel - 1]);
		}
//		按钮函数
//		修改密码
		user_setting_pwd.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
				// This is the only listener that checks isSelf itself; the others rely on the
				// check inside the method they call.
				if (isSelf) {
					updatePassword();
				} else {
					Utility.showToast(instance, "不能编辑Ta的名片");
				}
			}
		});
//		注销登录
		unregist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				unRegistLogin();
			}
		});
//		修改昵称
		user_setting_nick.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				updateUserNick();
			}
		});
//		修改登录用户
		changelogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				changeLogin();
			}
		});
//		购买座驾
		user_card_buycar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				goToBuyCar();
			}
		});
		// Handles the nickname-update response; the dialog is closed on both success and failure.
		hander = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				if (nickDialog != null)
					nickDialog.dismiss();
				MyLog.e(TAG, new StringBuilder(error.toString()).append(content)
						.toString());
				Utility.showToast(instance, "请求异常");
			}

			@Override
			public void onSuccess(String arg0) {
				Utility.closeProgressDialog();
				if (nickDialog != null)
					nickDialog.dismiss();
				User user = new User();
				// Preset to 1 so that a body that is not JSON counts as a failure.
				user.setReturnCode(1);
				try {
					JSONObject obj = new JSONObject(arg0);
					// The code is stored before "info" is read, so a body such as {"code":0} with
					// no info still reaches the success branch. JSONObject throws on the missing
					// key, and the empty catch keeps that code with a null message.
					user.setReturnCode(obj.getInt("code"));
					JSONObject info = obj.getJSONObject("info");
					user.setMessage(info.getString("msg") == null ? "出现错误!"
							: info.getString("msg"));
				} catch (Exception e) {
				}
				// On success the new nickname goes into memory, the name view and both keepers,
				// and a broadcast tells other screens about the change.
				if (user.getReturnCode() == 0) {
					Utility.user.setNickname(_nick);
					nameTextView.setText(_nick);
					TelvivexUserKeeper.keepUserNick(instance, _nick);
					XiaoZhanUserKeeper.keepUserNick(instance, _nick);
					BroadcastUtils.sendBroadcast(instance,
							"com.telvivex.modifyuserinfo");// 修改个人信息成功发广播
					Utility.showToast(instance, "修改信息成功!");
				} else {
					if (user.getMessage() == null)
						Utility.showToast(instance, "修改信息失败!");
					else
						Utility.showToast(instance, user.getMessage());
				}

			}

		};

		// Handles the re-login started by receiver. Success stores the new token and sign and
		// marks the user logged in. Code 1001 or the wrong-password message clears the session,
		// opens login and closes the card; both checks can fire for the same response.
		apiHandler = new ApiHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
			}

			@Override
			public void onSuccess(String arg0) {
				ApiData dalApiData = ApiData.getInstance();
				User user = dalApiData.doParseUser(arg0);
				if (user.getReturnCode() == 0) {
					Utility.user.setToken(user.getToken());
					Utility.user.setSign(user.getSign());
					Utility.TOKEN = user.getToken();
					TelvivexUserKeeper.keepUserInfo(instance, Utility.user);
					Utility.IS_LOGIN = true;
				} else {
					if (user.getReturnCode() == 1001) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
						Utility.showToast(instance, "自动登录失败");
						goToLogin(false);
						instance.finish();
					}
					if (user.getMessage() != null
							&& user.getMessage().equals("用户名或密码错误")) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
						Utility.showToast(instance, "自动登录失败");
						goToLogin(false);
						instance.finish();
					}
				}
			}
		};

		// 重新登录相关
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action that announces a changed password; receiver reacts only to it.
		intentFilter.addAction("passwordUpdateOk");
		// Registered in onCreate, and unregistered in onDestroy only when it was registered here.
		this.registerReceiver(receiver, intentFilter);// 注册广播
	}
	}

	/**
	 * 修改密码
	 * 
	 */
	public void updatePassword() {
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {// 重新登陆
			// Logs in again with the username and password held in Utility.user; the result
			// arrives in apiHandler.
			ApiClient.getInstance().doLoginAction(apiHandler,
					Utility.user.getUsername(), Utility.user.getPassword());
			String action = intent.getAction();

		}
	};

	@Override
	public void onDestroy() {
		// Drops the Umeng update listener so it no longer refers to this screen.
		UmengUpdateAgent.setUpdateListener(null);
		// Mirrors the branch in onCreate that registers receiver. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		if (userDetail != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the card only when result code 104 comes back for request code 100; every other
		// result is ignored.
		switch (resultCode) {

		case 104:
			if (100 == requestCode) {
				instance.finish();
			}
			break;
		default:
			break;
		}

	}

	private AsyncHttpResponseHandler hander;
	private AsyncHttpResponseHandler handle_pwd;
	/**
	 * Dialog saved by the nickname OK click so that hander can dismiss it once the response
	 * arrives.
	 */
	private DialogInterface nickDialog;
	private String _nick;
	private TextView user_card_account;

	private TextView richDiff;
	private BigInteger richHas;
	private BigInteger richNeed;
	private int richLevel;
	private int richPro;
	private ProgressBar richProgress;
	private ImageView richImg1, richImg2;
	private ApiHandler apiHandler;// 自动登陆

	/**
	 * 修改对应昵称
	 */
	private void updateUserNick() {
		if (!isSelf) {
			Utility.showToast(instance, "不能编辑Ta的名片");
			return;
		}
		final EditAlertDialog.Builder builder = new EditAlertDialog.Builder(instance);
		builder.setEditContent(Utility.user.getNickname(), false);
		// TYPE_NULL is passed to the builder as the input type for the nickname field.
		builder.setInputType(InputType.TYPE_NULL);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						nickDialog = dialog;
						String _text = builder.getEditContent();
						// An empty, blank or unchanged nickname returns without a request. The
						// length rule counts untrimmed text, so " a " (length 3) passes while "a"
						// fails.
						if (_text == null
								|| _text.trim().equals("")
								|| _text.trim().equals(
										Utility.user.getNickname())) {
							return;
						} else if (_text.length() < 2 || _text.length() > 16) {
							Utility.showToast(instance, "昵称长度不符合!");
							return;
						}
						_nick = _text;
						Utility.showProgressDialog(instance, "修改中", "修改中...");
						Map<String, String> rs = new HashMap<String, String>();
						// The update sends the user's current address and sex along with the new
						// nickname, with the sign as credential.
						rs.put("userId", String.valueOf(Utility.user.getUserid()));
						rs.put("usersign", Utility.user.getSign());
						rs.put("nickname", _nick);
						rs.put("address", Utility.user.getAddress());
						rs.put("sex", Utility.user.getSex() + "");
						ApiClient.getInstance().doUpdateUserPost(hander, rs);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 设置座驾事件
	 */
	public void setCarAction(Car _car, int isCar) {
		// Does nothing on another user's card. A negative isCar offers maintenance, but only for
		// partner ids 12, 13, 20, 22 and 30; any other value makes the car the current one through
		// SetCarTask.
		if (isSelf) {
			int parterId = ParterEnum.getCurrentParter().getParterId();
			if (isCar < 0) {
				if (12 == parterId || 13 == parterId || 20 == parterId
						|| 22 == parterId || 30 == parterId) {
					clickBuyBtn(_car);
				}
			} else
				new SetCarTask(_car)
						.execute(String.valueOf(_car.getCarID()));
		}
	}

	/**
	 * 跳转关注 粉丝等页
	 */
	public void goToAttentAction() {
	}

	public void goToFansAction() {
	}

	public void goToSmallAction() {
	}

	public void goToPayAction() {
	}

	public void goToRoomAction() {
	}

	/**
	 * 维护座驾
	 * 
	 * @param car
	 */
	public void clickBuyBtn(Car car) {
		// The same text serves as both the title and the message.
		showLoginAlertDialog(car, "确定维护该汽车?", "确定维护该汽车?", "确定");
	}

	/**
	 * 弹出alert对话窗口
	 */
	public void showLoginAlertDialog(final Car car, String title,
			String inputHint, String okBtn) {
		// Kept in a field because the click handler and GetDataTask read the car after this method
		// returns.
		curCar = car;
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(inputHint);
		builder.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// A price above the local balance stops here with a toast: price 500 with balance
				// 300 sends nothing.
				if (curCar.getCarPrice() > Utility.amount) {
					Utility.showToast(instance, "您的余额不足!");
					return;
				}
				new GetDataTask()
						.execute(String.valueOf(curCar.getCarID()));
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();

	}

	/**
	 * Pays to maintain curCar for one month through a blocking ApiClient call on the background
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<String, Void, ReturnMessage> {

		protected ReturnMessage doInBackground(String... params) {
			String carId = params[0];
			Map<String, String> pas = new HashMap<String, String>();
			pas.put("userId", String.valueOf(Utility.user.getUserid()));
			pas.put("carId", carId);
			pas.put("usersign", Utility.user.getSign());
			pas.put("monthNum", "1");
			pas.put("itemId", String.valueOf(curCar.getItemID()));
			ReturnMessage info = ApiClient.getInstance().doCareCarAction(
					instance, pas);
			return info;
		}

		@Override
		protected void onPostExecute(ReturnMessage rm) {
			super.onPostExecute(rm);
			if (rm.getReturnCode() == 0) {
				Utility.showToast(instance, "维护成功!");
				// The balance returned by the server replaces the local one and the kept user's, and
				// the car list is reloaded to show the new state.
				Utility.amount = rm.getAccount();
				Utility.user.setAmount(rm.getAccount());
				UserListKeeper.updateUserAmount(instance, Utility.user.getUserid(), rm.getAccount());
				user_card_account.setText("点券：" + Utility.amount);
				// The reload uses the viewed user's id, which on this path is the signed-in user.
				new GoUserCar().execute(String.valueOf(userId));
			} else {
				Utility.showToast(instance, rm.getMessage());
			}
		}
	}

	// 座驾列表
	private class GoUserCar extends AsyncTask<String, Void, List<Car>> {
		@Override
		protected List<Car> doInBackground(String... param) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", param[0]);
			List<Car> cargrid = ApiClient.getInstance().getUserCarList(
					instance, params);
			return cargrid;
		}

		@Override
		protected void onPostExecute(List<Car> cars) {
			// The field now refers to the returned list, and the adapter receives it through
			// setCarList before being notified.
			carList = cars;
			carLoadingBar.setVisibility(View.GONE);
			carGridViewAdapter.setCarList(carList);
			carGridView.setVisibility(View.VISIBLE);
			car_count.setText("共" + cars.size() + "辆");
			carGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Makes a car the user's current one; the chosen Car is kept so it can be stored locally once
	 * the server agrees.
	 */
	private class SetCarTask extends AsyncTask<String, Void, ReturnMessage> {
		private Car _car;

		public SetCarTask(Car car) {
			_car = car;
		}

		protected ReturnMessage doInBackground(String... params) {
			String carId = params[0];
			ReturnMessage info = ApiClient.getInstance().doSetCarAction(
					instance, carId);
			return info;
		}

		@Override
		protected void onPostExecute(ReturnMessage rm) {
			super.onPostExecute(rm);
			if (rm.getReturnCode() == 0) {
				Utility.showToast(instance, "设置成功!");
				// Utility.user takes the new car only after the server returns code 0, and the
				// grid is then reloaded.
				Utility.user.setCarInfo(_car);
				new GoUserCar().execute(String.valueOf(userId));
			} else {
				Utility.showToast(instance, rm.getMessage());
			}
		}
	}

	/**
	 * After confirmation it clears the static user, balance, login flag and both keepers, then
	 * broadcasts "com.telvivex.loginok" before closing.
	 */
	private void unRegistLogin() {
		if (isSelf) {
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
			builder.setTitle("注销账号");
			builder.setMessage("您是否要注销账号!");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Utility.user = new User(0);
							Utility.amount = 0;
							TelvivexUserKeeper.clear(instance);
							XiaoZhanUserKeeper.clear(instance);
							Utility.IS_LOGIN = false;
							BroadcastUtils.sendBroadcast(instance,
									"com.telvivex.loginok");
							instance.finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			Utility.showToast(instance, "不能编辑Ta的名片");
		}
	}

	private void changeLogin() {
		if (isSelf) {
			// Passes true here, while the failed automatic login in apiHandler passes false.
			goToLogin(true);
		} else {
			Utility.showToast(instance, "不能编辑Ta的名片");
		}
	}

	public void goToLogin(boolean b) {
	}

	public void goToBuyCar() {
	}
}
