package com.telvivex.xiaozhansdk30;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;
import com.king.chatview.widgets.InputChat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import java.util.Date;

public class RoomBaseActivity extends TelvivexBaseActivity {

	private int __width = 8;
	private int __height = 5;

	protected RoomBaseActivity instance;

	private long _inTime = 0;// 首次进入直播间时间
	protected Room _room = null;
	private int _roomId;
	private int childpid;

	private int mikeContainerHeight;
	private int mikeContainerWidth;

	private int playLayoutHeight;

	private Boolean isXiaoZhan = true;// 是否为小站

	private class GetDataTask extends AsyncTask<Void, Void, String> {// 内部类

		@Override
		protected String doInBackground(Void... params) {
			try {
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


	private UserBindTableManager userBindTableManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gg_activity_room);

		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

		filter.addAction("com.telvivex.loginok");// 登录成功
		filter.addAction("com.telvivex.loginok");// 登录成功

		filter.addAction("com.telvivex.refrushattention");
		filter.addAction("com.telvivex.refreshmoney.xiaozhan");
		registerReceiver(receiver, filter);
		if (getIntent().getExtras() == null) {
			instance.finish();
			return;
		}
		_room = (Room) getIntent().getExtras().get("room");
		System.out.println("oncreate " + _room.toString());
		_roomId = _room.getRoomid();
		childpid = _room.getParterid();
		userBindTableManager = new UserBindTableManager(instance);
		initUser();
		System.out.println("onCreate" + Utility.user.toString());
		if (_roomId == 0)// 关闭活动
			instance.finish();
		init();

		Utility.showProgressDialog(instance, "请稍候", "初始化中...");// 显示等待对话框

		_inTime = new Date().getTime();// 记录下首次进入直播间时间
		checkGiftVersion(childpid);// 检查礼物更新
		if (_room.getRoomflag() == 2)
			isXiaoZhan = true;
		else
			isXiaoZhan = false;

		// 启动线程，登录直播间

		GetDataTask dataTask = new GetDataTask();
		dataTask.execute();

		/**
		 * 这里设置事件触摸监听事件
		 */
		View.OnLongClickListener mClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {

				boolean canViewRemove = isViewRemovable(v);

				if (canViewRemove)
				{

					boolean isPrivateMiek = isViewPriavateMike(v.getX(), v.getY());

					if (!isPrivateMiek) {
						if (v instanceof MyVideoContainerLayout) {
							MyVideoContainerLayout lay = (MyVideoContainerLayout) v;
							if (lay.isCanPerformTouchOverListener() == false)
								return false;
							else {
								lay.setViewShrink(true);
							}
						}
						TextView textView = GetMagicTextView(v);
						if (textView.getVisibility() == View.VISIBLE) {
							textView.setVisibility(View.GONE);
						}

						ViewHelper.setPivotX(v, v.getWidth() / 2);
						ViewHelper.setPivotY(v, v.getHeight() / 2);

						ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(v, "scaleX", new float[] { 1.0f, 2f / 3f });
						ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(v, "scaleY", new float[] { 1.0f, 2f / 3f });
						AnimatorSet animSet = new AnimatorSet();
						animSet.play(scaleWidth).with(scaleHeight);
						animSet.setDuration(500);
						animSet.start();
					}
				}

				return false;

			}
		};

