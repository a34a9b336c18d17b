package com.telvivex.xiaozhansdk30;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.UIFace;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.fragment.PagerGiftFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomEggFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMaiXuListFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMoreFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomUserFragment;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sqillite.Gift30TableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomBaseActivity extends TelvivexBaseActivity {
	/**
	 * 房间数据初始预定义信息
	 */
	protected Room _room;
	protected RoomBaseActivity instance;

	/**
	 * 静态的数据私有属性
	 */
	/**
	 * 账号头像更换,动画数
	 */
	private static int albumCount = 0;
	private ImageSwitcher imageSwitcher;
	private MyWebView chartView;
	private Animation ani1, ani2, ani3, ani4;
	private RoomMoreFragment roomMoreFragment;
	private RoomEggFragment roomEggFragment;
	private RoomMaiXuListFragment maiXuListFrag;
	private RoomUserFragment roomUserFrag;
	private PagerGiftFragment pagerGiftFragment;
	private FrameLayout roomEggLay;
	private Fragment lastShownFrag;
	private User managerDetail;

	/**
	 * 动态的数据私有属性
	 */
	private Gift30TableManager giftDb30;
	private int buildnum = 0;
	private int parterid = 0;
	private List<UIFace> faceList;
	private View selectedGridItemView;
	public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
	private SocketsServer socketThread;
	private ChangeableMikeInfo changeableMikeInfo;
	private int __hasVedio = 0;
	private int stageId = -1;
	private int youkeCount = 0;

	/**
	 * The loader is configured only once per process; later calls do nothing, so the settings here
	 * apply only if this runs first.
	 */
	public static void initImageLoader(Context context) {

		if (!ImageLoader.getInstance().isInited()) {

			File cacheDir = StorageUtils.getCacheDirectory(context);
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.memoryCacheExtraOptions(480, 800)
							// default = device screen dimensions
					.threadPoolSize(3)
							// default
					.threadPriority(Thread.NORM_PRIORITY - 1)
							// default
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024))
							// You can pass your own memory cache
							// implementation/you can pass a implementation
							// based on LruCache class
					.discCache(new UnlimitedDiscCache(cacheDir))
							// default
					.discCacheSize(100 * 1024 * 1024)
					.discCacheFileCount(200)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
							// default
					.tasksProcessingOrder(QueueProcessingType.FIFO)
							// default
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
							// default
					.build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * 个人用户详细界面
	 *
	 * @param userDetail
	 */
	public void gotoUserDetailActivity(User userDetail) {

	}

	public void gotoPayActivity() {

	}

	public void gotoRankFansActivity(int roomId) {

	}

	public void gotoRankActivity() {

	}

	public void gotoSmallActivity() {

	}

	public Boolean isShowShareBtn() {
		return false;
	}

	public void gotoLoginActivity() {

	}

	public void showLoginAlert() {

	}

	public void gotoRegiestActivity() {

	}

	public void gotoShareActivity() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 103 with result 104 means login succeeded and the room is reloaded; any other
		// result for 103 only shows a failure toast.
		if (103 == requestCode) {
			if (104 == resultCode) {
				// 已经登录了，刷新界面
				reLoginRoom();
			} else {
				// 没有登录
				Utility.showToast(instance, "登录失败!");
			}
		}
	}

	/**
	 * Re-entering the room after login follows a fixed order: close AV, stop the old socket, clear
	 * the chat, then start a fresh socket task.
	 */
	private void reLoginRoom() {
		// close all av functions
		closeAllAvmodule();
		// refresh room data...
		if (socketThread != null) {
			// The socket is stopped only when one exists, since login may return before any socket
			// was started.
			socketThread.safeStop();
		}
		String script = "javascript:clear()";
		if (chartView != null) {
			chartView.loadUrl(script);
		}
		// GetDataTask starts the socket on a background thread and binds it to this activity and
		// the current _room, so _room must be set before this call.
		new GetDataTask().execute();

	}

	public List<UIFace> getFaceList() {
		return faceList;
	}

	public void setFaceList(List<UIFace> faceList) {
		this.faceList = faceList;
	}

	private void checkGiftVersion(final int childpid) {
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("childpid", String.valueOf(childpid));
		ApiClient.getInstance().getGiftVersion(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Log.i("======", "checkGiftVersion------>" + content);
					JSONObject jsonObj = new JSONObject(content);
					// Only code 0 with an "info" array is used; only the first element is read,
					// and an empty array throws and is logged below.
					if (jsonObj.getInt("code") == 0 && jsonObj.has("info")) {
						JSONArray jsonArray = jsonObj.getJSONArray("info");
						JSONObject object = new JSONObject(jsonArray.get(0).toString());
						if (object.has("buildnum")) {
							// buildnum and parterid arrive as strings; a non-numeric value throws
							// NumberFormatException, which the catch logs, and the gift list is
							// left as it was.
							buildnum = Integer.parseInt(object.getString("buildnum"));
							parterid = Integer.parseInt(object.getString("parterid"));
							giftDb30 = new Gift30TableManager(instance);
							// The gift list is downloaded only when the local table's version for
							// this childpid differs from buildnum; otherwise the cached gifts are
							// loaded into memory and the pager refreshed.
							if (giftDb30.isNeedRefresh(childpid, buildnum)) {
								getGiftList(childpid, buildnum);
							} else {
								giftDb30.setUtilityMap(childpid);
								pagerGiftFragment.setRoomAndRefresh(childpid);
							}
						}
					}
				} catch (Exception e) {
					MyLog.e("RoomBaseActivity", "getGiftVersion:" + e.toString());
				}
			}
		}, orgParams);
	}

	private void getGiftList(final int childpid, final int newVersion) {
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("childpid", String.valueOf(childpid));
		ApiClient.getInstance().getGiftList(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Log.i("======", "getGiftList----->" + content);
					JSONObject jsonObj = new JSONObject(content);
					if (jsonObj.has("info")) {
						List<Gift> giftList = new ArrayList<Gift>();
						JSONArray jsons = (JSONArray) jsonObj.get("info");
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject _json = jsons.getJSONObject(i);
							Gift gift = new Gift(_json);
							giftList.add(gift);
						}
						// An empty or missing "info" writes nothing, so the old table and its
						// version stay and the next version check will ask again.
						if (giftList != null && giftList.size() > 0) {
							// giftDb30 may still be null when the list is fetched without a prior
							// version check, so it is created on demand.
							if (giftDb30 == null) {
								giftDb30 = new Gift30TableManager(instance);
							}
							// Gifts are stored under the new version, then loaded into the shared
							// map, then the pager refreshes; the pager reads the map, so this
							// order matters.
							giftDb30.insert(giftList, childpid, newVersion);
							giftDb30.setUtilityMap(childpid);
							pagerGiftFragment.setRoomAndRefresh(childpid);
						}
					}
				} catch (Exception e) {
					MyLog.e("RoomBaseActivity", "getGiftList:" + e.toString());
				}
			}
		}, orgParams);
	}

	public int getYoukeCount() {
		return youkeCount;
	}

	public void setYoukeCount(int youkeCount) {
		this.youkeCount = youkeCount;
	}

	public ChangeableMikeInfo getChangeableMikeInfo() {
		return changeableMikeInfo;
	}

	public void setChangeableMikeInfo(ChangeableMikeInfo changeableMike) {
		this.changeableMikeInfo = changeableMike;
	}

	public List<RoomControllerMike> getRoomControllerMikeList() {
		return roomControllerMikeList;
	}

	public void setRoomControllerMikeList(List<RoomControllerMike> roomControllerMikeList) {
		this.roomControllerMikeList = roomControllerMikeList;
	}

	public Map<Integer, RoomControllerMike> getRoomControllerMikeList_private() {
		return roomControllerMikeList_private;
	}

	public void setRoomControllerMikeList_private(Map<Integer, RoomControllerMike> roomControllerMikeList_private) {
		this.roomControllerMikeList_private = roomControllerMikeList_private;
	}

	public Room get_room() {
		return _room;
	}

	public void set_room(Room _room) {
		this._room = _room;
	}

	public SocketsServer getSocketThread() {
		return socketThread;
	}

	public void setSocketThread(SocketsServer socketThread) {
		this.socketThread = socketThread;
	}

	public View getSelectedGridItemView() {
		return selectedGridItemView;
	}

	public void setSelectedGridItemView(View selectedGridItemView) {
		this.selectedGridItemView = selectedGridItemView;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	/**
	 * Only one fragment is visible in room_egg_frame at a time: the previous one is hidden and
	 * kept, not removed, so its state survives being shown again.
	 */
	public void replaceFrag(int fragId) {
		roomEggLay.setVisibility(View.VISIBLE);
		// 声明一个FragmentTransaction对象用来对fragment进行操作
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		t.setCustomAnimations(R.anim.fragment_pop_enter, R.anim.fragment_pop_keypad_out);
		switch (fragId) {
			// -1 hides the current fragment without showing another, but the frame itself is still
			// set visible above.
			case -1:
				if (lastShownFrag != null) {
					t.hide(lastShownFrag);
				}
				lastShownFrag = null;
				t.commit();
				break;
			case 0:
				if (lastShownFrag != null) {
					t.hide(lastShownFrag);
				}
				// 设置fragment的要显示的内容
				if (!roomEggFragment.isAdded()) {
					// The tag is the fragId as text, so a fragment added here can be found again
					// by that tag.
					t.add(R.id.room_egg_frame, roomEggFragment, String.valueOf(fragId));// 为FragmentTransaction添加一个tag这样可以通过findFragmentByTag()获取该Fragment
				} else {
					t.show(roomEggFragment);
				}
				lastShownFrag = roomEggFragment;
				// 最后不要忘记提交
				t.commit();
				break;
			case 2:
				if (lastShownFrag != null) {
					t.hide(lastShownFrag);
				}
				if (roomMoreFragment == null) {
					roomMoreFragment = new RoomMoreFragment();
				}
				if (!roomMoreFragment.isAdded()) {
					t.add(R.id.room_egg_frame, roomMoreFragment, String.valueOf(fragId));
				} else {
					t.show(roomMoreFragment);
				}
				lastShownFrag = roomMoreFragment;
				t.commit();
				break;
			case 3:
				if (lastShownFrag != null) {
					t.hide(lastShownFrag);
				}
				if (maiXuListFrag == null) {
					maiXuListFrag = new RoomMaiXuListFragment();
				}
				if (!maiXuListFrag.isAdded()) {
					t.add(R.id.room_egg_frame, maiXuListFrag, String.valueOf(fragId));
				} else {
					t.show(maiXuListFrag);
				}
				lastShownFrag = maiXuListFrag;
				t.commit();
				break;
			case 4:
				if (lastShownFrag != null) {
					t.hide(lastShownFrag);
				}
				if (roomUserFrag == null) {
					roomUserFrag = new RoomUserFragment();
				}
				if (!roomUserFrag.isAdded()) {
					t.add(R.id.room_egg_frame, roomUserFrag, String.valueOf(fragId));
				} else {
					t.show(roomUserFrag);
				}
				lastShownFrag = roomUserFrag;
				t.commit();
				break;
			// 5 commits an empty transaction and leaves lastShownFrag unchanged; unknown ids
			// commit nothing.
			case 5:
				t.commit();
				break;
		}
	}

	/**
	 * 显示自定义样式的Toast
	 *
	 * @param text
	 * @param duration
	 */
	public void makeCustomToast(String text, int duration) {
		// The toast uses a custom layout, so the text goes into user_toast_view_text and not
		// through Toast.setText.
		View layout = getLayoutInflater().inflate(R.layout.user_toast_view, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
		TextView toastText = (TextView) layout.findViewById(R.id.user_toast_view_text);
		toastText.setText(text);
		Toast toast = new Toast(this);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 背景缩略图闪烁的动画
	 */
	private class AlbumTask extends TimerTask {
		@Override
		public void run() {
			// The in-animation cycles through the four animations by albumCount modulo 4, so count
			// 5 uses ani2 and count 8 uses ani1 again.
			if (albumCount % 4 == 0) {
				imageSwitcher.setInAnimation(ani1);
			} else if (albumCount % 4 == 1) {
				imageSwitcher.setInAnimation(ani2);
			} else if (albumCount % 4 == 2) {
				imageSwitcher.setInAnimation(ani3);
			} else {
				imageSwitcher.setInAnimation(ani4);
			}
			// Position wraps over the profile list, so with 3 profiles and albumCount 7 the shown
			// image is index 1; an empty list makes this a division by zero.
			int pos = albumCount % managerDetail.getProfileList().size();
			// albumCount is static, so the animation and image position carry over between
			// instances of this activity instead of restarting at zero.
			albumCount++;
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 114);
			b.putString("message", (String) managerDetail.getProfileList().get(pos));
			msg.setData(b);
			// 将 msg 加入消息队列
			handler.sendMessage(msg);
		}
	}

	/**
	 * 动画颠蛋
	 */
	private class EggTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 110);
			msg.setData(b);
			// Code 110 and 111 are paired: every egg shown here is later removed by the second
			// message from this same run.
			getHandler().sendMessage(msg);// 显示一个飞扑的蛋
			try {
				// This sleep runs on the timer thread, holding it for ten seconds between showing
				// the egg (code 110) and removing it (code 111); other tasks on the same timer
				// wait meanwhile.
				Thread.sleep(10000);
			} catch (Exception e) {
			}
			Message msg2 = new Message();
			Bundle b2 = new Bundle();
			b2.putInt("code", 111);
			msg2.setData(b2);
			getHandler().sendMessage(msg2);// 去掉蛋
		}
	}

	private class FlipTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 119);
			msg.setData(b);
			// 将 msg 加入消息队列
			handler.sendMessage(msg);
		}
	}

	/**
	 * 启动Socket子线程服务
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// SocketsServer is obtained through getInstance, so every room screen shares the
				// instance returned there; activity and room are overwritten on each start.
				socketThread = SocketsServer.getInstance();
				socketThread.activity = instance;
				socketThread.room = _room;
				socketThread.start();
			} catch (Exception e) {
				MyLog.e("RoomBaseActivity", "启动SocketsServer:" + e.toString());
			}
			Log.e("GetDataTask start", "*************************************************");
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 定时执行礼物动画任务
	 */
	private class GiftAniTask extends TimerTask {
		@Override
		public void run() {
			// The animation runs on the thread of mHandler, not on the timer thread.
			mHandler.post(giftAnimationRun);
		}
	}

	/**
	 * 直接读取房间切换
	 */
	private class GoNewRoom extends AsyncTask<String, Void, Room> {
		private int newRoomId;

		public GoNewRoom(int roomId) {
			newRoomId = roomId;
		}

		@Override
		protected Room doInBackground(String... param) {
			Room room = null;
			try {
				room = ApiClient.getInstance().findRoomById(instance, param[0]);
			} catch (Exception e) {
				MyLog.e("RoomBaseActivity", "" + e.toString());
			}
			return room;
		}

		@Override
		protected void onPostExecute(Room room) {
			Utility.closeProgressDialog();
			// A null room or room id 0 both count as "not found", so a failed lookup and an empty
			// result show the same chat message.
			if (room != null && room.getRoomid() != 0) {
				// The returned room must match the requested id; otherwise the switch is refused
				// and the current room stays in place.
				if (room.getRoomid() == newRoomId) {
					imageSwitcher.removeAllViews();
					_room = room;
					// The video flag is reset before the AV modules close, so the new room starts
					// without video until told otherwise.
					__hasVedio=0;
					// close all av functions
					closeAllAvmodule();
					if (roomUserFrag != null) {
						roomUserFrag.refreshUserIdFlag(_room.getMngerid(), _room.getRoomflag());
					}
					// The socket for the old room is stopped and the chat view cleared before the
					// new manager's details are loaded, so messages from the old room do not reach
					// the new one.
					socketThread.safeStop();
					String script = "javascript:clear()";
					chartView.loadUrl(script);
					getUserDetail(String.valueOf(room.getMngerid()));
				} else {
					String mess = "房间转移失败,未找到目标房间!";
					chartView.loadUrl("javascript:appendItem('" + mess + "')");
				}
			} else {
				String mess = "房间转移失败,未找到目标房间!";
				chartView.loadUrl("javascript:appendItem('" + mess + "')");
			}
		}
	}

	/**
	 * 读取账户车辆信息
	 */
	private class GoUserCar extends AsyncTask<String, Void, List<Car>> {
		@Override
		protected List<Car> doInBackground(String... param) {
			List<Car> carList = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", param[0]);
				carList = ApiClient.getInstance().getUserCarList(instance, params);
			} catch (Exception e) {
				MyLog.e("RoomBaseActivity", "GoUserCar:" + e.toString());
			}
			return carList;
		}

		@Override
		protected void onPostExecute(List<Car> carList) {
			// 请求失败时没有车辆列表
			if (carList == null) {
				return;
			}
			// Only the first car with state 3 is stored on the current user; if none matches, the
			// stored car stays as it was.
			for (Car car : carList) {
				if (car != null && car.getCarState() == 3) {
					Utility.user.setCarInfo(car);
					break;
				}
			}
		}
	}

}
