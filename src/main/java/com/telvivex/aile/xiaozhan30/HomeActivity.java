/*
 * Serves as the app's main screen. It hosts three tab fragments in one content area and a left
 * drawer that lists the stations held in the global Utility.appBaseInfo, fetching that list from
 * the server when it is empty. Picking a station either notifies the registered hot and attention
 * listeners to reload rooms or opens the partner login screen, and the drawer header shows the
 * account stored by UserListKeeper for the selected station. A broadcast receiver keeps login
 * state and balances current. The logged-in user is auto-registered on stations through
 * third-party login, with follow-up registrations chained through a Handler. Most methods share
 * the adapter's selected position, the static Utility user and login flags, and the stored user
 * list.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.aile.xiaozhan30.adapter.ContentAdapter;
import com.telvivex.aile.xiaozhan30.adapter.ContentModel;
import com.telvivex.aile.xiaozhan30.fragment.CommunityFragment;
import com.telvivex.aile.xiaozhan30.fragment.MyFragment;
import com.telvivex.aile.xiaozhan30.fragment.ShopMallFragment;
import com.telvivex.xiaozhansdk30.HomeBaseActivity;
import com.telvivex.xiaozhansdk30.dal.AppBaseInfo;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.enums.UserKindEnums;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sqillite.CarTableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.CircleImageView;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends HomeBaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity so that anonymous handlers and callbacks can pass it as a Context.
	 */
	private HomeActivity instance;
	private LinearLayout activity_home_bottom;
	private LinearLayout home_bottom_community;
	private LinearLayout home_bottom_small;
	private LinearLayout home_bottom_my;
	private RelativeLayout home_content;

	private FragmentManager fm;

	private DrawerLayout drawerLayout;
	private ListView listView;
	public ContentAdapter adapter;
	private TextView left_changeAccount;

	private TextView left_username;
	private TextView left_useraccount;
	private CircleImageView left_iv_zhubo_head;
	private RelativeLayout setting;

	private CarTableManager carDb;
	private String Tag = "HomeActivity";
	private ApiHandler apiHandler;
	/**
	 * Two presses of Back must fall within this many milliseconds to close the screen; touchTime
	 * holds the time of the last press that only showed the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	/**
	 * The fragment currently shown in the content area; replacefragment hides it before it shows
	 * or adds the next one.
	 */
	private Fragment baseFragment = null;
	/**
	 * Shared by every drawer header image load: one placeholder is used while loading, for an
	 * empty URI and on failure, and bitmaps are cached in memory and on disk as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.gg_room_default_bg)
			.showImageForEmptyUri(R.drawable.gg_room_default_bg)
			.showImageOnFail(R.drawable.gg_room_default_bg).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * The drawer rows, one per station. initData and getAppBaseInfo replace it with a new list and
	 * hand that to the adapter.
	 */
	private List<ContentModel> list = new ArrayList<ContentModel>();
	/**
	 * True while no stored user exists for the selected station; the change-account click uses it
	 * to choose between the partner login screen and the bind-management screen.
	 */
	private boolean bindAccout = true;
	/**
	 * Guards doUserAutoRegisting so that only one third-party login request is in flight; both
	 * callbacks reset it.
	 */
	private boolean isAutoRegisting = false;
	/**
	 * Set from outside through the setters below. loadingRoomData does nothing while the hot
	 * listener is null, and the attention listener is always null-checked before use.
	 */
	private OnPlatformClickListener mOnPlatformClickListenerHot;
	private OnPlatformClickListener mOnPlatformClickListenerAtten;
	private String TAG = "HomeActivity";
	private int i = 0;// 防止轮询时无限制的调用接口。
	/**
	 * Row of the station last clicked in the drawer; setLeftData and refreshRoomData read the
	 * station at this index, and it defaults to 0.
	 */
	private int stationPosition_select;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_home);

		instance = this;

		// Runs first so that the screen size and density are in Utility before any fragment is
		// created.
		getScreenWidth();
		activity_home_bottom = (LinearLayout) findViewById(R.id.home_bottom_include);
		home_bottom_community = (LinearLayout) activity_home_bottom
				.findViewById(R.id.home_bottom_community);
		home_bottom_small = (LinearLayout) activity_home_bottom
				.findViewById(R.id.home_bottom_small);
		home_bottom_my = (LinearLayout) activity_home_bottom
				.findViewById(R.id.home_bottom_my);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		left_changeAccount = (TextView) findViewById(R.id.left_changeAccount);
		listView = (ListView) findViewById(R.id.left_listview);
		// The adapter starts from the empty list; initData fills it after the first fragment has
		// been added.
		adapter = new ContentAdapter(this, list);
		listView.setAdapter(adapter);
		left_username = (TextView) findViewById(R.id.left_username);
		left_useraccount = (TextView) findViewById(R.id.left_useraccount);
		left_iv_zhubo_head = (CircleImageView) findViewById(R.id.left_iv_zhubo_head);
		setting = (RelativeLayout) findViewById(R.id.setting);
		home_bottom_community.setOnClickListener(this);
		home_bottom_small.setOnClickListener(this);
		home_bottom_my.setOnClickListener(this);

		carDb = new CarTableManager(instance);
		// 判断是否需要更新汽车信息
		if (carDb.isNeedRefresh()) {
			ApiClient.getInstance().getAllCarList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					List<Car> carList = ApiData.getInstance().getAllCarList(
							response);
					carDb.insert(carList);
					carDb.setUtilityMap();
				}
			});
		} else {
			carDb.setUtilityMap();
		}

		// The community tab is selected by default, and its fragment is the first one added, which
		// sets baseFragment.
		home_bottom_community.setSelected(true);
		replacefragment(CommunityFragment.getInstance(), "community");

		initData();

		// Collects every broadcast action the receiver handles; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvivex.loginok");
		filter.addAction("com.telvivex.loginok");
		filter.addAction("com.telvivex.modifyuserinfo");
		filter.addAction("com.telvivex.refrushattention");
		filter.addAction("com.telvivex.refreshmoney30");
		filter.addAction("com.telvivex.exchangemoney");
		filter.addAction("close_drawer");
		filter.addAction("image_head_unregist");
		filter.addAction("xiaozhan_login_success");
		filter.addAction("get_xiaozhan_user");
		filter.addAction("refresh_gift_money");
	    filter.addAction("refresh_room_egg_money");
		registerReceiver(receiver, filter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int stationPosition, long id) {
				// Stored before the checks below so that setLeftData and refreshRoomData later use
				// the row the user actually clicked.
				stationPosition_select = stationPosition;

				List<Station> stations = Utility.appBaseInfo.getStations();
				// With no stations, get(stationPosition) would throw, so the click is ignored.
				if (stations.size() == 0) {
					return;
				}
				Station station = stations.get(stationPosition);
				final int partnerId = station.getPlatFormId();
				final String imgUrl = station.getImgurl();
				final String platFormName = station.getPlatFormName();

				// 判断其有没有登录某平台	
				User xiaoZhanUser = UserListKeeper.getUser(instance, partnerId);
				// The room pager is moved back to its first page before loading. A station with no
				// stored user goes to ParterLoginActivity with the partner id, image URL and
				// platform name as extras.
				if (adapter.getCount() > 0) {
					CommunityFragment.getInstance().setCurrentItem(0);
					if (xiaoZhanUser != null) {
						loadingRoomData(stationPosition);
					} else {
						// 未登录到转到登录页面
						Intent intent = new Intent(getApplicationContext(),
								ParterLoginActivity.class);
						intent.putExtra("partnerId", partnerId);
						intent.putExtra("imgUrl", imgUrl);
						intent.putExtra("platFormName", platFormName);
						startActivity(intent);
					}
				}
			}

		});
		left_changeAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Station> stations = Utility.appBaseInfo.getStations();
				if (stations.size() != 0) {
					// Reads the adapter's selected row, not stationPosition_select; the two can
					// differ after refreshListView(pos, false).
					Station station = stations.get(adapter.getSelectedPos());
					final int partnerId = station.getPlatFormId();
					final String imgUrl = station.getImgurl();
					final String platFormName = station.getPlatFormName();

					// Only a logged-in user whose own partner id is 30 may bind or switch station
					// accounts; everyone else is sent to LoginActivity.
					if (Utility.IS_LOGIN
							&& Utility.user.getParterId() == 30) {
						if (bindAccout) {
							Intent intent = new Intent(
									getApplicationContext(),
									ParterLoginActivity.class);
							intent.putExtra("partnerId", partnerId);
							intent.putExtra("imgUrl", imgUrl);
							intent.putExtra("platFormName", platFormName);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									getApplicationContext(),
									UserBindManageActivity.class);
							intent.putExtra("partnerId", partnerId);
							intent.putExtra("imgUrl", imgUrl);
							intent.putExtra("platFormName", platFormName);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(intent);
			}
		});
		MyLog.e(Tag, "onCreate");
		left_iv_zhubo_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar opens the login screen only when no one is logged in; a click while
				// logged in does nothing.
				if (Utility.IS_LOGIN==false) {
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Toggles the drawer, which closes it when the click came from inside the open drawer. It then
	 * reloads rooms for the station with the progress dialog shown, but only if a hot listener
	 * exists and the row's platform id is non-zero.
	 */
	private void loadingRoomData(int stationPosition) {
		DrawerLayoutToogle();
		//每次点击都刷新数据
		if (mOnPlatformClickListenerHot != null
				&& adapter.getItem(stationPosition).getPlatformId()!=0) {
			Utility.showProgressDialog(instance, "请稍等", "请稍等");
			Station station = Utility.appBaseInfo.getStations().get(
					stationPosition);
			final int partnerId = station.getPlatFormId();
			// The true third argument is the isSubscript flag. The hot listener is called first
			// and the attention listener after it, both with the same partner id and row.
			mOnPlatformClickListenerHot.onItemClick(partnerId, stationPosition,
					true);
			if (mOnPlatformClickListenerAtten != null) {
				mOnPlatformClickListenerAtten.onItemClick(partnerId,
						stationPosition, true);
			}
		}
	}

	/**
	 * 刷新左菜单栏数据
	 */
	private void setLeftData(User user){
			// A null user leaves the header unchanged. The image comes from the last clicked
			// station, and the balance goes through subZeroAndDot, so "12.50" is shown as "12.5".
			if (user!=null) {
				String userName = user.getNickname();
				Long amount = user.getAmount();
				int userId = user.getUserid();
				int parterId = user.getParterId();
				Log.i("======", "userName="+userName+",amount="+amount+",parterId="+parterId);
				List<Station> stations = Utility.appBaseInfo.getStations();
				Station station = stations.get(stationPosition_select);
				station.getImgurl();
				ImageLoader.getInstance().displayImage(station.getImgurl(),left_iv_zhubo_head,
						options);
				left_username.setText(userName+"("+userId+")");
				left_useraccount.setText("余额：" + subZeroAndDot(String.valueOf(amount)));
			}
	}
	/**
	 * 刷新消站数据
	 */
    private void refreshRoomData(User user){
		List<Station> stations = Utility.appBaseInfo.getStations();
		if (stations.size() != 0) {
			Station station = stations.get(stationPosition_select);
			final int partnerId = station.getPlatFormId();
			mOnPlatformClickListenerHot.onItemClick(partnerId,
					stationPosition_select, true);
			if (mOnPlatformClickListenerAtten != null) {
				mOnPlatformClickListenerAtten.onItemClick(partnerId,
						stationPosition_select, true);
			}
			setLeftData(user);
		}
    }
	@Override
	public void onResume() {
		MyLog.e(Tag, "onResume");
		super.onResume();
		// The header is rebuilt on every resume, in this order of preference: the account bound to
		// the selected station, then the logged-in app user, then the login prompt with a zero
		// balance.
		if (Utility.appBaseInfo.getStations().size() != 0) {
			Station station = Utility.appBaseInfo.getStations().get(
					adapter.getSelectedPos());
			final int partnerId = station.getPlatFormId();
			User userBind = UserListKeeper.getUser(instance, partnerId);
			if (Utility.IS_LOGIN && userBind == null) {
				left_username.setText(Utility.user.getNickname()+"("+Utility.user.getUserid()+")");
				left_useraccount.setText("余额：" + Utility.user.getAmount());
			} else if (userBind != null) {
				left_username.setText(userBind.getNickname()+"("+userBind.getUserid()+")");
				left_useraccount.setText("余额：" + userBind.getAmount());
			} else {
				left_username.setText("请登录爱乐账号");
				left_useraccount.setText("余额：0");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the hint and sets touchTime to 10000; a press at
		// 11500 ms is 1500 ms later, which is under 2000, so Utility is reset and the activity
		// finishes. A press at 12500 ms would only show the hint again.
		if ((currentTime - touchTime) >= waitTime) {
			Log.e("currentTime", "再按一次退出");
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			Utility.initBeforeClose();
			this.finish();
		}
	}

	// 初始化页面
	private void initData() {
		list = new ArrayList<ContentModel>();
		List<Station> stations = Utility.appBaseInfo.getStations();
		if (stations.size() > 0) {
			for (int i = 0; i < stations.size(); i++) {
				Station station = stations.get(i);
				list.add(new ContentModel(station.getImgurl(), station
						.getPlatFormName(), station.getPlatFormId()));
			}
			adapter.setList(list);
			// 默认选择第一个
			int selectedPos = 0;
			// Passing false keeps the adapter's current selection instead of forcing row 0; the
			// call still refreshes the binding state for that station.
			refreshListView(selectedPos, false);
		} else {
			getAppBaseInfo();
		}
	}

	// 利用appBaseInfo中的数据更新左侧账号的绑定状态
	private void refreshBindState() {
		if (Utility.appBaseInfo.getStations().size() > 0) {
			Station station = Utility.appBaseInfo.getStations().get(
					adapter.getSelectedPos());
			final int partnerId = station.getPlatFormId();
			User xiaoZhanUser = UserListKeeper.getUser(instance, partnerId);
			if (xiaoZhanUser != null) {
				left_changeAccount.setText("切换账号");
				bindAccout = false;

				ImageLoader.getInstance().displayImage(station.getImgurl(),
						left_iv_zhubo_head, options);

				// Both branches set the same header text, a nickname followed by the user id in
				// brackets and the trimmed balance.
				if (xiaoZhanUser.getAutoregist() == 1) {
					left_username.setText(xiaoZhanUser.getNickname()+"("+xiaoZhanUser.getUserid()+")");
					left_useraccount.setText("余额："
							+ subZeroAndDot(String.valueOf(xiaoZhanUser
									.getAmount())));
				} else {
					left_username.setText(xiaoZhanUser.getNickname()+"("+xiaoZhanUser.getUserid()+")");
					left_useraccount.setText("余额："
							+ subZeroAndDot(String.valueOf(xiaoZhanUser
									.getAmount())));
				}
			} else {
				// Auto-registration runs only when the doUserAutoRegisting preconditions hold; the
				// label and flag are set whether or not it goes ahead.
				doUserAutoRegisting(partnerId);
				bindAccout = true;
				left_changeAccount.setText("绑定账号");
			}
		}
	}

	// 利用指定消站的数据更新左侧账号的绑定状态
	private void refreshBindState(Station station) {
		final int partnerId = station.getPlatFormId();
		User xiaoZhanUser = UserListKeeper.getUser(instance, partnerId);
		if (xiaoZhanUser != null) {
			left_changeAccount.setText("切换账号");
			bindAccout = false;
			ImageLoader.getInstance().displayImage(station.getImgurl(),
					left_iv_zhubo_head, options);
			if (xiaoZhanUser.getAutoregist() == 1) {
				MyLog.i("======", "refreshBindState---->getNickname---->"+xiaoZhanUser.getNickname());
				// 已经自动注册过，直接显示账户
				left_username.setText(xiaoZhanUser.getNickname()+"("+xiaoZhanUser.getUserid()+")");
				left_useraccount.setText("余额："
						+ subZeroAndDot(String.valueOf(xiaoZhanUser.getAmount())));
			} else {
				left_username.setText(xiaoZhanUser.getNickname()+"("+xiaoZhanUser.getUserid()+")");
				left_useraccount.setText("余额："
						+ subZeroAndDot(String.valueOf(xiaoZhanUser.getAmount())));
			}
		} else {
			doUserAutoRegisting(partnerId);
			bindAccout = true;
		}
	}

	/**
	 * 去除字符串小数点后面多余的0和小数点
	 */
	public String subZeroAndDot(String s) {
		// Trimming only happens when a dot appears after the first character. Example: "12.500"
		// loses its trailing zeros to become "12.5", and "12.000" becomes "12." and then "12".
		// "1200" has no dot and is returned as it is.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	// 刷新左侧Listview
	public void refreshListView(int stationPosition, boolean refresh) {

		if (refresh) {
			adapter.setSelectedPos(stationPosition);
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			Station station = Utility.appBaseInfo.getStations().get(
					adapter.getSelectedPos());
			refreshBindState(station);
		}
	}

	// 获取AppBaseInfo
	private void getAppBaseInfo() {
		Map<String, String> param = new HashMap<String, String>();
		// The request carries the installed version code and the app kind string from
		// UserKindEnums.appAile0.
		param.put("version", Utility.getVerCode(instance, getPackageName())
				+ "");
		param.put("appAileNum", UserKindEnums.appAile0.getKindStr());

		ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("======", "appBaseInfoHandler----->" + content+"--appAile--"+UserKindEnums.appAile0.getKindStr());
				AppBaseInfo baseInfo = ApiData.getInstance().getAppBaseInfo(
						content);
				// A parsed result replaces the global base info and rebuilds the drawer rows with
				// row 0 selected. An unparseable response or a failure installs a default
				// AppBaseInfo from init(), so later reads of getStations() still have an object to
				// call.
				if (baseInfo != null) {

					Utility.appBaseInfo = baseInfo;
					list = new ArrayList<ContentModel>();
					List<Station> stations = Utility.appBaseInfo.getStations();
					if (stations.size() > 0) {
						for (int i = 0; i < stations.size(); i++) {
							Station station = stations.get(i);
							list.add(new ContentModel(station.getImgurl(),
									station.getPlatFormName(), station
											.getPlatFormId()));
						}
						adapter.setList(list);

						// 默认选择第一个
						int selectedPos = 0;
						refreshListView(selectedPos, false);

						if (adapter.getCount() > 0) {
							Station station = stations.get(adapter
									.getSelectedPos());
							final int partnerId = station.getPlatFormId();
							// After a fresh load, the hot listener is told with isSubscript false
							// and the attention listener with true, both for row 0 of the new
							// list.
							if (adapter.getCount() > 0
									&& mOnPlatformClickListenerHot != null) {
								Utility.showProgressDialog(instance, "请稍等",
										"请稍等");
								mOnPlatformClickListenerHot.onItemClick(
										partnerId, 0, false);
								if (mOnPlatformClickListenerAtten != null) {
									mOnPlatformClickListenerAtten.onItemClick(
											partnerId, 0, true);
								}
							}
						}
					}
				} else {
					AppBaseInfo baseInfo2 = new AppBaseInfo();
					baseInfo2.init();
					Utility.appBaseInfo = baseInfo2;
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				MyLog.e("HomeActivity", "appBaseInfoHandler" + error.toString());
				AppBaseInfo baseInfo2 = new AppBaseInfo();
				baseInfo2.init();
				Utility.appBaseInfo = baseInfo2;
			}
		}, param);
	}

	/**
	 * Opens the left drawer when it is closed. When it is open, it closes it and, if the community
	 * fragment is not showing, switches back to that tab and its fragment.
	 */
	public void DrawerLayoutToogle() {
		if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.openDrawer(Gravity.LEFT);
		} else {
			drawerLayout.closeDrawers();
			if (!CommunityFragment.getInstance().isVisible()) {
				home_bottom_community.setSelected(true);
				home_bottom_small.setSelected(false);
				home_bottom_my.setSelected(false);
				replacefragment(CommunityFragment.getInstance(), "community");
			}
		}
	}

	/**
	 * Page number and page size are passed through as strings under the keys pageNo and pageSize.
	 */
	public void doGetRoomData(String pageNo, String pageSize) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", pageSize);
		ApiClient.getInstance().getHotRoomList(null, pas);
	}

	@Override
	public void onClick(View v) {
		// Each tab marks itself selected and clears the other two, then shows its fragment only if
		// that fragment is not already visible, so a repeat tap causes no transaction.
		switch (v.getId()) {
		case R.id.home_bottom_community:
			home_bottom_community.setSelected(true);
			home_bottom_small.setSelected(false);
			home_bottom_my.setSelected(false);
			CommunityFragment communityFragment = CommunityFragment
					.getInstance();
			if (!communityFragment.isVisible()) {
				replacefragment(communityFragment, "community");
			}
			// 获取AppBaseInfo
			if (Utility.appBaseInfo.getStations().size() <= 0) {
				getAppBaseInfo();
			}
			break;
		case R.id.home_bottom_small:
			home_bottom_small.setSelected(true);
			home_bottom_community.setSelected(false);
			home_bottom_my.setSelected(false);
			ShopMallFragment smallFragment = ShopMallFragment.getInstance();
			if (!smallFragment.isVisible()) {
				replacefragment(smallFragment, "small");
			}
			break;
		case R.id.home_bottom_my:
			home_bottom_my.setSelected(true);
			home_bottom_community.setSelected(false);
			home_bottom_small.setSelected(false);
			MyFragment myFragment = MyFragment.getInstance();
			if (!myFragment.isVisible()) {
				replacefragment(myFragment, "my");
			}
			break;
		default:
			break;
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.telvivex.loginok".equals(action)) {
				MyFragment.getInstance().refrushLoginRegist(Utility.IS_LOGIN);
			} else if ("com.telvivex.loginok".equals(action)) {
				MyFragment.getInstance().refrushLoginRegist(Utility.IS_LOGIN);
			} else if ("com.telvivex.modifyuserinfo".equals(action)) {
				MyFragment.getInstance().refrushLoginRegist(Utility.IS_LOGIN);
				// Each stored user created by auto-registration takes on the app user's new
				// nickname, so the station accounts keep matching the edited profile.
				List<User> users = UserListKeeper.getUserList(instance);
				// 刷新用户信息
				if (users.size() > 0) {
					for (User user : users) {
						if(user.getAutoregist()==1){
							UserListKeeper.updateUserNickName(instance, user.getUserid(), Utility.user.getNickname());
						    Log.i("====", "homeActivity--nick-->"+Utility.user.getNickname());
						}
					}
				}

				// 刷新用户信息
				int selectPos = adapter.getSelectedPos();
				Station station = Utility.appBaseInfo.getStations()
						.get(selectPos);
				int partnerId = station.getPlatFormId();
				UserListKeeper.getUser(instance, partnerId);

				// The header shows just the nickname here, without the user id that the other
				// header updates add.
				left_username.setText(Utility.user.getNickname());
			}
			// This check is separate from the chain above, so a login broadcast refreshes the
			// profile fragment and also reloads the attention list for the selected station.
			if ("com.telvivex.loginok".equals(action)
					|| "com.telvivex.refrushattention".equals(action)) {
				if (adapter != null && adapter.getCount() > 0) {
					if (mOnPlatformClickListenerAtten != null) {
						Station station = Utility.appBaseInfo.getStations()
								.get(adapter.getSelectedPos());
						final int partnerId = station.getPlatFormId();
						mOnPlatformClickListenerAtten.onItemClick(partnerId, 0,
								true);
					}
				}
			}
			if ("com.telvivex.refreshmoney30".equals(action)) {
				final MyFragment myFragment = MyFragment.getInstance();
				// A new balance is fetched by logging in again with the stored user id and
				// password under partner 30. This happens only while the profile fragment is
				// visible and someone is logged in, and the fragment is updated only when the
				// return code is 0.
				if (myFragment.isVisible()
						&& Utility.IS_LOGIN) {
					// 重新登录以刷新余额
					ApiClient.getInstance().doLoginAction(
							new ApiHandler() {
								@Override
								public void onSuccess(String response) {
									User loginUser = ApiData.getInstance()
											.doParseUser(response);
									if (loginUser.getReturnCode() == 0) {
										// 刷新余额
										Utility.amount = loginUser.getAmount();
										Utility.user.setAmount(loginUser
												.getAmount());
										MyLog.i("====",
												"homeActivity--refreshMoney--->"
														+ loginUser.getAmount());
										myFragment.onRefreshMoney();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
								}
							}, String.valueOf(Utility.user.getUserid()),
							Utility.user.getPassword(),
							30);
				}
			} else if ("com.telvivex.exchangemoney".equals(action)) {
				// Needs a logged-in user, at least one station and a stored account for the
				// selected station; otherwise nothing is fetched.
				if (Utility.IS_LOGIN
						&& Utility.appBaseInfo.getStations().size() > 0) {
					int selectPos = adapter.getSelectedPos();
					Station station = Utility.appBaseInfo.getStations().get(
							selectPos);
					final int partnerId = station.getPlatFormId();
					User userBind = UserListKeeper.getUser(instance, partnerId);
					if (userBind != null) {
						doGetUserAccount(String.valueOf(userBind.getUserid()),
								userBind.getPassword(), partnerId, userBind);
					}
				}
			} else if ("close_drawer".equals(action)) {
				DrawerLayoutToogle();
			} else if ("image_head_unregist".equals(action)) {// 添加左侧的未登录状态
				left_iv_zhubo_head.setImageResource(R.drawable.ic_launcher);
				left_username.setText("请登录爱乐账号");
				// Signing out clears the header, resets the auto-registration counter and removes
				// any pending follow-up runnable, so the chain cannot continue for the old user.
				left_useraccount.setText("0");
				i = 0;// 当退出登录时将用户自动注册过程中的次数归零。
				handler.removeCallbacks(runnable);// 移除runnable回调.
			} else if ("xiaozhan_login_success".equals(action)) {
				//刷新用户数据
				User user = (User) intent.getExtras().get("username");
				// The broadcast carries the logged-in station user as a Serializable extra under
				// the key "username".
				refreshRoomData(user);
			} else if ("get_xiaozhan_user".equals(action)) {
				// A request for the station user starts auto-registration for platform id 12.
				doUserAutoRegisting(12);
			}else if ("refresh_gift_money".equals(action)) {
				//刷新余额
			    String amount = intent.getExtras().getString("gift_amount");
			    // the account that paid (Utility.user), whichever station the drawer shows
			    UserListKeeper.updateUserAmount(instance, Utility.user.getUserid(),Long.parseLong(amount));

			    left_useraccount.setText(amount);
			}else if ("refresh_room_egg_money".equals(action)) {
				//刷新余额
				String amountFrom = intent.getStringExtra("amount");
				// As above, the amount string must parse as a long before anything is updated.
				long amount = Long.parseLong(amountFrom);

				// the account that paid (Utility.user), whichever station the drawer shows
				UserListKeeper.updateUserAmount(instance,Utility.user.getUserid(),amount);

				left_useraccount.setText(String.valueOf(amount));
			}
		}
	};

	/**
	 * Receives the messages sent by the auto-registration runnable: arg1 0 registers on platform
	 * 20, arg1 1 on platform 22, and any other value ends the chain. The local i shadows the
	 * counter field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			int i = msg.arg1;
			switch (i) {
			case 0:
				doUserAutoRegisting(20);
				break;
			case 1:
				doUserAutoRegisting(22);
				break;
			default:
				break;
			}
		};
	};

	private Runnable runnable;

	/**
	 * Runs only for a logged-in user whose own partner id is 30 and only when no request is in
	 * flight. On success the user returned by the server is marked as auto-registered and stored
	 * when the return code is 0. The flag is cleared, and a runnable is posted that sends the next
	 * counter value to the handler.
	 */
	public void doUserAutoRegisting(int platFormId) {
		if (Utility.user.getParterId() == 30
				&& Utility.IS_LOGIN && isAutoRegisting == false) {
			isAutoRegisting = true;
			ApiClient.getInstance().doUserThirdLogin(
					new ApiHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// 判断是否注册成功
							User user = ApiData.getInstance()
									.doParseUserThirdLogin(content);
							// The flag is set before the return code is checked, so the stored
							// user always carries it and later code treats this user as
							// auto-registered.
							user.setAutoregist(1);
							MyLog.i("======", "doUserAutoRegisting-》"+content);
							if (user.getReturnCode() == 0) {
								UserListKeeper.addUser(instance, user);
							}
							isAutoRegisting = false;
							runnable = new Runnable() {
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									// The post-increment sends the old value. Example: the first
									// success sends 0, which registers on 20; that success sends
									// 1, which registers on 22; the next sends 2, which stops. Any
									// step that fails breaks the chain, because the runnable is
									// only posted on success.
									msg.arg1 = (i++);
									handler.sendMessage(msg);
									// 轮询一次查看绑定用户列表的用户数目
									List<User> users = UserListKeeper
											.getUserList(instance);
									int size = users.size();
									MyLog.i("======", "userlist------->i=" + i
											+ "size=" + size
											+ ",returncode="
											+ user.getReturnCode());
								}

							};
							handler.post(runnable);

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// 失败后下次尝试自动注册
							isAutoRegisting = false;
						}
					}, Utility.user.getUserid(), 3, 0,
					Utility.user.getUsername(), Utility.user.getNickname(),
					"aile", "","",0,0,platFormId);
		}
	}

	@Override
	public void doRoomInAction(Room room) {
		Intent intent = new Intent(instance, RoomActivity.class);
		intent.putExtra("room", room);
		instance.startActivity(intent);
	}

	/**
	 * Shown when an action needs a login. Confirming dismisses the dialog and opens LoginActivity;
	 * cancelling only dismisses it.
	 */
	public void showLoginAlert() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("请先登录");
		builder.setMessage("请先登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToLoginActivity();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void goToLoginActivity() {
		Intent intent = new Intent(instance, LoginActivity.class);
		startActivity(intent);
	}

	public void goToPayActivity(int partnerId) {
		Intent intent = new Intent(instance, PayActivity.class);
		intent.putExtra("partnerId", partnerId);
		instance.startActivity(intent);
	}

	public void showLoginAlertDialog(final Car car, String title,
			String text, String buttonText) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(buttonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The purchase only starts when the user confirms, using the car id
						// converted to a string.
						doBuyCarAction(car.getCarID() + "");
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	@Override
	public void clickBuyBtn(Car car) {
		// Buying needs a logged-in user; otherwise the user is sent through the login prompt
		// first.
		if (!Utility.IS_LOGIN) {
			showLoginAlert();
		} else {
			showLoginAlertDialog(car, "确定购买该汽车?", "确定购买该汽车?", "确定");
		}
	}

	/**
	 * Shows a progress dialog that both callbacks close. On return code 0 the global amount is set
	 * to the account value from the response; otherwise a toast shows the server's message.
	 */
	private void doBuyCarAction(String carId) {
		Utility.showProgressDialog(instance, "请稍候", "正在购买座驾");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("carId", carId);
		ApiClient.getInstance().doBuyCarAction(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				Utility.closeProgressDialog();
				ReturnMessage message = new ReturnMessage(response);
				if (message.getReturnCode() == 0) {
					Utility.showToast(HomeActivity.this.instance, "购买成功!");
					Utility.amount = message.getAccount();
				} else {
					Utility.showToast(HomeActivity.this.instance, "购买失败! "
							+ message.getMessage());
				}
				Log.e("tag", "response == " + response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Log.e("tag", "content == " + content);
			}
		}, params);
	}

	/**
	 * Makes the purchase on a background thread through a blocking call that also sends the user's
	 * sign, and reports the result on the main thread in onPostExecute. A non-empty server message
	 * is preferred over the generic failure toast.
	 */
	private class GetDataTask extends AsyncTask<String, Void, ReturnMessage> {

		@Override
		protected ReturnMessage doInBackground(String... params) {
			String carId = params[0];
			Map<String, String> pas = new HashMap<String, String>();
			pas.put("userId", String.valueOf(Utility.user.getUserid()));
			pas.put("carId", carId);
			pas.put("usersign", Utility.user.getSign());
			ReturnMessage returnMessage = ApiClient.getInstance()
					.doBuyCarAction(instance, pas);
			return returnMessage;
		}

		@Override
		protected void onPostExecute(ReturnMessage rm) {
			super.onPostExecute(rm);
			if (rm.getReturnCode() == 0) {
				Utility.showToast(HomeActivity.this.instance, "购买成功!");
				Utility.amount = rm.getAccount();
			} else {
				if (rm.getMessage() != null && !rm.getMessage().isEmpty()) {
					Utility.showToast(HomeActivity.this.instance,
							rm.getMessage());
				} else {
					Utility.showToast(HomeActivity.this.instance, "购买失败!");
				}
			}
		}

	}

	/**
	 * Saves the display width and height in pixels, plus the density, into Utility's static
	 * fields.
	 */
	private void getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int i = localDisplayMetrics.widthPixels;
		int j = localDisplayMetrics.heightPixels;
		Utility.scale = this.getResources().getDisplayMetrics().density;
		Utility.screenHeight = j;
		Utility.screenWidth = i;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the latest one when the activity is
		// brought back to the front.
		setIntent(intent);
	}

	/**
	 * 替换fragment的方法：隐藏当前fragment，添加或显示目标fragment
	 */
	public void replacefragment(Fragment fragment, String fragmentTag) {
		// The drawer can be opened only on the community and my tabs; on any other tag it is
		// locked closed. A fragment that is not yet added is added under its tag, after the
		// current one is hidden when fragments already exist. An added one is shown, and the
		// current one is hidden. The new fragment then becomes baseFragment.
		getStatusBarHeight(home_bottom_community);
		if (drawerLayout != null) {
			if (fragmentTag.equals("community") || fragmentTag.equals("my")) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			} else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
				android.R.anim.fade_in, android.R.anim.fade_out);
		if (fragment != null) {
			if (!fragment.isAdded()) {
				if (baseFragment != null && fm.getFragments() != null
						&& fm.getFragments().size() > 0) {
					t.hide(baseFragment).add(R.id.content_fragment, fragment,
							fragmentTag);
					baseFragment = fragment;

				} else {
					t.add(R.id.content_fragment, fragment, fragmentTag);
					baseFragment = fragment;
				}
			} else {
				t.hide(baseFragment).show(fragment);
				baseFragment = fragment;
			}
			t.commit();
		}
	}

	/**
	 * Reads the status bar height from the top of the visible window frame and the title bar
	 * height as the content view's top minus that value, prints all three numbers, and returns the
	 * status bar height.
	 */
	private int getStatusBarHeight(View view) {
		Rect rect = new Rect();
		Window window = getWindow();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;// 状态栏高度
		int contentViewTop = window.findViewById(
				Window.ID_ANDROID_CONTENT).getTop(); // 标题栏 + 状态栏
		int titleBarHeight = contentViewTop - statusBarHeight;
		System.out.println(statusBarHeight + "..." + contentViewTop + "..."
				+ titleBarHeight);
		return statusBarHeight;
	}

	private boolean isBinded(int partnerId) {
		if (Utility.IS_LOGIN) {
			Utility.user.getParterId();
		}
		return false;
	}

	/**
	 * 获取第三方用户账户信息
	 * 
	 * @param username
	 * @param password
	 * @param partnerId
	 * @param xiaoZhanUser
	 */
	public void doGetUserAccount(String username, String password, int partnerId,
			final User xiaoZhanUser) {
		if(xiaoZhanUser.getAutoregist() == 1){
			ApiClient.getInstance().doUserThirdLogin(new ApiHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					User user = ApiData.getInstance().doParseUserThirdLogin(
							content);
					if (user.getReturnCode() == 0) {
						//修改保存的amount
						UserListKeeper.updateUserAmount(instance, user.getUserid(), user.getAmount());
						left_useraccount.setText("余额：" + user.getAmount());
					}
					Log.i(TAG, "doUserThirdLogin------>"+content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			},Utility.userStandBy30.getUserid(),3,0,Utility.userStandBy30.getUsername(),  
					"","aile", "","",0,0,partnerId);
		}else{
			ApiClient.getInstance().doLoginAction(new ApiHandler() {
				
				@Override
				public void onSuccess(String response) {
					User loginUser = ApiData.getInstance().doParseUser(response);
					// The stored amount is written before the return code is checked, but the
					// header only changes when the code is 0.
					UserListKeeper.updateUserAmount(instance, loginUser.getUserid(), loginUser.getAmount());
					if (loginUser.getReturnCode() == 0) {
						left_useraccount.setText("余额：" + loginUser.getAmount());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					MyLog.e(TAG, error.toString() + content);
				}
			}, username, password, partnerId);
		}
	}

	/**
	 * Receives station selections with the partner id, the drawer row and the isSubscript flag.
	 */
	public interface OnPlatformClickListener {
		public void onItemClick(int partnerId, int position, boolean isSubscript);
	}

	public OnPlatformClickListener getmOnPlatformClickListenerHot() {
		return mOnPlatformClickListenerHot;
	}

	public void setmOnPlatformClickListenerHot(
			OnPlatformClickListener mOnPlatformClickListenerHot) {
		this.mOnPlatformClickListenerHot = mOnPlatformClickListenerHot;
	}

	public OnPlatformClickListener getmOnPlatformClickListenerAtten() {
		return mOnPlatformClickListenerAtten;
	}

	public void setmOnPlatformClickListenerAtten(
			OnPlatformClickListener mOnPlatformClickListenerAtten) {
		this.mOnPlatformClickListenerAtten = mOnPlatformClickListenerAtten;
	}
	

}