		MyVideoContainerLayout.OnTouchOverListener mOnTouchOverListener = new MyVideoContainerLayout.OnTouchOverListener() {

			@Override
			public void moveTop(final View v) {

				boolean canViewRemove = isViewRemovable(v);

				if (canViewRemove)
				{

					final float smallViewX = v.getX();
					final float smallViewY = v.getY();

					final boolean isPrivateMiek = isViewPriavateMike(smallViewX, smallViewY);

					if (!isPrivateMiek) {
						playLayout.setCanPerformTouchOverListener(false);
						mike1container.setCanPerformTouchOverListener(false);
						mike2container.setCanPerformTouchOverListener(false);
						v.bringToFront();
						final RelativeLayout bigView = GetBigMikeViewContainer();
						ViewPropertyAnimator.animate(v).x(0).y(0).setDuration(500).setListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {

								ViewHelper.setPivotX(v, 0);
								ViewHelper.setPivotY(v, 0);

								ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(v, "scaleX",
										new float[] { 2 * ToBigViewRatioBeginX(v) / 3, ToBigViewRatioEndX(v) });
								ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(v, "scaleY",
										new float[] { 2 * ToBigViewRatioBeginY(v) / 3, ToBigViewRatioEndY(v) });
								AnimatorSet animSet = new AnimatorSet();
								animSet.play(scaleWidth).with(scaleHeight);
								animSet.setDuration(500);
								animSet.start();
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

								ViewHelper.setPivotX(v, 0);
								ViewHelper.setPivotY(v, 0);
								ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(v, "scaleX", new float[] { 1.0f, 1f });
								ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(v, "scaleY", new float[] { 1.0f, 1f });
								AnimatorSet animSet = new AnimatorSet();
								animSet.play(scaleWidth).with(scaleHeight);
								animSet.setDuration(0);
								animSet.start();

								int playLayoutHeight = Utility.screenWidth * __height / __width;
								int containerWidth = Utility.screenWidth;
								int containerHeight = playLayoutHeight;

								RelativeLayout.LayoutParams lp1 = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
								lp1.width = containerWidth;
								lp1.height = containerHeight;
								MyVideoRelativeView myVideoRelativeView = getMyVideoRelativeViewfromContainer(v);
								myVideoRelativeView.setHorizonCut(false);
								v.setLayoutParams(lp1);

								v.requestLayout();
								int userid = getMikeUseridfromContainer(v);

								if (userid != -1) {
									UserInfoEx userInfoEx = SocketsServer.getInstance().getUserInfoByid(userid);

									SettvZhuboName(userInfoEx.m_nUserInfo.m_strUserName);
								}

								ViewPropertyAnimator.animate(bigView).x(smallViewX).y(smallViewY).setDuration(500)
								.setListener(new Animator.AnimatorListener() {

									@Override
									public void onAnimationStart(Animator animation) {

										ViewHelper.setPivotX(bigView, 0);
										ViewHelper.setPivotY(bigView, 0);

										ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(bigView, "scaleX",
												new float[] { ToSmallViewRatioBeginX(bigView), ToSmallViewRatioEndX(bigView) });
										ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(bigView, "scaleY",
												new float[] { ToSmallViewRatioBeginY(bigView), ToSmallViewRatioEndY(bigView) });
										AnimatorSet animSet = new AnimatorSet();
										animSet.play(scaleWidth).with(scaleHeight);
										animSet.setDuration(500);
										animSet.start();
									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										ViewHelper.setPivotX(bigView, 0);
										ViewHelper.setPivotY(bigView, 0);
										ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(bigView, "scaleX",
												new float[] { 1.0f, 1f });
										ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(bigView, "scaleY",
												new float[] { 1.0f, 1f });
										AnimatorSet animSet = new AnimatorSet();
										animSet.play(scaleWidth).with(scaleHeight);
										animSet.setDuration(0);
										animSet.start();

										android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) bigView
												.getLayoutParams();
										lp2.width = mikeContainerWidth;
										lp2.height = mikeContainerHeight;

										MyVideoRelativeView myVideoRelativeView = getMyVideoRelativeViewfromContainer(bigView);
										myVideoRelativeView.setHorizonCut(true);
										bigView.setLayoutParams(lp2);
										bigView.requestLayout();

										if (smallViewX > 0 && smallViewY > 0) {
											ChangeableMikeInfo changeableMike = getControllerMikefromView(bigView);
											setChangeableMikeInfo(changeableMike);
										}

										playLayout.setCanPerformTouchOverListener(true);
										mike1container.setCanPerformTouchOverListener(true);
										mike2container.setCanPerformTouchOverListener(true);
									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}
								});
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});

					}
				}

			}

			@Override
			public void resetView(View v) {

				boolean canViewRemove = isViewRemovable(v);

				if (canViewRemove)
				{

					boolean isPrivateMiek = isViewPriavateMike(v.getX(), v.getY());

					if (!isPrivateMiek) {
						ViewHelper.setPivotX(v, v.getWidth() / 2);
						ViewHelper.setPivotY(v, v.getHeight() / 2);

						ObjectAnimator scaleWidth = ObjectAnimator.ofFloat(v, "scaleX", new float[] { 2f / 3f, 1.0f });
						ObjectAnimator scaleHeight = ObjectAnimator.ofFloat(v, "scaleY", new float[] { 2f / 3f, 1.0f });
						AnimatorSet animSet = new AnimatorSet();
						animSet.play(scaleWidth).with(scaleHeight);
						animSet.setDuration(500);
						animSet.start();

					}
				}

			}

			@Override
			public void onTouch(View touchView) {
				boolean canViewRemove = isViewRemovable(touchView);

				if (!canViewRemove) {
					RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_head);
					if (relativeLayout.getVisibility() == View.VISIBLE) {
						Animation anim1 = AnimationUtils.loadAnimation(instance, R.anim.gg_head_slide_out_to_top);
						relativeLayout.setAnimation(anim1);
						relativeLayout.setVisibility(View.GONE);
					} else {
						Animation anim1 = AnimationUtils.loadAnimation(instance, R.anim.gg_head_slide_in_from_top);
						relativeLayout.setAnimation(anim1);
						relativeLayout.setVisibility(View.VISIBLE);
					}
				}

