package com.telvivex.xiaozhansdk30;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.fragment.PagerGiftFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomEggFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMoreFragment;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.king.chatview.widgets.InputChat;
import com.loopj.android.http.AsyncHttpResponseHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomBaseActivity extends TelvivexBaseActivity {
	protected RoomBaseActivity instance;
	protected Room _room;
	

	@SuppressWarnings("unused")
	private NetworkInfo info;
	private int _roomId,childpid;
	
	

	private Animation ani1, ani2, ani3, ani4;
	private Animation giftAni, giftOutAni;
	private Animation systemNewsOutAni;
	private Timer albumTimer;
	
	private MyVideoContainerLayout mike_private_container;
	private ImageSwitcher imageSwitcher;// 相册播放
	private LinearLayout horn_web_view_container;
	private MyWebView chartView;// 房间聊天列表
	private LinearLayout input_container;
	private InputChat inputChat;
	
	private ImageView hostImg;
	private TextView roomHeartText;
	private ImageView roomHeartImg;
	private TextView managerNameView;
	private Fragment lastShownFrag;
	
	private User managerDetail = null;// 主播详情
	private User xiaoZhanUser;
	private SocketsServer socketThread;

	

	private RelativeLayout button_container;
	private RoomMoreFragment roomMoreFragment;
	private RoomEggFragment roomEggFragment;
	private FrameLayout roomBoxLay;
	private long _boxCnt = 0;// 可领宝箱数量
	private int _boxUserCnt = 0;// 参加活动的用户数量

	private FrameLayout pagerGiftLay;
	private RelativeLayout pagerGiftContent;// 礼物界面

	private Boolean isInAni = false;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int giftToUserid = 0;

	private PagerGiftFragment pagerGiftFragment;
	private int stageId = -1;
	private int stageType = 1002;
	private Boolean isXiaoZhan = true;
	// 主播麦上视频数据
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(
			3);

	// 更新主播麦上人视频
	private RoomControllerMike RefreshRoomControllerMikeList(int maiIndex,
			RoomControllerMike roomControllerMike) {
		// Overwrites the slot in place rather than replacing it, so holders of the returned object
		// see the new data. maiIndex must already exist in the list, or get() throws
		// IndexOutOfBoundsException.
		RoomControllerMike tempRoomControllerMike = roomControllerMikeList
				.get(maiIndex);
		tempRoomControllerMike.copy(roomControllerMike);
		return tempRoomControllerMike;
	}

	private boolean isAttention = false;

	/**
	 * 取个人资料
	 * 
	 * @param info
	 */
	public void onUserListButtonPressed1(final UserInfoEx info) {
		// Profiles open for any user when isXiaoZhan is true; otherwise only for users whose
		// ex-flag marks them as mobile. Everyone else gets the same "no profile" toast that robots
		// get.
		if (isXiaoZhan || (RoomUtils.isFromMobile(info.m_nUserInfo.m_nUserExFlag))) {

			if (RoomUtils.isRobot(info.m_nUserInfo.m_nUserType))// 是否为机器人
			{
				Utility.showToast(instance, "该用户暂未设置档案!");
			} else {
				// The progress dialog opened here is closed only by the success or failure
				// callback in goToUserDetailActivity.
				Utility.showProgressDialog(instance, "加载中...", "加载中...");
				
				goToUserDetailActivity(String.valueOf(info.m_nUserInfo.m_nUserId));
			}
		} else {
			Utility.showToast(instance, "该用户暂未设置档案!");
		}

	}

	/**
	 * Logs in again with the stored credentials. An empty or missing username or password, a
	 * failed request, or a nonzero return code each falls back to the tourist state.
	 */
	protected void getTokenAgain() {
		String userName = Utility.user.getUsername();
		final String password = Utility.user.getPassword();
		if (userName != null && !"".equals(userName)
				&& password != null && !"".equals(password)) {
			
			ApiClient.getInstance().doLoginAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					User user = ApiData.getInstance().doParseUser(response);
					if (user.getReturnCode() == 0) {
						// The password from this login is put back on the parsed user, since it is
						// read from Utility.user for the next login.
						user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
						user.setPassword(password);
						Utility.user = user;
						TelvivexUserKeeper
								.keepUserInfo(instance, Utility.user);
						// Global token, login flag and balance are all switched to the new user
						// before the login broadcast goes out, so receivers see consistent values.
						Utility.TOKEN = user.getToken();
						Utility.IS_LOGIN = true;
						Utility.amount = user.getAmount();
						BroadcastUtils.sendBroadcast(instance,"com.telvivex.loginok");
					} else {
						MyLog.e("RoomBaseActivity", user.getMessage());
						initUserinfoToTourist();
					}

				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					MyLog.e("RoomBaseActivity", error.toString()+content);
					Utility.closeProgressDialog();
					initUserinfoToTourist();
				}
			}, userName, password);
		}else{
			initUserinfoToTourist();
		}
	}
	/**
	 * Resets the global session to a tourist: stored user info cleared, user id 0, not logged in,
	 * zero balance.
	 */
	private void initUserinfoToTourist(){
		TelvivexUserKeeper.clear(instance);
		Utility.user = new User(0);
		Utility.IS_LOGIN = false;
		Utility.amount = 0;
	}

	/**
	 * 送礼物
	 * 
	 */
	public void onUserListButtonPressed2(final UserInfoEx info) {
		hideFragment();
		// The gift pager opens 550 ms later, giving hideFragment's exit animation time to run
		// first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list holds each chat target at most once, as decided by UserInfoEx.equals,
				// so a user picked again is not added twice.
				if (!chartPersonList.contains(info)) {
					chartPersonList.add(info);
				}
				giftToUserid = info.m_nUserInfo.m_nUserId;
				popGiftPagerView();
			}
		}, 550);
	}

	/**
	 * 私聊
	 * 
	 */
	public void onUserListButtonPressed3(final UserInfoEx info) {
		inputChat.clearInput();
		hideFragment();
		// Private chat opens after a 200 ms delay; public chat below opens at once without one.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				button_container.setVisibility(View.GONE);
				input_container.setVisibility(View.VISIBLE);
				if (!chartPersonList.contains(info)) {
					chartPersonList.add(info);
				}
				// Kind 0 is private chat here; onUserListButtonPressed4 uses 1 for public chat.
				refreshChartKindView(0, info);
			}
		}, 200);
		
	}

	/**
	 * 公聊
	 * 
	 */
	public void onUserListButtonPressed4(UserInfoEx info) {
		inputChat.clearInput();
		hideFragment();
		if (!chartPersonList.contains(info)) {
			chartPersonList.add(info);
		}
		refreshChartKindView(1, info);
	}

	/**
	 * 踢出房间
	 * 
	 */
	public void onUserListButtonPressed6(UserInfoEx info) {

		socketThread.kickUserOutRoom(info.m_nUserInfo.m_nUserId, 0);
	}

	/**
	 * 禁止发言或解禁
	 * 
	 */
	public void onUserListButtonPressed7(UserInfoEx info) {
		socketThread.banUserSpeaking(info.m_nUserInfo.m_nUserId);
	}

	/**
	 * 举报
	 */
	public void onUserListButtonPressed5(UserInfoEx info) {
		Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
	}

	/**
	 * 隐身
	 */
	public void onUserListButtonPressed8(UserInfoEx info) {
		// The visibility toggle is allowed only when the user's flag grants the hide right. A
		// current hidden state (1) sends 0 to show; any other state sends 1 to hide.
		if (UserHasAuth.canHideMan(info.m_nUserInfo.m_nUserFlag)) {
			if (RoomUtils.isHideMan(info.m_nUserInfo.m_nUserFlag) == 1)
				socketThread.HideOrShowUserSelf(0);
			else
				socketThread.HideOrShowUserSelf(1);
		} else {
			Utility.showToast(instance, "无权限！");
		}
	}

	private void popGiftPagerView() {
		chartView.setVisibility(View.INVISIBLE);
		button_container.setVisibility(View.INVISIBLE);
		// The content layout is fetched again on every open rather than cached, and receives the
		// entry animation.
		pagerGiftContent = pagerGiftFragment.getContentLay();
		// The recipient id must be set before the pager opens so that it is preselected;
		// giftToUserid stays 0 until a user is picked.
		pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
		pagerGiftFragment.refreshMoney();
		pagerGiftLay.setVisibility(View.VISIBLE);
		pagerGiftLay.invalidate();
		pagerGiftContent.startAnimation(giftAni);
	}

	public void hideGiftFragment() {
		// While an animation is running, a second close request is ignored so the exit animation
		// is not restarted.
		if (isInAni) {
			return;
		}
		pagerGiftLay.startAnimation(giftOutAni);
	}

	public void hideSystemNews() {
		chartView.setVisibility(View.VISIBLE);
		horn_web_view_container.setVisibility(View.INVISIBLE);
		horn_web_view_container.startAnimation(systemNewsOutAni);
	}

	private void getUserDetail(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				managerDetail = ApiData.getInstance().doGetUserDetailAction(
						response);
				if (managerDetail.getReturnCode() == 0) {
					managerNameView.setText(managerDetail.getNickname() + "("
							+ managerDetail.getUserid() + ")");
					// Star level maps to a zero-based index, clamped to the table. Level 0 or 1
					// gives 0; level 3 gives 2; a level past the table gives the last entry.
					int i = managerDetail.getStarlevel() - 1 > 0 ? managerDetail
							.getStarlevel() - 1 : 0;
					hostImg.setImageResource(Constants.STAR_URLS_COLOR[i > Constants.STAR_URLS_COLOR.length - 1 ? Constants.STAR_URLS_COLOR.length - 1
							: i]);
				}
			}
		}, params);
	}

	/**
	 * 关注或取消关注主播
	 * 
	 */
	public void doAttentionAction(int roomId,int childpid) {
		// Follow and unfollow both go through this method: a room already in the list is
		// unfollowed, otherwise it is followed. The caller must ensure Utility.attList is not
		// null, because isRoomInAttList iterates it.
		boolean flag = isRoomInAttList(roomId);
		if (!flag) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("childpid", childpid+"");// 添加用于递交平台号
			params.put("followId", roomId + "");
			params.put("sid", "2");
			ApiClient.getInstance().doAddAttAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance()
							.doGetReturnMessage(response);
					if (msg.getReturnCode() == 0) {
						// The local follow list and the heart UI change only after the server
						// returns 0, so they follow the server's state.
						if (Utility.attList != null) {
							Utility.attList.add(_room);
						}
						roomHeartImg.setSelected(true);
						roomHeartText.setText("取消关注");
						BroadcastUtils.sendBroadcast(instance,
								"com.telvivex.refrushattention");
						Utility.showToast(instance, "新增关注成功!");
					} else {
						Utility.showToast(instance, msg.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.e("RoomBaseActivity", content);
				}
			}, params);

		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("childpid", childpid+"");// 添加用于递交平台号
			params.put("followId", roomId + "");
			params.put("sid", "2");

			ApiClient.getInstance().doDelAttAction(new ApiHandler() {

				@Override
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance()
							.doGetReturnMessage(response);
					if (msg.getReturnCode() == 0) {
						roomHeartImg.setSelected(false);
						roomHeartText.setText("+关注");
						if (Utility.attList != null) {
							Utility.attList.remove(_room);
						}
						BroadcastUtils.sendBroadcast(instance,
								"com.telvivex.refrushattention");
						Utility.showToast(instance, "取消关注成功!");
					}
				}
			}, params);
		}
	}

	private boolean isRoomInAttList(int roomId) {
		boolean flag = false;
		// The match is by room id only. The unfollow path removes _room by object equality, which
		// is a different test.
		for (Room room : Utility.attList) {
			if (room.getRoomid() == roomId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 播放该用户相册
	 * 
	 * @param userDetail
	 */
	private void showUserAlbum(User userDetail){
		ani1 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_1);
		ani2 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_2);
		ani3 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_3);
		ani4 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_4);
		// The four animations are loaded even when there are no photos. With no photos the
		// switcher is never set up and no timer starts.
		if (userDetail.getProfileList() == null||userDetail.getProfileList().size() <= 0) {
			return;
		}
		imageSwitcher.setInAnimation(ani1);
		imageSwitcher.setOutAnimation(instance, R.anim.gg_room_pic_hide);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
			    ImageView imgView = new ImageView(instance);
			    imgView.setLayoutParams(new FrameLayout.LayoutParams(
			      FrameLayout.LayoutParams.MATCH_PARENT,
			      FrameLayout.LayoutParams.MATCH_PARENT));
			    imgView.setAdjustViewBounds(true);
			    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    return imgView;
			}
		});
		startAlbumTimer();
	}
	
	private void startAlbumTimer(){
		// Any earlier timer is cancelled first, so there is only ever one album timer.
		if(albumTimer != null){
			albumTimer.cancel();
		}
		albumTimer = new Timer();
		// Starts with no delay and then runs every 4000 ms.
		albumTimer.schedule(new AlbumTask(), 0, 4000);//立即开始,间隔四秒
	}
	
	public void setStageId(int stageId,int stageType){
		this.stageId = stageId;
		this.stageType = stageType;
	}
	
	public int getStageId() {		
		return stageId;
	}
	// 监听返回
	@Override
	public void onBackPressed() {
		// The back key closes the topmost layer in a fixed priority order: open fragment, chat
		// box, input bar, gift pager, system news, private mic, box. The activity closes only when
		// none of these is showing.
		if (lastShownFrag != null && lastShownFrag.isVisible()) {
			replaceFrag(-1);
		} else if (inputChat.isVisible() && inputChat.isBoxShow()
				&& inputChat != null) {
			inputChat.handleBack();
			// The input bar is hidden 100 ms after handleBack, letting the chat box close first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					input_container.setVisibility(View.GONE);
					button_container.setVisibility(View.VISIBLE);
					refreshChartKindView(0, null);
				}
			}, 100);
		} else if (input_container.getVisibility() == View.VISIBLE) {
			input_container.setVisibility(View.GONE);
			button_container.setVisibility(View.VISIBLE);
			refreshChartKindView(0, null);
		} else if (pagerGiftLay != null
				&& pagerGiftLay.getVisibility() == View.VISIBLE) {
			hideGiftFragment();
		} else if (horn_web_view_container != null
				&& horn_web_view_container.getVisibility() == View.VISIBLE) {
			horn_web_view_container.setVisibility(View.INVISIBLE);
			horn_web_view_container.startAnimation(systemNewsOutAni);
		} else if (mike_private_container.getVisibility() == View.VISIBLE) {
			closeSimai();
		} else if (roomBoxLay != null
				&& roomBoxLay.getVisibility() == View.VISIBLE) {
			hideBoxFragment();
		} else {
			finish();
			// closePublicAvmodule runs after finish(); finish only schedules teardown, so this
			// call still runs.
			closePublicAvmodule();
		}
	}
	public void refreshByRoomId(int roomId){
		 Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
		// The album timer is stopped before switching rooms so that it does not keep cycling the
		// previous host's photos.
		if(albumTimer!=null){
			albumTimer.cancel();
		}
		new GoNewRoom(roomId).execute(String.valueOf(roomId));
	}
	
	public String DealSpecialString(String strMsg)
	{
		String strRet = strMsg;
		
		// In regex form this pattern matches a newline character, so every newline becomes an HTML
		// line break. For example, "a\nb" becomes "a<br>b".
		strRet = strRet.replaceAll("\\n", "<br>");
		
		return strRet;
	}
	
	
	public long getBoxTotalCnt(){
		return _boxCnt;
	}
	public void setBoxTotalCnt(long num){
		_boxCnt = num;
	}
	
	public int getBoxUserCnt(){
		return _boxUserCnt;
	}
	
	public void setBoxUserCnt(int num){
		_boxUserCnt = num;
		// The new participant count is sent to the More fragment only if that fragment has been
		// created.
		if (roomMoreFragment != null) {
			roomMoreFragment.refreshBaoXiangCount(_boxUserCnt);
		}
	}
	
	/**
	 * 跳至个人主页
	 * @param userId
	 */
	public void goToUserDetailActivity(String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId",userId);
		params.put("myUserId",String.valueOf(Utility.user.getUserid()));
		params.put("platFormId", String.valueOf(_room.getParterid()));
		ApiClient.getInstance().doGetUserDetailAction(new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String response) {
				Utility.closeProgressDialog();
				User userDetail = ApiData.getInstance().doGetUserDetailAction(response);
				// The account balance is refreshed in the background alongside opening the
				// profile.
				Utility.doGetUserAccount();
				
				// The room's partner id is copied onto the user detail so the profile screen knows
				// the platform.
				userDetail.setParterId(_room.getParterid());
				
				instance.gotoUserDetailActivity(userDetail);
			}
			@Override
			public void onFailure(Throwable error,
					String content) {
				Utility.closeProgressDialog();
				MyLog.e("RoomBaseActivity","doGetUserDetailAction失败"+error.toString()+content);
			}
		}, params);	
	
	}
	
	
	/**
	 * 刷新账户
	 * 
	 * @param username
	 * @param password
	 * @param partnerId
	 */
	public void doGetUserAccount(String username, String password,
			int partnerId) {
		// Nothing happens unless a user is logged in. Auto-registered users refresh through
		// third-party login; all others log in again with the given credentials.
		if (Utility.IS_LOGIN) {
			if (xiaoZhanUser.getAutoregist() == 1) {
				ApiClient.getInstance().doUserThirdLogin(new ApiHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						User user = ApiData.getInstance().doParseUserThirdLogin(
								content);
						if (user.getReturnCode() == 0) {
							Utility.amount = user.getAmount();
							// roomEggFragment must already exist when this callback runs,
							// otherwise setAmountText fails.
							roomEggFragment.setAmountText(Utility.amount + "");
						}
						Log.i("=====", "doUserThirdLogin------>" + user.getReturnCode());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				}, Utility.userStandBy30.getUserid(), 3, 0, Utility.userStandBy30.getUsername(),
						"", "aile", "", "", 0, 0,_room.getParterid());
				
			} else {
				ApiClient.getInstance().doLoginAction(new ApiHandler() {
					@Override
					public void onSuccess(String response) {
						User user = ApiData.getInstance().doParseUser(
								response);
						if (user.getReturnCode() == 0) {
							Utility.amount = user.getAmount();
							roomEggFragment.setAmountText(Utility.amount
									+ "");
						}
					}
				
					@Override
					public void onFailure(Throwable error,
							String content) {
						MyLog.e("RoomBaseActivity", error.toString()+content);				
					}
				}, username, password,partnerId);
				
			}
		}

	}
	
	
	public void CheckRoomAttention(){
		ApiClient.getInstance().addAttention30(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				if (content != null) {
					Log.i("=====", "是否关注--------->" + content);
					ReturnMessage msg = ApiData.getInstance()
							.doGetReturnMessage(content);
					// attention stays -1 if "info" or its "attention" field is missing or
					// malformed, so the result then counts as not following.
					int attention = -1;
					try {
						String info = new JSONObject(content).getString("info");
						attention = new JSONObject(info).getInt("attention");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The room counts as followed only when the return code is 0 and attention is
					// exactly 1. A null response leaves isAttention as it was.
					if (msg.getReturnCode() == 0 && attention == 1) {
						BroadcastUtils.sendBroadcast(instance,
								"com.telvivex.refrushattention");
						isAttention = true;
					}else{
						isAttention = false;
					}
				}
			}
		}, String.valueOf(Utility.user.getUserid()), childpid, _roomId, 2);		
	}
	
	
}