				TextView mikeuser = GetMagicTextView(touchView);
				if (mikeuser.getVisibility() == View.VISIBLE) {
					Animation anim1 = AnimationUtils.loadAnimation(instance, R.anim.gg_zhubo_slide_out_to_bottom);
					mikeuser.setAnimation(anim1);
					mikeuser.setVisibility(View.GONE);
				} else {
					Animation anim1 = AnimationUtils.loadAnimation(instance, R.anim.gg_zhubo_slide_in_to_top);
					mikeuser.setAnimation(anim1);
					mikeuser.setVisibility(View.VISIBLE);
				}

			}

		};

		playLayout.setOnLongClickListener(mClickListener);
		mike1container.setOnLongClickListener(mClickListener);
		mike2container.setOnLongClickListener(mClickListener);

		playLayout.setmOnTouchOverListener(mOnTouchOverListener);
		mike1container.setmOnTouchOverListener(mOnTouchOverListener);
		mike2container.setmOnTouchOverListener(mOnTouchOverListener);

		input_container = (LinearLayout) findViewById(R.id.input_container);
		button_container = (RelativeLayout) findViewById(R.id.button_container);

		messagebtn = (ImageButton) findViewById(R.id.messagebtn);
		giftbtn = (ImageButton) findViewById(R.id.giftbtn);
		sharebtnthird = (ImageButton) findViewById(R.id.sharebtn);
		morebtn = (ImageButton) findViewById(R.id.morebtn);
		exitbtn = (ImageButton) findViewById(R.id.exitbtn);

		maixubtn = (ImageButton) findViewById(R.id.maixubtn);
		audiencebtn = (ImageButton) findViewById(R.id.audiencebtn);

		messagebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_container.setVisibility(View.GONE);
				input_container.setVisibility(View.VISIBLE);
				inputChat.showSoftInput();
			}
		});

		giftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popGiftPagerView();
			}
		});

		sharebtnthird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Utility.IS_LOGIN) {
					showLoginAlert();
				} else {
					doShareAction();
				}
			}
		});

		morebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				replaceFrag(2);
			}
		});

		exitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		maixubtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				replaceFrag(3);
			}
		});

		audiencebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				replaceFrag(4);
			}
		});

		relaZhuboHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showheadDialog();
			}
		});

		anim1 = ValueAnimator.ofFloat(1.0f, 2.f);
		anim2 = ValueAnimator.ofFloat(1.5f, 2.2f);
		anim2end = ValueAnimator.ofFloat(2.2f, 1.f);

		anim3 = ValueAnimator.ofFloat(1.0f, 2.f);
		anim4 = ValueAnimator.ofFloat(1.5f, 2.2f);
		anim4end = ValueAnimator.ofFloat(2.2f, 1.f);
		doGetUserAccount(String.valueOf(Utility.user.getUserid()), Utility.user.getPassword(), _room.getParterid());
		CheckRoomAttention();
	}

	private NetworkInfo info;

	private int connectType = -1;

	private ValueAnimator anim1;
	private ValueAnimator anim2;
	private ValueAnimator anim2end;
	private ValueAnimator anim3;
	private ValueAnimator anim4;
	private ValueAnimator anim4end;

	private MyVideoContainerLayout playLayout;
	private MyVideoContainerLayout mike1container;
	private MyVideoContainerLayout mike2container;

	private InputChat inputChat;

	private LinearLayout input_container;
	private RelativeLayout button_container;

	private ImageButton messagebtn;
	private ImageButton giftbtn;
	private ImageButton sharebtnthird;
	private ImageButton morebtn;
	private ImageButton exitbtn;

	private ImageButton maixubtn;
	private ImageButton audiencebtn;

	private RelativeLayout relaZhuboHead;

	private ConnectivityManager manager;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {

				manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = manager.getActiveNetworkInfo();

				Log.v("BroadcastReceiver", "BroadcastReceiver mess" + connectType);

				// 得到结果，如果返回结果为null，说明不可用；不为null，则可用
				if (info != null && info.isAvailable()) {
					Log.v("BroadcastReceiver", "BroadcastReceiver mess" + info.getType());

					if (connectType == -1)
						connectType = info.getType();
					else if (connectType != info.getType()) {
						// 网络类型切换，通知重新连接
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("code", 120);
						msg.setData(b);

						handler.sendMessage(msg);
					}
				} else {

					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("code", 120);
					msg.setData(b);

					handler.sendMessage(msg);

				}
			} else if ("com.telvivex.loginok".equals(intent.getAction())) {
				reLoginRoom();
			} else if ("com.telvivex.loginok".equals(action)) {

			} else if ("com.telvivex.refrushattention".equals(action)) {

			} else if ("com.telvivex.loginok".equals(action)) {

			} else if ("com.telvivex.refreshmoney.xiaozhan".equals(action)) {
				doGetUserAccount(String.valueOf(Utility.user.getUserid()), Utility.user.getPassword(), _room.getParterid());
			}

		}

	};

}
