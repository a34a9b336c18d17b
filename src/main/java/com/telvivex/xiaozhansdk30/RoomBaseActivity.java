/*
 * Runs a live room screen: a socket worker is started in the background, and room events arrive as
 * Messages on the public handler (getHandler exposes it), next to codes this class posts itself
 * from its timers and its connectivity receiver. The Bundle "code" of each Message picks one
 * branch, which renders chat, notices, gifts, horn and flying text, mike changes or account
 * updates. Chat reaches two web views only as javascript: URLs, which are queued until each page
 * calls Jsobject.onReady and then replayed in order. Video for public mikes 0 to 2 and one private
 * mike runs through two static AVModule fields; they are set up on worker threads from
 * roomAVSetting and torn down by the close methods. Gift events wait in a queue that a Timer polls
 * into two animated display slots, and onCreate must read the room and run initUser before init,
 * because saved users are matched by the room's partner id.
 */
package com.telvivex.xiaozhansdk30;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.animation.Animator;
import android.graphics.Typeface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.LayoutInflater;
import android.content.DialogInterface;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;
import android.support.v4.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.NordaTra.AVModule;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.HornMess;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.TsIpAndPort;
import com.telvivex.xiaozhansdk30.dal.UIFace;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.fragment.PagerGiftFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomBoxFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomEggFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMaiXuListFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMoreFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomUserFragment;
import com.telvivex.xiaozhansdk30.quickaction.QuickAction;
import com.telvivex.xiaozhansdk30.sockets.PresentStageResInfo;
import com.telvivex.xiaozhansdk30.sockets.RoomAVSetting;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.TSInfo;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.sqillite.Gift30TableManager;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.util.JsonParser;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.view.BadgeView;
import com.telvivex.xiaozhansdk30.view.CircleImageView;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.king.chatview.layout.KeyboardDetectorRelativeLayout;
import com.king.chatview.widgets.InputChat;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.UserJson;
import com.telvivex.xiaozhansdk30.sockets.AllowSpeakInfo;
import com.telvivex.xiaozhansdk30.sockets.BaoxiangInfoObj;
import com.telvivex.xiaozhansdk30.sockets.KickUserInfo;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.RecvHornInfo;
import com.telvivex.xiaozhansdk30.sockets.SendHornResInfo;
import com.telvivex.xiaozhansdk30.sockets.ShiftUserInfo;
import com.telvivex.xiaozhansdk30.sockets.UserBaoxiangInfoObj;
import com.telvivex.xiaozhansdk30.sockets.UserCarInfo;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfo;
import com.telvivex.xiaozhansdk30.sockets.WinTotalInfo;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.HostStarEnum;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.view.KickBackAnimator;
import com.iflytek.cloud.speech.SpeechUser;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.quickaction.ActionItem;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.telvivex.xiaozhansdk30.dal.MikeUser;
import com.telvivex.xiaozhansdk30.util.PullTools;
import com.umeng.analytics.MobclickAgent;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Iterator;
import java.util.Date;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.InputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

/**
 * 直播房间
 *
 * Room activity. Its message handler routes socket command codes to web view
 * updates, gift and horn displays, microphone and video changes, and room user counts.
 */
public class RoomBaseActivity extends TelvivexBaseActivity {


	protected final static String TAG = "RoomBaseActivity";

	private int playLayoutHeight_private = 0;
	/**
	 * Set to true by Jsobject(1).onReady once the public chat page has loaded. Until then
	 * publicWebViewLoadMess queues scripts in _jsBeeforeFinish instead of loading them. Calls that
	 * use chartView.loadUrl directly do not check this flag.
	 */
	private Boolean _isJsFinish = false;
	private Boolean iflyShow = true;
	/**
	 * Counterpart of _isJsFinish for horn_web_view. Jsobject(2).onReady sets it and
	 * privateWebViewLoadMess checks it.
	 */
	private Boolean _isJsFinishPrivate = false;

	/**
	 * Holds scripts queued before the public page is ready. onReady replays them in arrival order
	 * and then sets the list to null; the null check in publicWebViewLoadMess keeps later calls
	 * from failing after that point.
	 */
	private List<String> _jsBeeforeFinish = new ArrayList<String>();

	/**
	 * Id of the mike user shown in the main view. It is static so that the static onHomePress can
	 * pause that user's video without an activity instance. showPublicMikeVedio,
	 * showPrivateMikeVedio and changeVedio (when isCurrent) write it.
	 */
	public static int __userId = 0;
	protected String _token;
	protected Room _room;
	protected RoomBaseActivity instance;

	/**
	 * Module for public mikes 0 to 2. changeVedio creates it lazily, and closePublicAvmodule
	 * closes it and sets it back to null, so null means no public video is running. Because it is
	 * static, it is shared across activity instances and visible to onHomePress.
	 */
	private static AVModule aVModule;
	/**
	 * Separate module for private mikes (index 3 and up). showPrivateMikeVedio creates it, and
	 * each closePrivateAvmodule overload closes it and sets it to null.
	 */
	private static AVModule aVModule_private;
	private static TSInfo tSInfo;
	/**
	 * Position in hornMessList used by MarqTask. It keeps counting across ticks and is reset to 0
	 * at the moment the list is cleared after three full passes.
	 */
	private static int marqCount = 0;
	private static int albumCount = 0;
	/**
	 * timerCount and rateMiss form a ring of the last three download-rate samples taken by MyTask.
	 * Each sample goes to slot timerCount % 3, so ticks 1, 2, 3, 4 write slots 1, 2, 0, 1. The
	 * array starts as zeros, so at least three samples are needed before changeTsInfo can be
	 * triggered.
	 */
	private static int timerCount = 0;
	private static int[] rateMiss = new int[3];
	/**
	 * Candidate servers built by getIpAndPortList from code 28 and tried in order by changeTsInfo.
	 * tsIndex is the next entry to try; when it runs past the end it wraps with a modulo.
	 */
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;

	/**
	 * Saved account that initUser chose for this room's partner id, or null for a visitor.
	 * doGetUserAccount reads its autoregist value to pick which login call to use.
	 */
	private User xiaoZhanUser;
	private User managerDetail;

	private NetworkInfo info;
	private Animation giftOutAni;
	private ConnectivityManager manager;

	/**
	 * 0 means on and 1 means turned off by the user with the stop buttons. onResume and every exit
	 * from the speech dialog reapply these values, so the temporary mute during recognition does
	 * not override the user's choice.
	 */
	private int isStop_audio = 0, isStop_video = 0;

	/**
	 * Gift chosen in the gift pager through setStageId. -1 means nothing is chosen, and code 101
	 * refuses to send in that case. stageType 3 marks gifts that code 101 only lets users with a
	 * VIP level above 0 send.
	 */
	private int stageId = -1, stageType = 1002;

	/**
	 * __roomId, __ip and __port are the video server target passed to AVModule.Init.
	 * addVideoMessage takes ip and port from the first public mike while no video runs, and code
	 * 106 replaces them when changeTsInfo picks another server.
	 */
	private int __roomId;
	private String __ip;
	private int __port;

	/**
	 * FIFO queue of gift events waiting for a display slot. showGiftSendAni appends to it and
	 * giftAnimationRun consumes only the head, so a gift that cannot be placed blocks every gift
	 * behind it until a slot frees.
	 */
	private List<PresentStageResInfo> presentStageResInfoList = new ArrayList<PresentStageResInfo>();

	private Dialog headDialog,userDialog;
	private RelativeLayout relaZhuboHead;
	private CircleImageView ivZhuboHead;
	private TextView tvZhuboName, tvZhuboFensi;
	private ImageView ivHeadDialogimg,ivUserDialogimg;
	private ImageView ivHeadDialogStar,ivUserDialogStar;
	private LinearLayout ivHeadDialogFinish;
	private TextView tvHeadDialogAttention;
	private TextView tvHeadDialogFensi, tvHeadDialogId,
	tvHeadDialogName,tvUserDialogId,tvUserDialogName,
	tvHeadDialogJubao,tvUserDialogJubao;

	private ImageView eggPopImg;
	private ImageView eggPopClose;
	private RelativeLayout eggPopLay;
	private TextView managerNotice;
	private TextView managerNameView;

	private ProgressBar viewPager_progress;

	private BadgeView badge;

	private QuickAction talkToUser;
	private QuickAction chartKindPop;

	private RoomUserFragment roomUserFrag;
	private RoomMaiXuListFragment maiXuListFrag;
	private RoomEggFragment roomEggFragment;
	private RoomMoreFragment roomMoreFragment;
	/**
	 * Fragment currently shown in room_egg_frame. replaceFrag hides it before showing another one,
	 * and onBackPressed checks it first.
	 */
	private Fragment lastShownFrag;

	private RoomBoxFragment roomBoxFragment;
	private FrameLayout roomBoxLay;

	private FrameLayout roomEggLay;
	private int _boxUserCnt = 0;

	private PagerGiftFragment pagerGiftFragment;
	private FrameLayout pagerGiftLay;
	private RelativeLayout pagerGiftContent;

	private ObjectAnimator boxAni;
	private ObjectAnimator boxAniOut;
	private int _roomId;

	/**
	 * Message codes for mHandler. Codes 1 and 2 end slot one's counter animation (after the single
	 * bounce and after a combo bounce), and 3 and 4 do the same for slot two.
	 * startGiftAnimation1/2 send them as the literal numbers 1 to 4.
	 */
	private final static int ANI_1 = 1;
	private final static int ANI_2 = 2;
	private final static int ANI_3 = 3;
	private final static int ANI_4 = 4;


	/**
	 * Main-thread handler that only runs the final shrink of a gift counter. Each case first
	 * removes any other queued copy of its own code. It then stores a new 300 ms accelerating
	 * scale back to 1 in the matching animator field, so the isRunning checks in
	 * startGiftAnimation1/2 see the shrink as running.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANI_1:
				// 进行缩小
				MyLog.e(TAG, "handleMessage 1");
				mHandler.removeMessages(ANI_1);
				// Shrinks slot one's counter from 1.5, the end value of the single-gift bounce,
				// back to normal size.
				anim1 = ValueAnimator.ofFloat(1.5f, 1f);
				anim1.setDuration(300);
				anim1.setInterpolator(new AccelerateInterpolator());
				anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float currentValue = (Float) animation.getAnimatedValue();
								numLayout.setScaleX(currentValue);
								numLayout.setScaleY(currentValue);
							}
						});
				anim1.start();
				break;

			case ANI_4:
				MyLog.e(TAG, "handleMessage 2");
				mHandler.removeMessages(ANI_4);
				// Shrinks slot two's counter from 2, near where the combo bounce anim4 ends, back
				// to normal size.
				anim4end = ValueAnimator.ofFloat(2, 1f);
				anim4end.setDuration(300);
				anim4end.setInterpolator(new AccelerateInterpolator());
				anim4end.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float currentValue = (Float) animation.getAnimatedValue();
								numLayout2.setScaleX(currentValue);
								numLayout2.setScaleY(currentValue);
							}
						});
				anim4end.start();
				break;
			case ANI_2:
				MyLog.e(TAG, "handleMessage 2");
				mHandler.removeMessages(ANI_2);
				// Same combo shrink as code 4, but for slot one after anim2.
				anim2end = ValueAnimator.ofFloat(2, 1f);
				anim2end.setDuration(300);
				anim2end.setInterpolator(new AccelerateInterpolator());
				anim2end.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float currentValue = (Float) animation.getAnimatedValue();
								numLayout.setScaleX(currentValue);
								numLayout.setScaleY(currentValue);
							}
						});
				anim2end.start();
				break;
			case ANI_3:
				MyLog.e(TAG, "handleMessage 1");
				mHandler.removeMessages(ANI_3);

				// 进行缩小
				anim3 = ValueAnimator.ofFloat(1.5f, 1f);
				anim3.setDuration(300);
				anim3.setInterpolator(new AccelerateInterpolator());
				anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float currentValue = (Float) animation.getAnimatedValue();
								numLayout2.setScaleX(currentValue);
								numLayout2.setScaleY(currentValue);
							}
						});
				anim3.start();
				break;
			default:
				break;
			}
		};
	};

	private ImageView giftAniImg, gitAniImg;
	private ImageView gitAniImg2;

	private TextView lianfa_text;

	private ImageView lianfaNumX;

	private TextView sendUserText, sendMessageText;

	private LinearLayout numLayout;
	private ValueAnimator anim1;
	private ValueAnimator anim2, anim2end;
	private ValueAnimator anim3, anim4end;
	private ValueAnimator anim4;
	private Animation giftAni,ani1,ani2,ani3,ani4;

	private RelativeLayout giftAniBgView, giftAniBgView2;
	private Timer giftAniTimer;
	private Boolean isInAni = false;

	private ScaleAnimation heartAni;
	private ImageView roomHeartImg;
	private TextView roomHeartText;


	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Polled every 300 ms on the main thread through GiftAniTask. The head gift is played when a
	 * slot is free, or when it has the same sender and gift as a slot in use, which makes it a
	 * combo in that slot; otherwise it stays at the head for the next tick. For example, with slot
	 * one showing A's rose and slot two showing B's ring, a gift from C waits until a hide
	 * runnable clears a slot, while another rose from A plays at once. An empty queue cancels the
	 * poll timer.
	 */
	private Runnable giftAnimationRun = new Runnable() {

		@Override
		public void run() {

			if (presentStageResInfoList != null
					&& presentStageResInfoList.size() > 0) {
				PresentStageResInfo stageinfo = presentStageResInfoList.get(0);
				// 有空闲的动画位，或与正在显示的同一用户同一礼物时才播放
				if (stageinfo1 == null || stageinfo2 == null
						|| stageinfo1.m_nUserID == stageinfo.m_nUserID
								&& stageinfo1.m_nStageID == stageinfo.m_nStageID
						|| stageinfo2.m_nUserID == stageinfo.m_nUserID
								&& stageinfo2.m_nStageID == stageinfo.m_nStageID) {
					// The entry is removed only after it is handed to gifSendAniAction. That
					// method skips gift ids missing from Utility.giftMap, so such an entry is
					// dropped without being shown.
					gifSendAniAction(stageinfo);
					presentStageResInfoList.remove(0);
				}
			} else {

				if (giftAniTimer != null) {
					giftAniTimer.cancel();
					giftAniTimer = null;
				}
			}
		}
	};

	// 最新两个动画对象
	private PresentStageResInfo stageinfo1, stageinfo2;

	/**
	 * Posted 3000 ms after each gift shown in slot one. gifSendAniAction removes the pending copy
	 * first, so slot one stays up as long as combo gifts keep arriving within three seconds. The
	 * runnable slides the slot up by 150 and fades it over 300 ms. It also resets tempNum, so the
	 * next gift here counts from 1, and clears stageinfo1 so that giftAnimationRun sees the slot
	 * as free.
	 */
	private Runnable hideGiftAniVeiw1 = new Runnable() {

		@Override
		public void run() {

			ObjectAnimator.ofFloat(giftAniBgView, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(giftAniBgView, "alpha", 1, 0)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg, "alpha", 1, 0).setDuration(300)
					.start();
			ObjectAnimator.ofFloat(numLayout, "alpha", 1, 0).setDuration(300)
					.start();
			tempNum = 1;
			stageinfo1 = null;
		}
	};

	/**
	 * Slot two version of hideGiftAniVeiw1; it resets tempNum2 and clears stageinfo2.
	 */
	private Runnable hideGiftAniVeiw2 = new Runnable() {

		@Override
		public void run() {

			ObjectAnimator.ofFloat(giftAniBgView2, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg2, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout2, "translationY", 0, -150)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(giftAniBgView2, "alpha", 1, 0)
					.setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg2, "alpha", 1, 0).setDuration(300)
					.start();
			ObjectAnimator.ofFloat(numLayout2, "alpha", 1, 0).setDuration(300)
					.start();
			tempNum2 = 1;
			stageinfo2 = null;
		}
	};

	/**
	 * 提交参数设置
	 */
	private RoomAVSetting roomAVSetting;

	/**
	 * Receives album pictures through code 114 from AlbumTask. Its view factory is installed by
	 * showUserAlbum.
	 */
	private ImageSwitcher imageSwitcher;

	private LinearLayout input_container;
	private LinearLayout attentLayout;
	private CheckBox checkAttention;
	private boolean isAttention = false;

	private LinearLayout backBtn;
	private ImageButton exitbtn;
	private ImageButton morebtn;
	private ImageButton messagebtn;
	private ImageButton maixubtn;

	private ImageButton shareBtn,sharebtnthird;
	private ImageButton nextvideo;

	private RelativeLayout actionBars, actionBarsS;
	private LinearLayout mediaControlLay;

	/**
	 * Mike view registered as swappable through setChangeableMikeInfo. While it is null,
	 * isViewRemovable returns false, which turns off the long-press and drag gestures on the video
	 * containers. The private close methods clear its layout.
	 */
	private ChangeableMikeInfo changeableMikeInfo;

	/**
	 * 创建房间的设置值
	 */
	private int __width = 8;
	/**
	 * __width and __height give the main video an 8:5 shape: playLayoutHeight = screenWidth * 5 /
	 * 8 in integer math. For example, a 720 px wide screen gets a 450 px high main view.
	 */
	private int __height = 5;
	/**
	 * Mike index of the stream in the main view: 0 to 2 are public mikes and 3 or more are private
	 * ones. showNextVedio reads it to decide where to continue the cycle.
	 */
	private int __maiIndex = 0;
	/**
	 * Position in the value list of the socket's private mike map that showNextVedio shows next.
	 * It is reset to 0 whenever the cycle leaves the public mikes.
	 */
	private int __maiIndex_private = 0;
	/**
	 * Becomes 1 once the public module has been set up for the current mike. changeVedio only runs
	 * AVModule.Init when this is 0 and isCurrent is true. closePublicAvmodule sets it back to 0,
	 * so the next current mike sets up the module again.
	 */
	private int __hasVedio = 0;
	/**
	 * Cleared in onDestroy before the modules are closed, so changeVedio starts no new output.
	 * closePublicAvmodule sets it back to true.
	 */
	private Boolean __canInsertOutput = true;
	/**
	 * True while the layout listener in init judges the soft keyboard to be open, that is, while
	 * the root view and this view differ in height by more than 100 px.
	 */
	private Boolean __hasKeyBord = false;

	// 播放的窗口, mike_private 和 videolay_private 用于私聊
	private MyVideoRelativeView mike1, mike2, play_layout_mike, mike_private;
	private MyVideoContainerLayout playLayout;

	private MyVideoContainerLayout mike_private_container;

	private int playLayoutHeight;
	/**
	 * User ids bound to each video view by SetMikeViewUserId. getMikeUseridfromContainer reads
	 * them, and a view never bound reads 0.
	 */
	private int mike1Userid, mike2Userid, mike_private_userid;
	private int play_layout_mikeUserid;
	private TextView mike1user, mike2user, play_layout_mikeuser,
			mike_private_user;
	private RelativeLayout videolay, button_container, videolay_private;
	private RelativeLayout chartKindLay;
	private TextView chartKindView;
	private RelativeLayout chartPersonLay;
	private TextView chartPersonView;
	private MyWebView chartView;
	private RelativeLayout chatandinputcontainer;
	private RelativeLayout playControl;
	private RelativeLayout nameCardLay;


	private MyVideoContainerLayout mike1container, mike2container;

	private LinearLayout marqueeLayout1, marqueeLayout2;
	private TextView marqueeText;

	/**
	 * These timers post to the handler: egg_Timer sends codes 110 and 111, marq_Timer 113 and
	 * albumTimer 114. m_Timer runs MyTask's rate check; doWithNetRate replaces it rather than
	 * reusing it, because a cancelled Timer cannot be scheduled again.
	 */
	private Timer egg_Timer;
	private Timer marq_Timer;
	private Timer albumTimer;
	private Timer m_Timer = new Timer();

	private ImageView marqueeImg;

	/**
	 * Users offered as chat and gift targets. Entries are added when someone takes a mike, is
	 * tapped in the chat or is picked from the user list, and contains() keeps them unique by
	 * equals.
	 */
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	/**
	 * chartToUserid is the chat target, where 0 means everyone. giftToUserid preselects the
	 * receiver in the gift pager.
	 */
	private int chartToUserid = 0, giftToUserid = 0;
	private String chartToUserNameHint = "";

	/**
	 * Chat mode: 0 is public, 1 is whisper, and 2 and 3 send through sendHornMsg with types 12 and
	 * 3. refreshChartKindView is the path that checks the rules for switching to 1.
	 */
	private int chartKind = 0;


	private int webViewPopUserId = 0;


	/**
	 * Size of the two small mike views: half the screen width wide and 5/12 of it high, so 360 by
	 * 300 on a 720 px screen.
	 */
	private int mikeContainerWidth, mikeContainerHeight;
	/**
	 * Largest keyboard height reported so far. It is added to the chat scroll so that the last
	 * line stays above the keyboard.
	 */
	private int mkeyboardHeight;
	/**
	 * Partner id of the room. It selects the saved user in initUser, the face file names in
	 * MyImageGetter and the gift tables, and it is passed to the page through setParterId.
	 */
	private int childpid;
	/**
	 * Natural line height of flyText, measured in init. It is used as both sides of each emoji
	 * drawn in flying text.
	 */
	private int flyWidth;
	private Timer flip_Timer;
	/**
	 * Flying-screen messages stored as small HTML documents. Code 119 consumes one per FlipTask
	 * tick.
	 */
	private List<String> flipMessList = new ArrayList<String>();
	private ImageView hostImg, hostRichImg;
	private HorizontalScrollView flyView;
	private TextView flyText;

	private ImageButton giftbtn;
	private Button btnGift;
	private Button btnHomepage;
	private Button btnTa;
	private Button btnUserGift;
	private Button btnUserTa;
	private Button btnUserJinyan;
	private Button btnUserTita;
	private ImageButton audiencebtn;
	private TextView roomPersonNumText;
	private ImageView roomTabDotView;
	/**
	 * Count received with code 39. It is added to the listed users in the header count and passed
	 * to the user fragment.
	 */
	private int youkeCount = 0;

	private View selectedGridItemView;

	private List<UIFace> faceList;

	private Animation systemNewsAni;
	private Animation systemNewsOutAni;
	/**
	 * Unread count on the horn button badge. It grows only while the horn view is hidden, and
	 * opening that view with the horn button resets it.
	 */
	private int systemNewsNum = 0;

	private TextView quit_simai_btn;
	private RelativeLayout relative_simai;
	private RelativeLayout web_view_container;
	/**
	 * _caitiaoLayClick and _chartPersonLayClick record that the selector was tapped while the
	 * keyboard was open. Such a tap only hides the keyboard; when the layout listener in init sees
	 * the keyboard gone, it performs the click again so the popup opens. chartKindLay sets
	 * _chartLayClick the same way.
	 */
	private Boolean _caitiaoLayClick = false;
	private Boolean _chartPersonLayClick = false;
	private Boolean _chartLayClick = false;

	private List<String> _jsBeeforeFinishPrivate = new ArrayList<String>();

	/**
	 * Room box total from code 116, read by the box fragment through getBoxTotalCnt.
	 */
	private long _boxCnt = 0;

	/**
	 * Time of entering the room in milliseconds, recorded in onCreate.
	 */
	private long _inTime = 0;

	private boolean connect4102 = true;

	/**
	 * True only for rooms with room flag 2, decided in onCreate. It adds the "主播" prefix to
	 * announcements and enables profile opening and video cycling with the share button.
	 */
	private Boolean isXiaoZhan = true;

	/**
	 * Socket worker from SocketsServer.getInstance(), assigned in GetDataTask. Handler branches
	 * and send actions use it, so they depend on that task having run.
	 */
	private SocketsServer socketThread;
	private Gift30TableManager giftDb30;
	private UserBindTableManager userBindTableManager;

	/**
	 * One controller per public mike index 0 to 2, created in init. RefreshRoomControllerMikeList
	 * copies new data into these objects instead of replacing them, and closePublicAvmodule resets
	 * each one.
	 */
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
	/**
	 * Controllers for private mikes keyed by mike index (3 and up), filled by addVideoMessage.
	 * Code 106 moves every entry to the new server address.
	 */
	public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();

	/**
	 * Messages that MarqTask cycles through in the marquee. MarqTask clears the list after three
	 * full passes.
	 */
	private List<HornMess> hornMessList = new ArrayList<HornMess>();
	private MyWebView horn_web_view;
	private LinearLayout horn_web_view_container;
	private RelativeLayout hide_hornweb_btn;
	private Button horn;

	private int buildnum = 0, parterid = 0;

	/**
	 * Combo counters per slot: the number shown next in lianfa_text and lianfa_text2. Each starts
	 * at 1, goes up each time gifSendAniAction plays in its slot and returns to 1 when the slot
	 * hides. The value 1 selects the slide-in branch in startGiftAnimation1/2.
	 */
	private int tempNum = 1, tempNum2 = 1;
	private TextView lianfa_text2;
	private ImageView lianfaNumX2;
	private LinearLayout numLayout2;

	private TextView sendUserText2, sendMessageText2;

	private KeyboardDetectorRelativeLayout mView;
	private InputChat inputChat;

	private PopupWindow popWebWindow;
	private LinearLayout webPopActionView;
	private RelativeLayout caitiaoLay;
 private RecognizerDialog iatDialog;
	/**
	 * Callback for the speech account login started in init. Its only action is a toast when
	 * loading failed.
	 */
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}

		@Override
		public void onData(byte[] arg0) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Toast.makeText(instance, "语音模块加载失败!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	 /**
	  * Receives recognition results from the dialog opened by showIatDialog. The parsed text is
	  * appended to the chat input if the input is visible. Audio is then restored to match
	  * isStop_audio, because showIatDialog muted every mike before opening.
	  */
	 RecognizerDialogListener recognizerDialogListener=new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{

			String text = JsonParser.parseIatResult(results.getResultString());
			if (inputChat.isVisible()) {
				inputChat.append(text);
			}
			iflyShow = false;
			if (isStop_audio == 1) {
				stopAllAudio();
			} else {
				startAllAudio();
			}

		}

		@Override
		public void onError(SpeechError error) {

			if (isStop_audio == 1) {
				stopAllAudio();
			} else {
				startAllAudio();
			}
		}

	}
;

	/**
	 * Two-step confirmation for leaving the private mike. The first tap on quit_simai_btn clears
	 * this flag and changes the label; the second tap sets it again and calls closeSimai.
	 */
	private Boolean is_quit_simai = true;
	/**
	 * Central dispatcher. Each Message carries a Bundle whose int "code" selects one branch;
	 * Bundle.getInt returns 0 when the key is missing, which lands in the code 0 chat branch. Chat
	 * and notice strings are injected into the page as JavaScript calls wrapped in single quotes,
	 * so their content must already be escaped for that context, as the get...Html helpers do for
	 * names.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			// Any exception in a branch, such as malformed JSON, reaches the catch at the bottom
			// and is only logged. It also skips the user-count refresh that follows the branches.
			try {
				// Welcome line. The android_notice_code values in the markup are what
				// Jsobject.noticeClick receives when a link is tapped: 1 calls gotoPayActivity, 2
				// gotoLoginActivity and 3 gotoRegiestActivity.
				if (code == 1) {
					StringBuffer mess = new StringBuffer();
					mess.append("<span class=\"info\">");
					if (Utility.IS_LOGIN) {
						mess.append("<a class=\"gonggao\">系统消息:</a>" 
								+ "欢迎您进入房间,点击这里<span class=\"notice\" android_notice_code=\"1\">充值</span>");
					} else {
						mess.append("<a class=\"gonggao\">系统消息:</a>" 
								+ "欢迎您进入房间,请  <span class=\"notice\" android_notice_code=\"3\">注册</span>" +
										" 或 <span class=\"notice\" android_notice_code=\"2\">登录</span>");
					}
					mess.append("</span>");
					String p_mess = "javascript:appendNotice('"
							+ mess + "')";
					publicWebViewLoadMess(p_mess);
				} else if (code == 4102) {
					Utility.closeProgressDialog();
				} else if (code == 0) {
					Utility.closeProgressDialog();
					String chat_mess = bundle.getString("message");
					chartView.loadUrl("javascript:appendItem('" + chat_mess
							+ "')");
				} else if (code == 3) {
					// Answer to the room login. It always posts the reporting reminder, then adds
					// a specific line when nParam0 is 4119 or 4100.
					Utility.closeProgressDialog();
					StringBuffer mess = new StringBuffer();
					mess.append("<a class=\"gonggao\">");
					mess.append("系统消息:</a>");
					mess
							.append("<a class=\"gonggaoinfo\">如发现色情,暴力,欺诈,谩骂等不良信息，请使用举报功能!</a>");
					String p_mess = "javascript:appendNotice('" + mess
							+ "')";
					publicWebViewLoadMess(p_mess);

					int nParam0 = bundle.getInt("nParam0");
					if (nParam0 == 4119) {
						publicWebViewLoadMess("javascript:appendItem('"
								+ "对不起,您在1分钟内进出房间太频繁,请您稍候再试!" + "')");
					} else if (nParam0 == 4100) {
						mess = new StringBuffer();
						mess.append("<span class=\"info\">");
						mess.append("特权用户才能进入人满房间" +
								"(<span class=\"notice\" android_notice_code=\"1\">升级特权</span>)");
						mess.append("</span>");
						publicWebViewLoadMess("javascript:appendNotice('"
								+ mess + "')");
					}
					Log.i("RoomCmd :", "RoomCmd :" + code + "nParam0:"
							+ nParam0);
				} else if (code == 6) {
					// Codes 6 and 22 both announce an entering user; for code 6, addRoomInMessage
					// also requires m_nAddFlag.
					String json = bundle.getString("message");
					addRoomInMessage(json, 6);
				} else if (code == 7) {
					String json = bundle.getString("message");
					addRoomOutMessage(json);
				} else if (code == 10) {
					// Two-part chat line written straight to chartView. Code 11 sends the same
					// call through the ready-check queue instead.
					String htm1 = bundle.getString("message");
					String htm2 = bundle.getString("message2");

					chartView.loadUrl("javascript:appendItem2('" + htm1
							+ "','" + htm2 + "')");
				} else if (code == 11) {
					String htm1 = bundle.getString("message");
					String htm2 = bundle.getString("message2");

					String p_mess = "javascript:appendItem2('" + htm1
							+ "','" + htm2 + "')";
					publicWebViewLoadMess(p_mess);
				} else if (code == 12) {
					String chat_mess = bundle.getString("message");
					chartView.loadUrl("javascript:appendCaitiao('" + chat_mess
							+ "')");
				} else if (code == 13) {
					// Gift sent by someone in the room. The gift image is taken from the disk
					// cache when present (setCachePath); otherwise a background load starts for
					// later messages. Room gifts are echoed into the private view when the user is
					// logged in. Any gift with a real count above 0 is queued for the slot
					// animation. When this user is the receiver, m_nRealDotMoney is added to
					// Utility.amount and the gift pager balance is refreshed.
					try {
						String json = bundle.getString("message");
						Log.i("===", "json--->" + json);
						JSONObject jsonObj = new JSONObject(json);
						PresentStageResInfo presentStageResInfo = new PresentStageResInfo(
								jsonObj);
						
						Gift gift = RoomUtils
								.getGiftById(presentStageResInfo.m_nStageID);
						if (DiskCacheUtils.findInCache(gift.getImageurl(),
								ImageLoader.getInstance().getDiskCache()) != null) {
							String imgPath = imageLoader.getDiscCache().get(
									gift.getImageurl()).getAbsolutePath();
							gift.setCachePath(imgPath);
						} else {
							imageLoader.loadImage(gift.getImageurl(), options,
									null);
						}

						if (RoomUtils
								.isRoomGift(presentStageResInfo.m_nStageID)) {
							String chat_mess = presentStageResInfo
									.getWebViewMessageForRoomGift(
											Utility.IS_LOGIN, gift);
							publicWebViewLoadMess("javascript:appendItem('"
									+ chat_mess + "')");
							if (Utility.IS_LOGIN) {
								privateWebViewLoadMess("javascript:appendItem('"
										+ chat_mess + "')");
							}
						} else {
							String chat_mess = presentStageResInfo
									.getWebViewMessage(gift, instance);
							publicWebViewLoadMess("javascript:appendItem('"
									+ chat_mess + "')");
						}

						if (presentStageResInfo.m_nRealStageNumb > 0) {
							showGiftSendAni(presentStageResInfo);
						}
						if (presentStageResInfo.m_nDestUserID == Utility.user.getUserid()) {
							Utility.amount = Utility.amount + presentStageResInfo.m_nRealDotMoney;
							pagerGiftFragment.refreshMoney();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (code == 14) {
					// Result of this user's own gift send. m_nResult 0 means success: m_nDotMoney
					// then replaces the local balance, which is also broadcast as
					// refresh_gift_money, the gift is rendered as in code 13 and the gift pager
					// closes. Any other result opens the insufficient-balance dialog.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					if (jsonObj.getInt("m_nResult") == 0) {
						long cost = jsonObj.getLong("m_nDotMoney");
						Utility.amount = cost;
						Intent intent = new Intent("refresh_gift_money");
						intent.putExtra("gift_amount", String.valueOf(cost));
						sendBroadcast(intent);
						PresentStageResInfo presentStageResInfo = new PresentStageResInfo(
								jsonObj);

						Gift gift = RoomUtils
								.getGiftById(presentStageResInfo.m_nStageID);
						if (DiskCacheUtils.findInCache(gift.getImageurl(),
								ImageLoader.getInstance().getDiskCache()) != null) {
							String imgPath = imageLoader.getDiscCache().get(
									gift.getImageurl()).getAbsolutePath();
							gift.setCachePath(imgPath);
						} else {
							imageLoader.loadImage(gift.getImageurl(), options,
									null);
						}

						if (RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)) {
							String chat_mess = presentStageResInfo
									.getWebViewMessageForRoomGift(
											false, gift);
							publicWebViewLoadMess("javascript:appendItem('"
									+ chat_mess + "')");
						} else {
							String chat_mess = presentStageResInfo
									.getWebViewMessage(gift, instance);
							publicWebViewLoadMess("javascript:appendItem('"
									+ chat_mess + "')");
						}

						if (presentStageResInfo.m_nRealStageNumb > 0) {
							showGiftSendAni(presentStageResInfo);
						}
						hideGiftFragment();
					} else {
						showMoneyNotEnoughView();
					}
				} else if (code == 15) {
					managerNotice.setText("[房间公告]:欢迎来到我的直播间!");
				} else if (code == 16) {
					String jsonString = bundle.getString("message");
					addHornMessage(jsonString);
				} else if (code == 18) {
					addVideoMessage(bundle);
				} else if (code == 19) {
					// Result of this user's horn send. Error code 0 subtracts m_nValue from the
					// local balance; any other code shows a failure toast.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SendHornResInfo hornInfo = new SendHornResInfo(jsonObj);
					if (hornInfo.m_nErrorCode == 0) {
						Utility.amount -= (long) hornInfo.m_nValue;
					} else {
						Utility.showToast(instance, "发送失败,余额不足!");
					}

				} else if (code == 20) {
					// Incoming horn. wCmd 6 goes into the marquee list, with a sender prefix only
					// when a name is present, and restarts the marquee timer. Other kinds go to
					// the horn web view and raise the badge while that view is hidden. The badge
					// shows the count up to 99 and "99+" from 100 on.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					RecvHornInfo hornInfo = new RecvHornInfo(
							jsonObj);
					if (hornInfo.wCmd == 6) {
						StringBuffer mess = new StringBuffer();
						if (hornInfo.m_strSendUserName != null
								&& !hornInfo.m_strSendUserName.equals("")) {
							mess.append(hornInfo.m_strSendUserName);
							mess.append(":");
						}
						mess.append(hornInfo.m_strMsg);
						hornMessList.add(new HornMess(mess.toString(), ""));
						startMarQueTimer();
					} else {
						String mess = hornInfo.getWebMess();
						if (mess != null && !mess.equals("")) {
							if (horn_web_view_container.getVisibility() == View.INVISIBLE) {
								systemNewsNum++;
								if (systemNewsNum < 100) {
									badge.setText(String.valueOf(systemNewsNum));
								} else {
									badge.setText("99+");
								}

								badge.show();
							}
							privateWebViewLoadMess("javascript:appendNotice('"
									+ mess + "')");
						}
					}
				} else if (code == 21) {
					// Flying-screen text. getFaceImg turns face tokens into <img src='n'/>, the
					// result is wrapped as a tiny HTML page and queued, and FlipTask ticks show it
					// through code 119.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					String mess = new RecvHornInfo(
							jsonObj).getWebFlipMess();
					StringBuffer buffer = new StringBuffer();
				    buffer
				    .append("<html><body><div>");
				    buffer.append(getFaceImg(mess));
				    buffer
				    .append("</div></body></html>");
				    flipMessList.add(buffer.toString());
				    startFlipTimer();
				} else if (code == 22) {

					String json = bundle.getString("message");
					addRoomInMessage(json, 22);
				} else if (code == 24) {
					// Kick notice. If the kicked user is the current user, a toast is shown and
					// the activity finishes.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					KickUserInfo kickUserInfo = new KickUserInfo(
							jsonObj);
					StringBuffer mess = new StringBuffer();

					mess.append(getHisHtmlById(kickUserInfo.m_nKickedUserId));
					mess.append("被");
					mess.append(getPersonHtmlById(kickUserInfo.m_nMngerId));
					mess.append("T出了房间!");

					chartView.loadUrl("javascript:appendItem('"
							+ mess.toString() + "')");

					if (kickUserInfo.m_nKickedUserId == Utility.user.getUserid()) {
						Utility.showToast(instance, "您被T出了房间!");
						instance.finish();
					}
				} else if (code == 25) {
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					KickUserInfo kickUserInfo = new KickUserInfo(
							jsonObj);
					StringBuffer mess = new StringBuffer();
					mess.append(getPersonHtmlById(kickUserInfo.m_nKickedUserId));
					mess.append("被");
					mess.append(getPersonHtmlById(kickUserInfo.m_nMngerId));
					mess.append("禁言了");
					chartView.loadUrl("javascript:appendItem('"
							+ mess.toString() + "')");
				} else if (code == 26) {
					// Speech restriction lifted. Whichever party is the current user is shown as
					// "您" through getPersonSelfHtml.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					AllowSpeakInfo allowSpeakInfo = new AllowSpeakInfo(
							jsonObj);
					StringBuffer mess = new StringBuffer();

					if (allowSpeakInfo.m_nMngerId == Utility.user.getUserid()) {
						mess.append(getPersonSelfHtml());
					} else {
						mess.append(getPersonHtmlById(allowSpeakInfo.m_nMngerId));
					}
					mess.append(" ");
					mess.append("解除了");
					if (allowSpeakInfo.m_nUserId == Utility.user.getUserid()) {
						mess.append(getPersonSelfHtml());
					} else {
						mess.append(getPersonHtmlById(allowSpeakInfo.m_nUserId));
					}
					mess.append(" ");
					mess.append("的发言限制！");
					publicWebViewLoadMess("javascript:appendItem('"
							+ mess.toString() + "')");
				} else if (code == 28) {
					// Server list. tSInfo is replaced and tsIpAndPortList rebuilt, with the app's
					// ip type deciding which of the two groups is tried first.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					tSInfo = new TSInfo(jsonObj);
					tsIpAndPortList = getIpAndPortList(tSInfo.szTsList,
							Utility.appBaseInfo.getIpType(),
							tSInfo.m_nTsPort, tSInfo.m_nTsPort_CNC);
				} else if (code == 29) {
					// The room moved; refreshByRoomId loads the destination room and reconnects.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					ShiftUserInfo shiftUserInfo = new ShiftUserInfo(
							jsonObj);
					refreshByRoomId(shiftUserInfo.nDstRoomID);
				} else if (code == 30) {
					// Result of hiding (30) or showing (31) a user. nParam0 0 means success, and
					// only the current user gets a toast.
					int nParam0 = bundle.getInt("nParam0");
					int nUserId = bundle.getInt("nUserId");
					if (nParam0 == 0) {
						if (nUserId == Utility.user.getUserid()) {
							Utility.showToast(instance, "隐身成功!");
						}
					} else {
						if (nUserId == Utility.user.getUserid()) {
							Utility.showToast(instance, "隐身失败,请重试!");
						}
					}

				} else if (code == 31) {
					int nParam0 = bundle.getInt("nParam0");
					int nUserId = bundle.getInt("nUserId");
					if (nParam0 == 0) {
						if (nUserId == Utility.user.getUserid()) {
							Utility.showToast(instance, "显身成功!");
						}
					} else {
						if (nUserId == Utility.user.getUserid()) {
							Utility.showToast(instance, "显身失败,请重试!");
						}
					}
				} else if (code == 32) {

					// Car entrance line. Hidden users are not announced to viewers without the
					// right to see them. The car image is the first car in Utility.allCarList with
					// a matching type id. A cached copy is referenced by file path; otherwise the
					// remote URL is used while a download starts.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					UserCarInfo userCarInfo = new UserCarInfo(
							jsonObj);
					UserInfoEx infoEx = socketThread
							.getUserInfoByid(userCarInfo.nUserId);

					if (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
						if (!UserHasAuth.canSeeHideman(
								infoEx.m_nUserInfo.m_nUserFlag,
								Utility.user.getRoomExFlag(),
								Utility.user.getRoomFlag(),
								Utility.user.getmUserid())) {
							return;
						}
					}
					String imgUrl = "";
					for (Car car : Utility.allCarList) {
						if (car.getCarimageid() == userCarInfo.nCarTypeId) {
							imgUrl = car.getCarPngImage1();
							break;
						}
					}
					if (DiskCacheUtils.findInCache(imgUrl,
							ImageLoader.getInstance().getDiskCache()) != null) {
						String imgPath = imageLoader.getDiscCache()
								.get(imgUrl).getAbsolutePath();
						StringBuffer mess = new StringBuffer();
						mess.append(getPersonHtmlById(userCarInfo.nUserId));
						mess.append("开着");
						mess.append("<img  src=\"" + imgPath + "\">");
						mess.append(userCarInfo.szCarName);
						mess.append("进入了房间");
						publicWebViewLoadMess("javascript:appendItem('"
								+ mess.toString() + "')");
					} else {
						imageLoader.loadImage(imgUrl, options, null);
						StringBuffer mess = new StringBuffer();
						mess.append(getPersonHtmlById(userCarInfo.nUserId));
						mess.append("开着");
						mess.append("<img  src=\"" + imgUrl + "\">");
						mess.append(userCarInfo.szCarName);
						mess.append("进入了房间");
						publicWebViewLoadMess("javascript:appendItem('"
								+ mess.toString() + "')");
					}

				} else if (code == 35) {
					// Winning notice for a gift, built from the gift record and the win totals. It
					// is also echoed privately when the winner is the current user.
					String json = bundle.getString("message");
					String json2 = bundle.getString("message2");

					JSONObject jsonObj = new JSONObject(json);
					PresentStageResInfo preInfo = new PresentStageResInfo(
							jsonObj);

					JSONObject jsonObj2 = new JSONObject(json2);
					WinTotalInfo winInfo = new WinTotalInfo(
							jsonObj2);

					Gift gift = RoomUtils.getGiftById(preInfo.m_nStageID);
					if (DiskCacheUtils.findInCache(gift.getImageurl(),
							ImageLoader.getInstance().getDiskCache()) != null) {
						String imgPath = imageLoader.getDiscCache()
								.get(gift.getImageurl()).getAbsolutePath();
						gift.setCachePath(imgPath);
					} else {
						imageLoader.loadImage(gift.getImageurl(), options,
								null);
					}

					String message = preInfo
							.getWinningWebViewMessage(winInfo, gift);
					String p_mess = "javascript:appendItem('" + message
							+ "')";
					publicWebViewLoadMess(p_mess);
					if (preInfo.m_nUserID == Utility.user.getUserid()) {
						privateWebViewLoadMess(p_mess);
					}
				} else if (code == 39) {
					String json = bundle.getString("message");
					try {
						JSONObject jsonObj = new JSONObject(json);
						youkeCount = jsonObj.getInt("youkecount");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (code == 40) {
					// Video settings. Every AVModule.Init call reads roomAVSetting, so video can
					// only be set up after this message. If video is already running, all modules
					// are closed and the current public mike restarted so the new settings take
					// effect.
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					roomAVSetting = new RoomAVSetting(jsonObj);
					MyLog.i("roomAv:", roomAVSetting.toString());
					if (__hasVedio == 1) {
						closeAllAvmodule();
						MikeUserInfo mikeUserInfo = SocketsServer.getInstance().m_arrMikeUserInfo
								.get(__maiIndex);
						changeVedio(mikeUserInfo, true);
					}
				} else if (code == 101) {
					// Gift send request from the gift pager. The checks run in order: login, a
					// chosen gift, then a VIP level above 0 for stageType 3. Room gifts and the
					// gift whose id equals Constants.getStageId each use their own socket call;
					// the latter sends Utility.stagePrice instead of a count and needs at least
					// 500000.
					if(!Utility.IS_LOGIN){
						showLoginAlert();
					} else {
						if (stageId == -1) {
							Utility.showToast(instance, "请先选择礼物!");
							return;
						}
						int toUserId = bundle.getInt("toUserId");
						String toUserName = bundle.getString("toUserName");
						int _num = bundle.getInt("stageNum");
						if(stageType == 3){
							int vipRank = RoomUtils
									.getVipLevelByFlag(Utility.user
											.getFlag());
							if (vipRank <= 0) {
								Utility.showToast(instance, "特权用户才能赠送此类礼物!");
								return;
							}
						}
						if (RoomUtils.isRoomGift(stageId)) {
							socketThread.SendRoomStageMsg(
									Utility.user.getUserid(), toUserId,
									Utility.user.getNickname(), toUserName,
									stageId, _num);
						} else if(stageId == Constants.getStageId(instance)) {
							if(Utility.stagePrice >= 500000L){
								socketThread.SendStageCheckMsg(
										Utility.user.getUserid(), toUserId,
										Utility.user.getNickname(), toUserName,
										stageId, Utility.stagePrice);
							} else {
								Toast.makeText(instance, "支票金额不能低于50万！", Toast.LENGTH_SHORT).show();
							}
						} else {
							socketThread.SendStageMsg(
									Utility.user.getUserid(), toUserId,
									Utility.user.getNickname(), toUserName,
									stageId, _num);
						}
					}
				} else if (code == 102 || code == 103) {
					String mess = bundle.getString("message");
					Utility.showToast(instance, mess);
				} else if (code == 104 || code == 105) {
					String mess = bundle.getString("message");
					chartView.loadUrl("javascript:appendItem('" + mess + "')");
				} else if (code == 106) {
					// Moves video to the server chosen by changeTsInfo. All modules are closed,
					// controllers that hold a user get the new address, and each occupied public
					// mike is added again with the current index flagged, so changeVedio runs Init
					// against the new __ip and __port. Private controllers and private mikes are
					// then handled the same way.
					__ip = bundle.getString("ip");
					__port = bundle.getInt("port");
					closeAllAvmodule();
					MyLog.e("RoomBaseActivity", "changeVedio roomControllerMikeList :" + roomControllerMikeList.toString()); 
					for (RoomControllerMike roomControllerMike: roomControllerMikeList) {
						if(roomControllerMike.getMaiUserId() != 0) {
							roomControllerMike.setIp(__ip);
							roomControllerMike.setPort(__port);
							MyLog.e("RoomBaseActivity", "changeVedio :" + roomControllerMikeList.size()); 
							MyLog.e("RoomBaseActivity", "changeVedio :" + roomControllerMikeList.toString()); 
						}
					}
					for (MikeUserInfo mikeUserInfo : SocketsServer
							.getInstance().m_arrMikeUserInfo) {
						if (mikeUserInfo.getM_nUserId() != 0) {
							if (mikeUserInfo.getM_nMikeIndex() == __maiIndex) {
								changeVedio(mikeUserInfo, true);
								MyLog.e("RoomBaseActivity", "changeVedio true");
							} else {
								changeVedio(mikeUserInfo, false);
								MyLog.e("RoomBaseActivity", "changeVedio false");
							}
						}
					}
					
					MyLog.e("RoomBaseActivity", "changeVedio roomControllerMikeList :" + roomControllerMikeList.toString()); 
					
					Iterator<Integer> iterator = roomControllerMikeList_private.keySet().iterator();
					Integer mikeIndex;
					while(iterator.hasNext()) 
					{ 
						mikeIndex = iterator.next(); 
						roomControllerMikeList_private.get(mikeIndex).setIp(__ip);
						roomControllerMikeList_private.get(mikeIndex).setPort(__port);
					}
					for (Iterator<Integer> iterator2 = SocketsServer.getInstance().m_arrMikeUserInfo_private.keySet().iterator(); iterator2.hasNext();){
						mikeIndex = iterator2.next();
						if(SocketsServer.getInstance().m_arrMikeUserInfo_private.get(mikeIndex).getM_nUserId() != 0) {
							if (mikeIndex == __maiIndex) {
								changeVedio(SocketsServer.getInstance().m_arrMikeUserInfo_private.get(mikeIndex), true);
								MyLog.e("RoomBaseActivity", "changeVedio true");
							} else {
								changeVedio(SocketsServer.getInstance().m_arrMikeUserInfo_private.get(mikeIndex), false);
								MyLog.e("RoomBaseActivity", "changeVedio false");
							}
						}
					}
				} else if (code == 107) {
					playLayout.setBackgroundResource(R.drawable.noshow_default);
				} else if (code == 110) {
					if (eggPopLay != null) {
						eggPopLay.setVisibility(View.VISIBLE);
					}
				} else if (code == 111) {
					if (eggPopLay != null) {
						eggPopLay.setVisibility(View.GONE);
					}
				} else if (code == 112) {
					roomTabClick4();
				} else if (code == 113) {
					// MarqTask tick. An empty list hides the marquee and stops its timer, so the
					// next horn message starts a fresh timer through startMarQueTimer.
					if (hornMessList == null
							|| hornMessList.size() <= 0) {
						marqueeLayout1.setVisibility(View.GONE);
						if (marq_Timer != null) {
							marq_Timer.cancel();
							marq_Timer = null;
						}
					} else {
						String message = bundle.getString("message");
						String imageUrl = bundle.getString("imageUrl");
						showHornMessage(message, imageUrl);
					}
				} else if (code == 119) {
					// FlipTask tick. It shows the next queued flying message, resolving its <img>
					// tags with MyImageGetter, or stops the timer when the queue is empty.
					if (flipMessList.size() <= 0) {
						if (flip_Timer != null) {
							flip_Timer.cancel();
							flip_Timer = null;
						}
					} else {
						flyText.setText(Html.fromHtml(flipMessList.remove(0), new MyImageGetter(childpid), null));
						showFlipMessage();
					}
				} else if (code == 114) {
					// Album picture from AlbumTask. It is loaded through the image loader and put
					// into the switcher when ready; errors in that callback are ignored.
					String url = bundle.getString("message");
					imageLoader.loadImage(url, new SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							try {
								
								if(imageSwitcher!=null){
									 imageSwitcher
					                    .setImageDrawable(new BitmapDrawable(loadedImage));
								}
							}catch (Exception e) {
							}
						}
					});
											
				} else if (code == 115) {
					String htm2 = bundle.getString("message2");
					StringBuffer mess = new StringBuffer();
					mess.append("<a class=\"gonggao\">");
					mess.append("临时公告:</a><a class=\"gonggaoinfo\">");
					mess.append(htm2);
					mess.append("</a>");
					String p_mess = "javascript:appendNotice('" + mess
							+ "')";
					publicWebViewLoadMess(p_mess);
				} else if (code == 116) {
					// Box counters: 116 sets the room total, 117 sets the user's count after a
					// successful query (roomMoreFragment is created if needed so the count is
					// kept), and 118 is the result of opening a box.
					_boxCnt = bundle.getLong("nParam0");
					roomBoxFragment.reFresh(false);
				} else if (code == 117) {
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					UserBaoxiangInfoObj boxInfo = new UserBaoxiangInfoObj(jsonObj);
					if (boxInfo.dwErrorCode == 0) {
						_boxUserCnt = boxInfo.nUserLuckyChestCount;
						if (roomMoreFragment == null) {
							roomMoreFragment = new RoomMoreFragment();
						}
						roomMoreFragment.refreshBaoXiangCount(_boxUserCnt);
						roomBoxFragment.reFresh(false);
					}
				} else if (code == 118) {
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					BaoxiangInfoObj boxInfo = new BaoxiangInfoObj(jsonObj);
					if (boxInfo.nResult == 1) {
						roomBoxFragment.showPriceMess(boxInfo);
					} else if (boxInfo.nUserLuckyChestCount == 0) {
						Utility.showToast(instance, "您没有宝箱,还需要送"
								+ boxInfo.nMinSendLuckyDotMongy
								+ "点券幸运礼物获得宝箱!");
					} else {
						Utility.showToast(instance, "宝箱开启失败!");
					}
				} else if (code == 1000) {
					String mess = bundle.getString("message");
					privateWebViewLoadMess("javascript:appendNotice('<span class=\"info\">" +
							"系统消息:" + mess + "</span>')");
				} else if (code == 42){
					Utility.closeProgressDialog();
					String chat_mess = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(chat_mess);
					Utility.addUserJson(new UserJson(jsonObj));
				} else if (code == 43){
					// The account logged in elsewhere, so the room is closed.
					Utility.showToast(instance, "账号在其他平台登录!");
					instance.finish();
				} else if (code != 41 && code != 119 && code != 120) {
					// codes 41, 119 and 120 show no message
					String mess = bundle.getString("message");
					chartView.loadUrl("javascript:appendItem('" + mess + "')");
				}

				// Codes that change who is in the room refresh the user fragment and the header
				// count. The count adds youkeCount to the number of users whose id is at most
				// Utility.minYoukeId; for example, 12 such users and a youkeCount of 30 show
				// "42人".
				if (code == 6
						|| code == 7
						|| code == 22
						|| code == 24
						|| code == 39
						|| code == 30
						|| code == 31
						|| code == 41) {

					if (roomUserFrag != null) {
							roomUserFrag.refreshUserList(youkeCount);
					}
					List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
					for (UserInfoEx info : SocketsServer.getInstance()
							.getM_arrUserInfo()) {
						if (info.m_nUserInfo.m_nUserId <= Utility.minYoukeId) {
							userList.add(info);
						}
					}
					tvZhuboFensi.setText(new StringBuilder(
							String.valueOf(userList.size() + youkeCount))
							.append("人").toString());
				}
			} catch (Exception e) {
				if (e.getMessage() != null)
					Log.v("code " + code, e.getMessage());
			}
		}

		// Shows one marquee entry. marqueeLayout1 stays visible with the text and image.
		// marqueeLayout2 is shown only while the slide-in animation runs and is hidden when it
		// ends.
		private void showHornMessage(String message, String imageUrl) {
			marqueeLayout1.setVisibility(View.VISIBLE);
			marqueeText.setText(message);
			imageLoader.displayImage(imageUrl, marqueeImg, options);
			
			Animation anim1 = AnimationUtils.loadAnimation(instance,R.anim.gg_slide_in_marque);  
			marqueeLayout2.setVisibility(View.VISIBLE);
			marqueeLayout2.startAnimation(anim1);  
			anim1.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					marqueeLayout2.setVisibility(View.GONE);
				}
			});
		}

		// Builds marquee entries from a JSON array of gift records, one line each: sender(id) 送给
		// receiver(id), then count, unit and gift name, with "神秘人" for a hidden side. The first
		// gift id missing from Utility.giftMap returns at once, so the remaining records are
		// skipped and the timer is not restarted. A parse error is swallowed and the timer is
		// still started.
		private void addHornMessage(String jsonString) {
			marqueeLayout1.setVisibility(View.VISIBLE);
			marqueeText.setText("");
			try {
				JSONArray arrays = new JSONArray(jsonString);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject jsonObj = arrays.getJSONObject(i);
					PresentStageResInfo info = new PresentStageResInfo(
							jsonObj);
					if (Utility.giftMap.get(info.m_nStageID) == null) {
						return;
					}
					StringBuffer mess = new StringBuffer();
					if (info.m_btSendUserHideFlag == 1) {
						mess.append("神秘人");
					} else {
						mess.append(info.m_strSndUserName);
						mess.append("(" + info.m_nUserID + ")");
					}
					mess.append(" 送给 ");
					if (info.m_btRecvUserHideFlag == 1) {
						mess.append("神秘人");
					} else {
						mess.append(info.m_strRcvUserName);
						mess.append("(" + info.m_nDestUserID + ")");
					}
					mess.append(info.m_nStageNumb);
					mess.append(" " + Utility.giftMap.get(info.m_nStageID).getUnit());
					mess.append(" " + Utility.giftMap.get(info.m_nStageID).getStagename());
					hornMessList.add(new HornMess(mess.toString(), Utility.giftMap
							.get(info.m_nStageID).getImageurl()));
				}
			} catch (Exception e) {

			}
			startMarQueTimer();
		}

		// Announces an entering user. It skips users this viewer may not see as hidden, and users
		// with no VIP level (-1), no rich level and no host rank. In rooms with flag 6 host rank
		// only counts for the room manager; in other rooms it comes from the partner level. Code 6
		// also needs m_nAddFlag on the socket's record. Week and month star lines, badges and an
		// activity line follow.
		private void addRoomInMessage(String json, int code) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				UserInfo userInfo = new UserInfo(jsonObj);

				if (RoomUtils.isHideMan(userInfo.m_nUserFlag) == 1) {
					if (!UserHasAuth.canSeeHideman(userInfo.m_nUserFlag,
							Utility.user.getRoomExFlag(),
							Utility.user.getRoomFlag(),
							Utility.user.getmUserid())) {
						return;
					}
				}
				// The rich level is looked up from a tenth of the experience value; for example,
				// 1500 experience is looked up as 150.
				int richRank = RoomUtils.getRichLevel(userInfo.m_nUserExp / 10L);
				int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
				int hostRank = 0;
				if (_room.getRoomflag() == 6) {
					if (userInfo.m_nUserId == _room.getMngerid()) {
						hostRank = RoomUtils.getHostLevel(userInfo.m_nUserFlag);
					}
				} else {
					hostRank = RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
				}
				if (vipRank == -1 && richRank <= 0 && hostRank <= 0) {
					return;
				}
				if (code == 6) {
					UserInfoEx infoEX = socketThread
							.getUserInfoByid(userInfo.m_nUserId);
					if (infoEX.m_nAddFlag == 0) {
						return;
					}
				}
				StringBuffer webMess = new StringBuffer();
				if (hostRank > 0 && _room.getRoomflag() == 6) {
					webMess.append("<img src=\"file:///android_res/drawable/gg_star_"
							+ hostRank + ".png" + "\">");
					if(isXiaoZhan){
						webMess.append("主播");
					}
					
					List<HostStarEnum> starWeekEnumList = RoomUtils.getHostWeekStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
					if(starWeekEnumList.size() > 0){
						StringBuffer starMess = new StringBuffer();
						starMess.append("欢迎");
						for(HostStarEnum starEnum : starWeekEnumList){
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if(starGift != null){
								starMess.append("<img height=\"40\" width=\"40\" src=\"" + starGift.getImageurl() + "\">");
							}
						}
						
						starMess.append("周星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + " 进入房间");
						
						chartView.loadUrl("javascript:appendItem('"
								+ starMess.toString() + "')");
					}
					
					List<HostStarEnum> starMonthEnumList = RoomUtils.getHostMonthStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
					if(starMonthEnumList.size() > 0){
						StringBuffer starMess = new StringBuffer();
						starMess.append("欢迎");
						for(HostStarEnum starEnum : starMonthEnumList){
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if(starGift != null){
								starMess.append("<img height=\"40\" width=\"40\"  src=\"" + starGift.getImageurl() + "\">");
							}
						}
						
						starMess.append("月星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + " 进入房间");
						
						chartView.loadUrl("javascript:appendItem('"
								+ starMess.toString() + "')");
					}
				}
				if (hostRank > 0 && _room.getRoomflag() != 6) {
					webMess.append("<img height=\"18\" width=\"18\" src=\"file:///android_res/drawable/gg_parter_star" + hostRank + ".png" + "\">");
					if(isXiaoZhan){
						webMess.append("主播");
					}
				}
				// The rich badge is only shown when the user has no host rank, so a host shows the
				// star instead.
				if (richRank > 0 && hostRank == 0) {
					webMess.append("<img src=\"file:///android_res/drawable/gg_rich_"
							+ richRank + ".png" + "\">");
					webMess.append(" ");
				}
				if (vipRank != -1) {
					webMess.append("<img height=\"18\" width=\"20\" src=\"file:///android_res/drawable/xz_vip"
							+ vipRank + ".png" + "\">");
				}
				
				webMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName));
				webMess.append("进入房间");

				chartView.loadUrl("javascript:appendItem('"
						+ webMess.toString() + "')");
				// m_nReserveFlag selects activity events. When it maps to at least one event, a
				// separate welcome line with the event pictures is posted.
				if (userInfo.m_nReserveFlag != 0) {
					List<ActiveEvent> activeList = RoomUtils
							.getActiveEvent(userInfo.m_nReserveFlag);
					if (activeList.size() > 0) {
						StringBuffer activeMess = new StringBuffer();
						activeMess.append("欢迎");
						for(ActiveEvent activeEvent : activeList){
							if(activeEvent.getEnterRoomPic()!=null){
								activeMess.append("<img src=\"" + activeEvent.getEnterRoomPic() + "\">");
							}
						}
						
						activeMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + " 进入房间");
			
						chartView.loadUrl("javascript:appendItem('"
								+ activeMess.toString() + "')");
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Announces a leaving user, but only users with a VIP level (not -1), and only hidden
		// users this viewer is allowed to see. The name is HTML-encoded with TextUtils before it
		// goes into the page.
		private void addRoomOutMessage(String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				UserInfo userInfo = new UserInfo(jsonObj);
				if (RoomUtils.isHideMan(userInfo.m_nUserFlag) == 1) {
					if (!UserHasAuth.canSeeHideman(userInfo.m_nUserFlag,
							Utility.user.getRoomExFlag(),
							Utility.user.getRoomFlag(),
							Utility.user.getmUserid())) {
						return;
					}
				}
				int role = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
				if (role == -1) {
					return;
				}

				StringBuffer webMess = new StringBuffer();

				webMess.append("<img height=\"18\" width=\"20\" src=\"file:///android_res/drawable/xz_vip" + role + ".png"
						+ "\">");

				webMess.append(TextUtils.htmlEncode(String.valueOf(userInfo.m_strUserName)));


				webMess.append("退出房间");
				chartView.loadUrl("javascript:appendItem('" + webMess.toString()
						+ "')");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};// 是否为小站

	/**
	 * Starts the socket worker off the main thread. activity and room are assigned before start,
	 * so the worker can use them from its first step; errors are only logged. reLoginRoom runs
	 * this task again after safeStop.
	 */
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

	/**
	 * Sets up the room. The receiver is registered before the extras check, so an early finish
	 * still leaves it for onDestroy to unregister. childpid must be read from the room before
	 * initUser, which matches saved users by it, and initUser must run before init and the account
	 * calls that read Utility.user. The socket is started through GetDataTask only after init has
	 * built the views the handler uses.
	 */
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

			// A long press on a small, swappable public container shrinks it to 2/3 around its
			// centre over 500 ms and hides its name label; resetView grows it back. Containers
			// that refuse touch-over, and the view at the origin, are left alone. Returning false
			// does not consume the event.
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

		// Drag handling for the three public containers. moveTop swaps the touched small view with
		// the main view, resetView undoes the long-press shrink, and onTouch toggles overlays on a
		// tap.
		MyVideoContainerLayout.OnTouchOverListener mOnTouchOverListener = new MyVideoContainerLayout.OnTouchOverListener() {

			// The swap runs in two chained steps. First, touch is switched off on all three
			// containers so a second swap cannot start midway. The small view moves to (0,0) while
			// scaling up, then takes the main layout params (screen width by width*5/8) without
			// horizontal cut. The old main view then moves to the small view's old place while
			// scaling down and takes the small size with horizontal cut. Touch returns only at the
			// very end.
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
						ViewPropertyAnimator.animate(v).x(0).y(0).setDuration(500).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

								ViewHelper.setPivotX(v, 0);
								ViewHelper.setPivotY(v, 0);

								// Worked scale for a 720 px screen: the small view is 360 by 300
								// and the main view 720 by 450. ToBigViewRatioBeginX gives 1, so
								// the animation starts at 2/3, the long-press size.
								// ToBigViewRatioEndX gives 2, and the Y end is 450 / 300 = 1.5.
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
							public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

							}

							@Override
							public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

								ViewHelper.setPivotX(v, 0);
								ViewHelper.setPivotY(v, 0);
								// Scale is reset to 1 with a zero-length animation, because the
								// real size now comes from the new layout params.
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
								.setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

									@Override
									public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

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
									public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

									}

									@Override
									public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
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

										// The moved view is registered as the changeable mike only
										// if the small view's old position had both coordinates
										// above 0. A view that lands at x 0, such as
										// mike1container at (0, 450), is not registered.
										if (smallViewX > 0 && smallViewY > 0) {
											ChangeableMikeInfo changeableMike = getControllerMikefromView(bigView);
											setChangeableMikeInfo(changeableMike);
										}

										playLayout.setCanPerformTouchOverListener(true);
										mike1container.setCanPerformTouchOverListener(true);
										mike2container.setCanPerformTouchOverListener(true);
									}

									@Override
									public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

									}
								});
							}

							@Override
							public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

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

			// On the main view, which is not removable, a tap toggles the head bar with a slide
			// animation. On every container, a tap toggles the mike name label.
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

		// Only the three public containers get these listeners; the private container takes no
		// part in swapping.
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

		// The animators exist before the first gift so the isRunning checks in
		// startGiftAnimation1/2 never see null.
		anim1 = ValueAnimator.ofFloat(1.0f, 2.f);
		anim2 = ValueAnimator.ofFloat(1.5f, 2.2f);
		anim2end = ValueAnimator.ofFloat(2.2f, 1.f);

		anim3 = ValueAnimator.ofFloat(1.0f, 2.f);
		anim4 = ValueAnimator.ofFloat(1.5f, 2.2f);
		anim4end = ValueAnimator.ofFloat(2.2f, 1.f);
		// Refreshes the balance and reads the follow state; both results arrive asynchronously.
		doGetUserAccount(String.valueOf(Utility.user.getUserid()), Utility.user.getPassword(), _room.getParterid());
		CheckRoomAttention();
	}

	private int connectType = -1;

	/**
	 * Connectivity handling: the first available network fixes connectType. A later change of
	 * type, or losing the network, sends code 120 to the handler, which has no branch for that
	 * code beyond excluding it from the chat fallback. A login broadcast reconnects the room, and
	 * a money broadcast refreshes the balance.
	 */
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

    /**
     * Picks the first saved user whose partner id equals childpid and makes it the global current
     * user, with its token and balance. With no match, the globals are set to a visitor: user id
     * 0, no balance and IS_LOGIN false.
     */
    private void initUser(){

		 List<User> userList = UserListKeeper.getUserList(instance);
        for(User u:userList){
            if(u.getParterId()==childpid){
                if(u.getAutoregist()==0){
                    xiaoZhanUser = u;
                }else{
                    xiaoZhanUser = u;
                }
                break;
            }
        }
        if(xiaoZhanUser!=null){
          Utility.user = xiaoZhanUser;
          Utility.TOKEN = xiaoZhanUser.getToken();
          Utility.amount = xiaoZhanUser.getAmount();
          Utility.IS_LOGIN = true;

        }else{
          Utility.user = new User(0);
          Utility.TOKEN = "0000000000000000000000000000000000000000000000000000000000000000";
          Utility.IS_LOGIN = false;
          Utility.amount = 0;

        }

	}

    /**
     * Builds the room's views in a fixed order. The web views come first (webPopViewAction), then
     * the selectors, cards, gift, box and egg fragments, because later setup steps and handler
     * branches assume those fields are set. Images are cached in memory and on disk as RGB_565
     * bitmaps.
     */
    private void init() {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
        Utility.clearUserJson();

		options = new DisplayImageOptions.Builder().showStubImage(0)
				.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		backBtn = (LinearLayout) findViewById(R.id.room_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				instance.finish();
			}

		});



		mView = (KeyboardDetectorRelativeLayout)findViewById(R.id.main_view);


		// 监听软键盘的显示与隐藏
        mView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // A height difference of more than 100 px between the root view and this
                        // view is taken to mean the keyboard is open. When it closes, deferred
                        // taps on chartPersonLay and caitiaoLay are replayed.
                        int heightDiff = mView.getRootView().getHeight() - mView.getHeight();

                        if (heightDiff > 100) { // if more than 100 pixels, its
                            // probably a keyboard...
                            __hasKeyBord = true;
                        } else {
							__hasKeyBord = false;
							if(_chartPersonLayClick && chartPersonLay!=null){
								chartPersonLay.performClick();
							}
							if(_caitiaoLayClick && caitiaoLay!=null){
								caitiaoLay.performClick();
							}

						}
                    }
                });

        actionBars = (RelativeLayout) findViewById(R.id.relative_bottom);
		actionBars.setVisibility(View.INVISIBLE);
		actionBarsS = (RelativeLayout) findViewById(R.id.relative_bottom_s);

        //初始化跑马灯
        marqueeLayout1 = (LinearLayout) findViewById(R.id.marquee_layout1);
        marqueeLayout2 = (LinearLayout) findViewById(R.id.marquee_layout2);
        marqueeText = (TextView)findViewById(R.id.marquee_text);
        marqueeImg = (ImageView)findViewById(R.id.marquee_img);
        
        doWithPlayControl();
        
        //初始化麦序号管理
        for(int j = 0;j<3;j++){
        	// The three controller slots for public mikes 0 to 2 must exist before any mike
        	// message, because addVideoMessage reads them with get(maiIndex).
        	RoomControllerMike m = new RoomControllerMike();
        	m.initRoomControllerMike();
            roomControllerMikeList.add(m);
        }




        webPopViewAction();
        
        
        doWithTalkUserAndKind();
        doWithCaitiao();
        doUserCarInfo();
        doWithPersonCard();
        doWithGift();
        sharePopViewAction();
		maiXuListFrag = new RoomMaiXuListFragment();
		roomUserFrag = new RoomUserFragment();
        doWithBox();
        doWithEgg();
		doWithAni();

		flyView = (HorizontalScrollView) findViewById(R.id.fly_scroll_view);
		flyText = (TextView) findViewById(R.id.fly_text);
		// Measuring with UNSPECIFIED gives the text's natural height, which becomes the emoji size
		// for flying text.
		int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w,h);
		flyWidth = flyText.getMeasuredHeight();


        try {
            // 语音识别初始化
            String appidforspeech = "appid=YOUR_IFLYTEK_APPID";
            SpeechUser.getUser().login(instance, null, null, appidforspeech,
                    listener);
            iatDialog = new RecognizerDialog(this);
        } catch (Exception e) {
            Log.e("RecognizerDialog start error:", e.getMessage());
        }
		
		Log.e("pid debug info","onCreate finish");


		// inputchat
		inputChat = new InputChat(childpid);
		getSupportFragmentManager().beginTransaction().replace(R.id.input_container,inputChat,"input_chat").commit();

		// Sending a message scrolls the chat to the larger of its content height and its bottom,
		// plus the largest keyboard height seen.
		inputChat.setInputChatListener(new InputChat.InputChatListener() {
			@Override
			public void onShowIat(){
				showIatDialog();
			}
			@Override
			public void onSendMessage(String message) {
				//发送文字消息
				onSendMessageAction(message);
				chartView.scrollTo(0,chartView.getContentHeight()>chartView.getBottom()?chartView.getContentHeight()+mkeyboardHeight:chartView.getBottom()+mkeyboardHeight);
			}

			@Override
			public void onSendVoiceMessage(String voicePath, int voiceTime, String messageDesc) {

			}

			@Override
			public void onPickPhotoMessage(Intent data) {

			}

			@Override
			public void onTakePhotoMessage(Intent data) {

			}

			@Override
			public void onPickLocMessage(Intent data) {

			}
		});

		// onShown keeps the largest keyboard height. onHidden switches back to the button bar 100
		// ms later and resets chat to public, unless the input's extra panel is open.
		mView.setOnSoftKeyboardListener(new KeyboardDetectorRelativeLayout.OnSoftKeyboardListener() {
			@Override
			public void onShown(int keyboardHeight) {
				if (keyboardHeight > mkeyboardHeight)
					mkeyboardHeight = keyboardHeight;
            	inputChat.onKeyboardShow(keyboardHeight);
			}

			@Override
			public void onHidden() {
            	inputChat.onKeyboardDismiss();
            	if ((inputChat.isVisible()) && (!inputChat.isBoxViewShow()) && (inputChat != null))
                	handler.postDelayed(new Runnable() {
                    	@Override
						public void run() {
                    		input_container.setVisibility(View.GONE);
                    		button_container.setVisibility(View.VISIBLE);
                    		refreshChartKindView(0,null);
                    		chartView.scrollTo(0,chartView.getContentHeight()>chartView.getBottom()?chartView.getContentHeight()+mkeyboardHeight:chartView.getBottom()+mkeyboardHeight);
                		}
            		}, 100);
			}

			@Override
			public void onMeasureFinished() {

			}
		});

		//礼物动画
		giftAniBgView = (RelativeLayout)findViewById(R.id.gift_ani_layout);
		sendUserText = (TextView)findViewById(R.id.gift_ani_user);
		sendMessageText = (TextView)findViewById(R.id.gift_ani_info);
		numLayout = (LinearLayout) findViewById(R.id.gift_ani_numlay1);
		gitAniImg = (ImageView)findViewById(R.id.gift_ani_gift1);
		lianfaNumX = (ImageView)findViewById(R.id.lianfa_numx);

		lianfa_text = (TextView) findViewById(R.id.lianfa_text);

        Typeface mFace = Typeface.createFromAsset(getAssets(),"fonts/Jahreskreis.otf");

		lianfa_text.setTypeface(mFace);




		giftAniBgView2 = (RelativeLayout)findViewById(R.id.gift_ani_layout2);
		sendUserText2 = (TextView)findViewById(R.id.gift_ani_user2);
		sendMessageText2 = (TextView)findViewById(R.id.gift_ani_info2);
		numLayout2 = (LinearLayout) findViewById(R.id.gift_ani_numlay2);
		gitAniImg2 = (ImageView)findViewById(R.id.gift_ani_gift2);
		lianfaNumX2 = (ImageView)findViewById(R.id.lianfa_numx2);

		lianfa_text2 = (TextView) findViewById(R.id.lianfa_text2);

		Typeface mFace2 = Typeface.createFromAsset(getAssets(),"fonts/Jahreskreis.otf");

		lianfa_text2.setTypeface(mFace2);


		relaZhuboHead = (RelativeLayout)findViewById(R.id.button_head);
		ivZhuboHead = (CircleImageView) findViewById(R.id.iv_zhubo_head);
		tvZhuboName = (TextView)findViewById(R.id.tv_zhubo_name);
		tvZhuboFensi = (TextView)findViewById(R.id.tv_zhubo_fensi);

		ImageLoader.getInstance().displayImage(_room.getImage(), ivZhuboHead);

    }

	public void showGiftAniView1(){
		giftAniBgView.setVisibility(View.VISIBLE);
		gitAniImg.setVisibility(View.VISIBLE);
		numLayout.setVisibility(View.VISIBLE);


	}

	public void showGiftAniView2(){
		giftAniBgView2.setVisibility(View.VISIBLE);
		gitAniImg2.setVisibility(View.VISIBLE);
		numLayout2.setVisibility(View.VISIBLE);
	}


	/**
	 * Animates slot one for combo count num. num 1 is a new gift, so the slot slides in from -300
	 * px and fades up from 0.9; later counts only pulse the counter's alpha. If no counter
	 * animation runs, anim1 bounces the counter from 0.8 to 1.5 in 150 ms and then queues code 1
	 * to shrink it. Otherwise pending shrinks are dropped, anim2end is cancelled, and anim2
	 * bounces 1.3 to 2.0 before code 2 shrinks it.
	 */
	public void startGiftAnimation1(final int num, int giftNum){
		showGiftAniView1();

		if(num==1) {
			ObjectAnimator.ofFloat(giftAniBgView, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(gitAniImg, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(numLayout, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(giftAniBgView, "alpha", 0.9f, 1)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(gitAniImg, "alpha", 0.9f, 1)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(numLayout, "alpha", 0.9f, 1)
					.setDuration(300).start();

		}else{
			ObjectAnimator.ofFloat(numLayout, "alpha", 0.9f, 1)
					.setDuration(300).start();
		}



		// Example: a first rose takes this branch. A second rose 100 ms later finds anim1 still
		// running and takes the combo branch below.
		if((!anim1.isRunning())&&(!anim2.isRunning())&&(!anim2end.isRunning())){

			mHandler.removeMessages(1);

			anim1 = ValueAnimator.ofFloat(0.8f, 1.5f);
			KickBackAnimator kickAnimator = new KickBackAnimator();
			kickAnimator.setDuration(150);
			anim1.setEvaluator(kickAnimator);

			anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float currentValue = (Float) animation.getAnimatedValue();
					numLayout.setScaleX(currentValue);
					numLayout.setScaleY(currentValue);
				}
			});
			anim1.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					lianfa_text.setText(String.valueOf(num));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// The shrink is only queued if no combo bounce has started in the meantime,
					// since that bounce ends with its own shrink.
					if((!anim2.isRunning())&&(!anim2end.isRunning())){
						mHandler.sendEmptyMessageDelayed(1, 200);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim1.start();

		}else{
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			if(anim2end.isRunning()){
				anim2end.cancel();
			}


			anim2 = ValueAnimator.ofFloat(1.3f, 2.0f);
			KickBackAnimator kickAnimator = new KickBackAnimator();
			kickAnimator.setDuration(300);
			anim2.setEvaluator(kickAnimator);

			anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float currentValue = (Float) animation.getAnimatedValue();
					numLayout.setScaleX(currentValue);
					numLayout.setScaleY(currentValue);
				}
			});
			anim2.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					lianfa_text.setText(String.valueOf(num));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mHandler.sendEmptyMessageDelayed(2, 200);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim2.start();


		}
	}
	/**
	 * Slot two copy of startGiftAnimation1, using anim3, anim4 and anim4end with mHandler codes 3
	 * and 4.
	 */
	public void startGiftAnimation2(final int num, int giftNum){
		showGiftAniView2();

		if(num==1) {
			ObjectAnimator.ofFloat(giftAniBgView2, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(gitAniImg2, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(numLayout2, "translationX", -300, 0)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(giftAniBgView2, "alpha", 0.9f, 1)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(gitAniImg2, "alpha", 0.9f, 1)
					.setDuration(300).start();

			ObjectAnimator.ofFloat(numLayout2, "alpha", 0.9f, 1)
					.setDuration(300).start();

		}else{
			ObjectAnimator.ofFloat(numLayout2, "alpha", 0.9f, 1)
					.setDuration(300).start();
		}



		if((!anim3.isRunning())&&(!anim4.isRunning())&&(!anim4end.isRunning())){

			mHandler.removeMessages(3);

			anim3 = ValueAnimator.ofFloat(0.8f, 1.5f);
			KickBackAnimator kickAnimator = new KickBackAnimator();
			kickAnimator.setDuration(150);
			anim3.setEvaluator(kickAnimator);

			anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float currentValue = (Float) animation.getAnimatedValue();
					numLayout2.setScaleX(currentValue);
					numLayout2.setScaleY(currentValue);
				}
			});
			anim3.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					lianfa_text2.setText(String.valueOf(num));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					if((!anim4.isRunning())&&(!anim4end.isRunning())){
						mHandler.sendEmptyMessageDelayed(3, 200);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim3.start();

		}else{
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			if(anim4end.isRunning()){
				anim4end.cancel();
			}


			anim4 = ValueAnimator.ofFloat(1.3f, 2.0f);
			KickBackAnimator kickAnimator = new KickBackAnimator();
			kickAnimator.setDuration(300);
			anim4.setEvaluator(kickAnimator);

			anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float currentValue = (Float) animation.getAnimatedValue();
					numLayout2.setScaleX(currentValue);
					numLayout2.setScaleY(currentValue);
				}
			});
			anim4.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					lianfa_text2.setText(String.valueOf(num));
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mHandler.sendEmptyMessageDelayed(4, 200);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim4.start();


		}
	}
	/**
	 * Timer threads must not touch views, so each tick only posts giftAnimationRun to the main
	 * thread through mHandler.
	 */
	private class GiftAniTask extends TimerTask{

		@Override
		public void run() {
			mHandler.post(giftAnimationRun);

		}
	}

	// 启动礼物动画轮询定时器；已在运行时先取消再延迟重启
	private void startAniTimer(){
		// Each new gift that arrives while polling restarts the timer, so a burst of gifts keeps
		// pushing the next tick 300 ms out.
		if(giftAniTimer!=null){
			giftAniTimer.cancel();
			giftAniTimer = new Timer();
			giftAniTimer.schedule(new GiftAniTask(), 300, 300);
		}else{
			giftAniTimer = new Timer();
			giftAniTimer.schedule(new GiftAniTask(), 0, 300);
		}
	}
	
	/**
	 * Entry point for gifts to animate: it appends to the queue and makes sure the poll timer
	 * runs.
	 */
	public void showGiftSendAni(PresentStageResInfo stageinfo){
		presentStageResInfoList.add(stageinfo);
		startAniTimer();
		
	}
	/**
	 * Runs on the egg timer thread. It shows the egg popup through code 110, sleeps 10 s on that
	 * thread, then hides the popup with code 111. doWithEgg schedules it first after 5 minutes and
	 * then every 20 minutes.
	 */
	private class EggTask extends TimerTask{
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 110);
			msg.setData(b);
			getHandler().sendMessage(msg);
			try {
				Thread.sleep(10000);
			} catch (Exception e) {
			}
			Message msg2 = new Message();
			Bundle b2 = new Bundle();
			b2.putInt("code", 111);
			msg2.setData(b2);
			getHandler().sendMessage(msg2);
		}
	}
	
	/**
	 * Fetches the user's car list in the background. On the main thread, the first non-null car
	 * with state 3 becomes the user's car; a null result changes nothing.
	 */
	private class GoUserCar extends AsyncTask<String, Void, List<Car>>{

		@Override
		protected List<Car> doInBackground(String... params) {
			List<Car> list = null;
			try {
				Map<String,String> p = new HashMap<String, String>();
				p.put("userId", params[0]);
				list = ApiClient.getInstance().getUserCarList(instance, p);
			} catch (Exception e) {
				MyLog.e("RoomBaseActivity", "GoUserCar:"+e.toString());
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Car> result) {
			if (result == null) {
				return;
			}
			for (Car c: result){
				if(c==null){
					continue;
				}
				if(c.getCarState()==3){
					Utility.user.setCarInfo(c);
					break;
				}
			}
		}
	}


	/**
	 * Chooses a display slot. Slot one is used when it is free or shows the same sender and gift;
	 * otherwise slot two is tried under the same rule. The slot's pending hide is cancelled and
	 * posted again for 3000 ms, and counts of 10 or more select the highlighted background. Gifts
	 * missing from Utility.giftMap show nothing. Example: A's rose fills slot one with count 1,
	 * A's next rose shows count 2 there, and B's ring then takes slot two.
	 */
	public void gifSendAniAction(PresentStageResInfo stageinfo) {
		if (stageinfo1 == null
				|| (stageinfo1.m_nUserID == stageinfo.m_nUserID&& stageinfo1.m_nStageID == stageinfo.m_nStageID)) {// 如果准备放第一个或者是重复的礼物 就先放第一个
			mHandler.removeCallbacks(hideGiftAniVeiw1);
			if (Utility.giftMap.get(stageinfo.m_nStageID) != null) {
				stageinfo1 = stageinfo;
				sendUserText.setText(stageinfo.m_strSndUserName);
				sendMessageText.setText("送   "+ Utility.giftMap.get(stageinfo.m_nStageID).getStagename()+ "  x" + stageinfo.m_nRealStageNumb);
				ImageLoader.getInstance().displayImage(Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(),gitAniImg, options);
				if (stageinfo.m_nRealStageNumb >= 10) {
					giftAniBgView.setSelected(true);
					sendUserText.setSelected(true);
					sendMessageText.setSelected(true);
				} else {
					giftAniBgView.setSelected(false);
					sendUserText.setSelected(false);
					sendMessageText.setSelected(false);
				}
				startGiftAnimation1(tempNum++,stageinfo.m_nRealStageNumb);
				mHandler.postDelayed(hideGiftAniVeiw1,3000);
			}
		} else if(stageinfo2 == null
				|| (stageinfo2.m_nUserID == stageinfo.m_nUserID && stageinfo2.m_nStageID == stageinfo.m_nStageID)){// 如果准备放第二个或者是重复的礼物 就先放第二个
			mHandler.removeCallbacks(hideGiftAniVeiw2);
			if (Utility.giftMap.get(stageinfo.m_nStageID) != null) {
				stageinfo2 = stageinfo;
				sendUserText2.setText(stageinfo.m_strSndUserName);
				sendMessageText2.setText("送   "+ Utility.giftMap.get(stageinfo.m_nStageID).getStagename()+ "  x" + stageinfo.m_nRealStageNumb);
				ImageLoader.getInstance().displayImage(Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(),gitAniImg2, options);
				if (stageinfo.m_nRealStageNumb >= 10) {
					giftAniBgView2.setSelected(true);
					sendUserText2.setSelected(true);
					sendMessageText2.setSelected(true);
				} else {
					giftAniBgView2.setSelected(false);
					sendUserText2.setSelected(false);
					sendMessageText2.setSelected(false);
				}
				startGiftAnimation2(tempNum2++,stageinfo.m_nRealStageNumb);
				mHandler.postDelayed(hideGiftAniVeiw2,3000);
			}
		}
	}

	private void doUserCarInfo() {
		if (Utility.user != null) {
			new GoUserCar().execute(String.valueOf(Utility.user.getUserid()));
		}
	}
	
	public void createCustomDialog(){

	}
	
	/**
	 * Profile dialog for the streamer in view: the main public container if it is visible,
	 * otherwise the private container. A container never bound gives user id 0, which still passes
	 * the -1 check. The star index is the partner host level minus 1, kept within 0 to 5, so level
	 * 4 gives 3, level 1 gives 0 and level 9 gives 5. The follow checkbox adds (mode 1) or removes
	 * (mode 0) the room; without login it stays unchecked.
	 */
	public void showheadDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.head_dialog_view, null);
		ivHeadDialogimg = (ImageView) view
				.findViewById(R.id.head_dialog_image);
		ivHeadDialogFinish = (LinearLayout) view
				.findViewById(R.id.head_dialog_finish_ll);
		ivHeadDialogStar = (ImageView) view.findViewById(R.id.head_dialog_star);
		tvHeadDialogName = (TextView) view.findViewById(R.id.head_dialog_name);
		tvHeadDialogId = (TextView) view.findViewById(R.id.head_dialog_id);
		tvHeadDialogAttention = (TextView) view
				.findViewById(R.id.head_dialog_attention_num);
		tvHeadDialogFensi = (TextView) view
				.findViewById(R.id.head_dialog_fensi_num);
		tvHeadDialogJubao = (TextView) view
				.findViewById(R.id.head_dialog_jubao);

		checkAttention = (CheckBox) view
				.findViewById(R.id.head_dialog_attention_check);
		btnHomepage = (Button) view.findViewById(R.id.head_dialog_homepage_btn);
		btnGift = (Button) view.findViewById(R.id.head_dialog_gift_btn);
		btnTa = (Button) view.findViewById(R.id.head_dialog_ta_btn);
		
		ImageLoader.getInstance().displayImage(_room.getImage(),
				 ivHeadDialogimg);
		final int userId;

		RelativeLayout bigViewContainer = GetBigMikeViewContainer();
	
		if (bigViewContainer.getVisibility() == View.VISIBLE) {
			userId = getMikeUseridfromContainer(bigViewContainer);
		} else {
			userId = getMikeUseridfromContainer(mike_private_container);
		}

		if (userId != -1) {
			final UserInfoEx userinfo = SocketsServer.getInstance().getUserInfoByid(userId);
			// 显示等级图片
			int level = RoomUtils.getParterHostLevel(userinfo.m_nUserInfo.m_nUserFlag);
			if (level - 1 > 0) {
				level = level - 1;
			} else {
				level = 0;
			}
			ivHeadDialogStar.setImageResource(Constants.STAR_URLS_PARTER[level > 5 ? 5: level]);// 显示等级
			// 显示名字
			tvHeadDialogName.setText(userinfo.m_nUserInfo.m_strUserName);
			// 显示id
			tvHeadDialogId.setText(userinfo.m_nUserInfo.m_nUserId + "");
			
			tvHeadDialogJubao.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					makeCustomToast("感谢您的举报，我们会尽快处理", 1000);
					headDialog.cancel();
				}
			});
			
			ivHeadDialogFinish.setOnClickListener(new View.OnClickListener() {//点击叉销毁对话框

				@Override
				public void onClick(View arg0) {
					headDialog.cancel();
				}
			});

			if (isAttention) {
				checkAttention.setChecked(true);
			} else {
				checkAttention.setChecked(false);
			}
			checkAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utility.IS_LOGIN) {
						if (!isAttention) {
							ApiClient.getInstance().addAttention30(new ApiHandler() {
										@Override
										public void onSuccess(String response) {
											ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
											if (msg.getReturnCode() == 0) {
												BroadcastUtils.sendBroadcast(instance, "com.telvivex.refrushattention");
												checkAttention.setChecked(true);
												isAttention = true;
												Utility.attList.add(_room);
												roomHeartImg.setSelected(true);
												roomHeartText.setText("取消关注");
												Utility.showToast(instance,"新增关注成功!");
											} else {
												Utility.showToast(instance,"关注失败");
											}
										}
									}, String.valueOf(Utility.user.getUserid()),
									childpid, _roomId, 1);
						} else {
							ApiClient.getInstance().delAttention30(new ApiHandler() {
										@Override
										public void onSuccess(String response) {
											ReturnMessage msg = ApiData
													.getInstance()
													.doGetReturnMessage(
															response);
											if (msg.getReturnCode() == 0) {
												BroadcastUtils.sendBroadcast(
														instance,
														"com.telvivex.refrushattention");
												checkAttention.setChecked(false);
												isAttention = false;
												Utility.attList.remove(_room);
												roomHeartImg.setSelected(false);
												roomHeartText.setText("+关注");
												Utility.showToast(instance,
														"取消关注成功!");
											}
										}
									}, String.valueOf(Utility.user.getUserid()),
									childpid, _roomId, 0);
						}
					}else{
						showLoginAlert();
						checkAttention.setChecked(false);
					}
				}
			});
			
			btnHomepage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utility.IS_LOGIN) {
						headDialog.dismiss();
						if (isXiaoZhan && userId > 0) {
							Utility.showProgressDialog(instance, "加载中...","加载中...");
							goToUserDetailActivity(String.valueOf(userId));
						}
					} else {
						showLoginAlert();
					}
				}
			});

			btnGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					headDialog.dismiss();
					giftToUserid = userId;				
					popGiftPagerView();
				}
			});
			
			btnTa.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					headDialog.dismiss();
					onUserListButtonPressed3(userinfo);
				}
			});
			
			headDialog = new Dialog(this, R.style.head_custom_dialog);
			headDialog.setContentView(view);
			headDialog.show();
		}
		
		
	}
	

	public void doShareAction() {
		

	}


	/**
	 * The eight ratio helpers scale between the main view (screen width by width*5/8) and a small
	 * view (mikeContainerWidth by mikeContainerHeight). Each one tests whether the view currently
	 * has the full screen width. On a 720 px screen a growing small view ends at 720/360 = 2 and
	 * 450/300 = 1.5. A shrinking main view ends at 360/720 = 0.5 and 300/450 ≈ 0.67, and the
	 * remaining cases return 1.
	 */
	private float ToBigViewRatioBeginX(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? (float) mikeContainerWidth/ Utility.screenWidth : 1;
	}

	private float ToBigViewRatioBeginY(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? (float) mikeContainerHeight/ (Utility.screenWidth * __height / __width) : 1;
	}

	private float ToSmallViewRatioBeginX(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? 1 : (float) Utility.screenWidth/ mikeContainerWidth;
	}

	private float ToSmallViewRatioBeginY(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? 1 : (float) (Utility.screenWidth * __height / __width)/ mikeContainerHeight;
	}

	private float ToBigViewRatioEndX(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? 1 : (float) Utility.screenWidth/ mikeContainerWidth;
	}

	private float ToBigViewRatioEndY(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? 1 : (float) (Utility.screenWidth * __height / __width)/ mikeContainerHeight;
	}

	private float ToSmallViewRatioEndX(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? (float) mikeContainerWidth/ Utility.screenWidth : 1;
	}

	private float ToSmallViewRatioEndY(View container) {
		return (float)container.getWidth() == Utility.screenWidth ? (float) mikeContainerHeight/ (Utility.screenWidth * __height / __width) : 1;
	}


	/**
	 * Blocks a swap, with a toast, when the view is away from the origin and the registered
	 * changeable mike is private (index above 2). The test uses changeableMikeInfo, not the
	 * touched view's own mike.
	 */
	private boolean isViewPriavateMike(float viewX, float viewY) {
		if (changeableMikeInfo != null) {
			if (viewX > 0 && viewY > 0&& changeableMikeInfo.getMikeUserInfo().getM_nMikeIndex() > 2) {
				Toast.makeText(getApplicationContext(), "当前视频是私麦视频，不可切换到大视频！", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}


	/**
	 * Wraps the container's video view and label with the first public mike record whose index
	 * matches the container. For the private container, the first record in the public list with
	 * an index above 2 is used. Returns null when nothing matches.
	 */
	private ChangeableMikeInfo getControllerMikefromView(RelativeLayout container) {
		if (container == playLayout) {
			for (MikeUserInfo mu : SocketsServer.getInstance().m_arrMikeUserInfo) {
				if (mu.getM_nMikeIndex() == 0) {
					ChangeableMikeInfo cmi = new ChangeableMikeInfo(play_layout_mike, mu, play_layout_mikeuser);
					return cmi;
				}
			}

		} else if (container == mike1container) {
			for (MikeUserInfo mu : SocketsServer.getInstance().m_arrMikeUserInfo) {
				if (mu.getM_nMikeIndex() == 1) {
					ChangeableMikeInfo cmi = new ChangeableMikeInfo(mike1, mu, mike1user);
					return cmi;
				}
			}
		} else if (container == mike2container) {
			for (MikeUserInfo mu : SocketsServer.getInstance().m_arrMikeUserInfo) {
				if (mu.getM_nMikeIndex() == 2) {
					ChangeableMikeInfo cmi = new ChangeableMikeInfo(mike2, mu, mike2user);
					return cmi;
				}
			}
		} else if (container == mike_private_container) {
			for (MikeUserInfo mu : SocketsServer.getInstance().m_arrMikeUserInfo) {
				if (mu.getM_nMikeIndex() > 2) {
					ChangeableMikeInfo cmi = new ChangeableMikeInfo(mike_private, mu, mike_private_user);
					return cmi;
				}
			}
		}
		return null;
	}


	/**
	 * Only a view away from (0,0) can be swapped, because the view at the origin is the main one.
	 * Nothing is swappable until a changeable mike has been registered.
	 */
	private boolean isViewRemovable(View v) {
		if (v.getX() == 0 && v.getY() == 0) {
			return false;
		}
		if (changeableMikeInfo == null) {
			return false;
		}
		return true;
	}


	/**
	 * The main view is whichever public container sits at the origin, tested in the order play,
	 * mike1, mike2. Returns null when none does.
	 */
	private RelativeLayout GetBigMikeViewContainer() {// 判断是哪个视频在大视频里
		if (playLayout.getX() == 0 && playLayout.getY() == 0) {
			return playLayout;
		} else if (mike1container.getX() == 0&& mike1container.getY() == 0) {
			return mike1container;
		} else if (mike2container.getX() == 0 && mike2container.getY() == 0) {
			return mike2container;
		}
		return null;
	}

	/**
	 * Name label for a public container; any other view, including the private container, gets
	 * null.
	 */
	private TextView GetMagicTextView(View container) {
		if (container == playLayout) {
			return play_layout_mikeuser;
		} else if (container == mike1container) {
			return mike1user;
		} else if (container == mike2container) {
			return mike2user;
		}
		return null;
	}
	
	
	/**
	 * Turns face tokens into image tags. A token is ":/", a letter from A to E and two digits. The
	 * digits are renumbered (9 or less minus 1, 20 or more plus 1, 10 to 19 unchanged) and emitted
	 * as <img src='n'/>. Text pieces from split go between tokens, and the length check covers
	 * split dropping trailing empty pieces. Example: "hi:/A05yo:/B23" becomes "hi<img
	 * src='4'/>yo<img src='24'/>".
	 */
	private String getFaceImg(String text){
		StringBuffer sb = new StringBuffer();
		Pattern p = Pattern.compile(":/[A-E]\\d\\d");
		String[] ss = p.split(text);	
		Matcher m = p.matcher(text);	
		int i = 0;	
		sb.append(ss[i]);	
		while(m.find()){	
			i++;	
			String faceId = m.group().substring(3);
			int tempId = Integer.parseInt(faceId);
			if(tempId<=9){
				tempId--;
			}else if(tempId>=20){
				tempId++; 
			}
			sb.append("<img src='").append(tempId).append("'/>");
			if(i<ss.length){
				sb.append(ss[i]);	
			}		
		}
		return sb.toString();
		
	}
	
	
	/**
	 * Sets up the egg popup. The egg timer first fires after 300000 ms and then every 1200000 ms.
	 * Tapping the picture opens the egg fragment. The close button cancels the timer for the rest
	 * of the visit and sends code 112, which asks the socket for the user's box count.
	 */
	private void doWithEgg(){
		roomEggLay = (FrameLayout)findViewById(R.id.room_egg_frame);
		
		roomEggFragment = new RoomEggFragment(_room.getParterid());
		eggPopLay = (RelativeLayout)findViewById(R.id.room_egg_pop);
		eggPopImg = (ImageView)findViewById(R.id.room_egg_pop_img);
		eggPopClose = (ImageView)findViewById(R.id.room_egg_pop_close);
		
		eggPopImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popEggView();
				eggPopLay.setVisibility(View.INVISIBLE);
			}
		});
		eggPopClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eggPopLay.setVisibility(View.INVISIBLE);
				egg_Timer.cancel();
				Message msg = new Message();
				Bundle b =new Bundle();
				b.putInt("code", 112);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
		});
		egg_Timer = new Timer();
		egg_Timer.schedule(new EggTask(), 300000,1200000);
		
	}
	/**
	 * Shows the egg fragment with the current balance.
	 */
	public void popEggView(){
		roomEggFragment.setAmountText(Utility.amount+"");
		roomEggLay.setVisibility(View.VISIBLE);
		replaceFrag(0);
	}
	public void hideEggFragment(){
		replaceFrag(-1);
	}
	public void hideFragment(){
		replaceFrag(-1);
	}
	/**
	 * While the gift pager's exit animation runs, isInAni is set, and hideGiftFragment uses it to
	 * ignore repeated closes. At the end the pager is hidden and the chat is shown again.
	 */
	private void doWithAni(){
		giftOutAni = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_out_to_bottom);
		giftOutAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isInAni = true;
				button_container.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isInAni = false;
				pagerGiftLay.setVisibility(View.GONE);
				chartView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Flies the current text from the right edge until it is fully off the left. Duration is 10000
	 * ms per two screen widths of travel, rounded down. On a 720 px screen, text 2000 px wide
	 * gives (720 + 2000) / 720 = 3, then 3 / 2 = 1, so 10 s, and 3000 px gives 5 / 2 = 2, so 20 s.
	 * Short text counts as one screen width, so the minimum is 10 s.
	 */
	private void showFlipMessage(){
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		int totalWidth  = flyText.getMeasuredWidth();
		totalWidth = Math.max(totalWidth, Utility.screenWidth);
		int _time = (Utility.screenWidth+ totalWidth )/( Utility.screenWidth);
		_time = (_time/2)*10000;
		TranslateAnimation anim = new TranslateAnimation(Utility.screenWidth,-totalWidth,0, 0);
		anim.setDuration(_time);
		flyView.setVisibility(View.VISIBLE);
		flyText.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			
			}
			
			public void onAnimationRepeat(Animation animation) {
			
			}
			
			public void onAnimationEnd(Animation animation) {
				flyView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Builds the chat target popup and the chat kind popup. Kinds 2 and 3 are only offered when
	 * the room's partner id is above 0 and not 51. Picking a person stores the item's action id as
	 * chartToUserid, and id 0 also resets the kind to public. Picking a kind goes through
	 * refreshChartKindView, which may refuse, so the label only changes when chartKind really
	 * became that kind.
	 */
	private void doWithTalkUserAndKind(){
		
		talkToUser = new QuickAction(this, 1);
		chartPersonLay = (RelativeLayout)findViewById(R.id.chart_person_lay);
		chartPersonView = (TextView)findViewById(R.id.chart_person_text);
		chartPersonList = new ArrayList<UserInfoEx>(); 
		chartPersonLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (__hasKeyBord) {
					if (getCurrentFocus() != null) {
						InputMethodManager im = (InputMethodManager) instance
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(getCurrentFocus()
								.getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					_chartPersonLayClick = true;
				} else {
					_chartPersonLayClick = false;
					talkToUser.addUserList(chartPersonList,true);
					talkToUser.show(chartPersonLay);
					talkToUser.setAnimStyle(4);
				}
			}

		});
		talkToUser
		.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {
				if (actionId == 0) {// 表示公开视频对话
					chartKind = 0;
				}
				chartToUserid = actionId;
				chartPersonView.setText(source.getActionItem(
						pos).getTitle());
			}

		});
		
		chartKindPop = new QuickAction(this, 1);
		ActionItem item =  null;
		item = new ActionItem(0, "公聊", null);
		chartKindPop.addActionItem(item);
		item = new ActionItem(1, "悄悄", null);
		chartKindPop.addActionItem(item);
		
		if(_room.getParterid()>0 &&_room.getParterid()!=51){
			item = new ActionItem(2, "飞屏", null);
			chartKindPop.addActionItem(item);
			item = new ActionItem(3, "喇叭", null);
			chartKindPop.addActionItem(item);
		}
		chartKindLay = (RelativeLayout)findViewById(R.id.chart_kind_lay);
		chartKindView= (TextView)findViewById(R.id.chart_person_text2);
		chartKindLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (__hasKeyBord) {
					if (getCurrentFocus() != null) {
						InputMethodManager im = (InputMethodManager) instance
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(getCurrentFocus()
								.getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					_chartLayClick = true;
				} else {
					_chartLayClick = false;
					chartKindPop.show(v);
					chartKindPop.setAnimStyle(4);
				}
			}

		});
		chartKindPop
		.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {
				refreshChartKindView(actionId, SocketsServer.getInstance().getUserInfoByid(chartToUserid));
				if (chartKind == actionId) {
					chartKindView.setText(source.getActionItem(pos).getTitle());
				}
			}

		});
		
	}
	
	/**
	 * Applies a chat kind. 0 is public, to the given user or to everyone. 1 needs a real target
	 * and a VIP level; if either fails, kind and target stay unchanged and a toast is shown. 2 and
	 * 3 only set the kind and label, and any other value does nothing.
	 */
	private void refreshChartKindView(int _chatKind ,UserInfoEx info){
		   if(_chatKind == 0){
			   chartKind = 0;
			   if(info ==null){
				   chartToUserid = 0;
				   inputChat.setChartToUserNameHint("",chartKind);
			   }else{
				   chartToUserid = info.m_nUserInfo.m_nUserId;
				   inputChat.setChartToUserNameHint(info.m_nUserInfo.m_strUserName,chartKind);
			   }
			   return;
		   }else if(_chatKind == 1){
			   if(info == null || info.m_nUserInfo.m_nUserId == 0){
				   Utility.showToast(instance, "不能对所有人说悄悄话!");
			   }else if(RoomUtils.getVipLevelByFlag(Utility.user.getFlag())==-1){
				   Utility.showToast(instance, "特权用户才能使用悄悄话!");
			   }else{
				   chartKind = 1;
				   chartToUserid = info.m_nUserInfo.m_nUserId;
				   inputChat.setChartToUserNameHint(info.m_nUserInfo.m_strUserName,chartKind);
			   }
			   return;
		   }else if(_chatKind == 2){
			   chartKind = 2;
			   chartKindView.setText("飞屏");
			   return;
		   }else if(_chatKind == 3){
			   chartKind = 3;
			   chartKindView.setText("喇叭");
			   return;
		   }
		   return;
	}
	
	public void changeChatType(int chartKind){
		this.chartKind = chartKind;
	}
	/**
	 * Sends typed chat and requires login. A target that is the user's own id, absent (id 0) or
	 * hidden from this viewer ends the send, sometimes with a toast. Text that is empty, or blank
	 * after HtmlEncode, is dropped. Kinds 0 and 1 echo the line locally and send on a new thread
	 * with send kind 1 (public) or 2 (whisper, with the text prefixed by the target's name). Kind
	 * 2 sends a horn of type 12, and kind 3 one of type 3.
	 */
	private void onSendMessageAction(String message) {
		
		if (Utility.IS_LOGIN == false) {
			showLoginAlert();
			return;
		}

		if (chartToUserid != 0) {
			SocketsServer socketThread = SocketsServer.getInstance();
			UserInfoEx infoEx = socketThread.getUserInfoByid(chartToUserid);
			if(infoEx.m_nUserInfo.m_nUserId == Utility.user.getUserid()){
				return;
			}
			if (infoEx.m_nUserInfo.m_nUserId == 0
					|| (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1
							&& !UserHasAuth
									.canSeeHideman(
											infoEx.m_nUserInfo.m_nUserFlag,
											Utility.user.getRoomExFlag(),
											Utility.user.getRoomFlag(),
											Utility.user.getmUserid()))) {
				if (infoEx.m_nUserInfo.m_nUserId == 0) {
					Utility.showToast(instance, "用户不在当前房间!");
				}
				return;
			}
		}
		if (message == null || message.equals("")) {
			return;
		}
		String _text = Utility.HtmlEncode(message);
		if (_text == null || _text.trim().equals("")) {
			return;
		}

		if (chartKind == 0 ||chartKind == 1) {
			
			int chart_send_kind = 1; 
			if (chartKind == 1) {// 表示私聊
				chart_send_kind = 2;
			}
			
			if(chartKind == 1){
            	 if(chartToUserid == 0){
            		 Utility.showToast(instance, "不能对所有人说悄悄话!");
            		 return;
            	 }
            	 if(RoomUtils.getVipLevelByFlag(Utility.user.getFlag())==-1){
            		 Utility.showToast(instance, "特权用户才能使用悄悄话!");
            		 return;
            	 }
            	 String htm1 = getPersonSelfHtml();
            	 htm1 += " 对 ";
            	 htm1 += getPersonHtmlById(chartToUserid) + " 悄悄的说： ";
            	 
            	 String privateMess = "javascript:appendItem2('" + htm1 + "',"
 						+ "'" + _text + "')";
 				publicWebViewLoadMess(privateMess);
             }else{
            	 
            	 if (chartToUserid == 0) {
         			String htm1 = getPersonSelfHtml() + "说： ";
         			publicWebViewLoadMess("javascript:appendItem2('" + htm1 + "',"
         					+ "'" + _text + "')");
         		} else {
         			String htm1 = getPersonSelfHtml() + " 对 "
         					+ getPersonHtmlById(chartToUserid) + " 说：";
         			publicWebViewLoadMess("javascript:appendItem2('" + htm1 + "',"
         					+ "'" + _text + "')");
         		}
            	 
             }
             
			if (2 == chart_send_kind) {// 表示私聊
				String temp_htm1 = "您 对： "
						+ socketThread.getUserInfoByid(chartToUserid).m_nUserInfo.m_strUserName
						+ " 悄悄地说： ";
				String htm1 = temp_htm1 + _text;
				_text = htm1;
			}

			final String s = _text;
			final int chartSendKind = chart_send_kind;

			// The socket write runs off the main thread; the text and send kind are captured as
			// finals.
			Thread thread = new Thread() {
				@Override
				public void run() {
					socketThread.SendChatMsg(Utility.user.getUserid(), chartToUserid,
							s, "", 0, 0, 0, 0, chartSendKind);
				}
			};
			thread.start();
			refreshTextEditView();
		} else if (chartKind == 2) {// 飞屏
			socketThread.sendHornMsg(_text, 12);
			refreshTextEditView();
		} else if (chartKind == 3) {// 喇叭
			socketThread.sendHornMsg(_text, 3);
			refreshTextEditView();
		}
	}

	
	private void refreshTextEditView() {
		iflyShow = true;
	}
	/**
	 * Opens speech recognition with every mike muted. A result, an error, a cancel or a dismiss
	 * each restore audio according to isStop_audio, and so does a failure to open. The sample rate
	 * parameter is set to 16000.
	 */
	public void showIatDialog() {
		try{
			stopAllAudio();
			if(iatDialog==null){
				iatDialog = new RecognizerDialog(this);
			}
			iatDialog.setParameter("cloud_grammar", null);
			iatDialog.setParameter("domain", "iat");
			if ("rate16k".equals("rate8k"))
				iatDialog
						.setParameter("sample_rate", "8000");
			else
				iatDialog.setParameter("sample_rate",
						"16000");
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (isStop_audio == 1) {
						stopAllAudio();
					} else {
						startAllAudio();
					}
				}

			});
			iatDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							if (isStop_audio == 1) {
								stopAllAudio();
							} else {
								startAllAudio();
							}
						}
					});
			iatDialog.show();
			Utility.showToast(instance, "请开始说话!");
		}catch(Exception e){
			Log.e("showIatDialog", "语音模块启动失败!");
			if (isStop_audio == 1) {
				stopAllAudio();
			} else {
				startAllAudio();
			}
		}
		
	}
	/**
	 * Lays out the video area from the screen width. On a 720 px screen, the main view is 720 by
	 * 450 and the private view 720 by 540. The small mikes are 360 by 300 at (0, 450) and (360,
	 * 450), and the private container sits at y = 300 - |540 - 450| = 210.
	 */
	private void doWithPlayControl(){
		 attentLayout = (LinearLayout) findViewById(R.id.attent_layout);
		    attentLayout.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            if (Utility.IS_LOGIN == false) {
		                showLoginAlert();
		            } else {
		                doAttentionAction(_roomId, childpid);
		            }
		        }
		    });
		    roomHeartImg = (ImageView) findViewById(R.id.attent_heart);

			roomHeartText = (TextView) findViewById(R.id.attent_heart_text);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		viewPager_progress = (ProgressBar) findViewById(R.id.viewPager_progress);
		videolay = (RelativeLayout) findViewById(R.id.videolay);

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Utility.screenWidth, Utility.screenHeight);
        videolay.setLayoutParams(params);
        
        playLayoutHeight = Utility.screenWidth*__height/__width;
        playLayoutHeight_private = Utility.screenWidth*3 / 4;
        mikeContainerHeight = (int)(Utility.screenWidth*5.0f/12);
        mikeContainerWidth = Utility.screenWidth/2;
        
        playLayout = (MyVideoContainerLayout)findViewById(R.id.play_layout);
		mike1container = (MyVideoContainerLayout)findViewById(R.id.mike1container);
		mike2container = (MyVideoContainerLayout)findViewById(R.id.mike2container);
		mike_private_container = (MyVideoContainerLayout)findViewById(R.id.mike_private_container);
		relative_simai = (RelativeLayout)findViewById(R.id.relative_simai);
		quit_simai_btn = (TextView)findViewById(R.id.quit_simai_btn);
		simaiInitListener();
		
		playLayout.getLayoutParams().height = playLayoutHeight;
        mike1container.getLayoutParams().width = mikeContainerWidth;
        mike2container.getLayoutParams().width = mikeContainerWidth;
        mike1container.getLayoutParams().height = mikeContainerHeight;
        mike2container.getLayoutParams().height = mikeContainerHeight;
        mike_private_container.getLayoutParams().width = Utility.screenWidth;
        mike_private_container.getLayoutParams().height = playLayoutHeight_private;
        
        mike1container.setX(0);
        mike1container.setY(playLayoutHeight);
        mike2container.setX(mikeContainerWidth);
        mike2container.setY(playLayoutHeight);
        mike_private_container.setX(0);
        mike_private_container.setY(mikeContainerHeight -  Math.abs(playLayoutHeight_private - playLayoutHeight));
        
        mike1 = (MyVideoRelativeView)findViewById(R.id.mike1);
        mike2 = (MyVideoRelativeView)findViewById(R.id.mike2);
        
		play_layout_mike = (MyVideoRelativeView)findViewById(R.id.play_layout_mike);
		mike_private = (MyVideoRelativeView)findViewById(R.id.mike_private);
        play_layout_mike.setHorizonCut(false);
        playLayout.requestLayout();
        mike_private.setHorizonCut(false);
		mike_private_container.requestLayout();
		
		play_layout_mikeuser= (TextView)findViewById(R.id.play_layout_mikeuser);
		mike1user = (TextView)findViewById(R.id.mike1user);
		mike2user = (TextView)findViewById(R.id.mike2user);
		mike_private_user= (TextView)findViewById(R.id.mike_private_user);
		
		_room.getIsonline();

		playControl = (RelativeLayout)findViewById(R.id.play_action_lay);
		playControl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager im = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		
		giftAniImg = (ImageView)findViewById(R.id.gift_effrct_img);
		// Heart effect: scales giftAniImg from 1 to 1.5 around its centre for 1 s, plays twice
		// (one repeat), and hides the image at the end.
		heartAni = new ScaleAnimation(1,1.5f,1,1.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		heartAni.setRepeatCount(1);
		heartAni.setDuration(1000);
		heartAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				giftAniImg.setVisibility(View.GONE);
			}
		});
	}
	private void simaiInitListener(){
		quit_simai_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(is_quit_simai){
						is_quit_simai = false;
						quit_simai_btn.setText(R.string.quit_simai_btn);
					}else{
						is_quit_simai = true;
						closeSimai();
					}
				}
			});
	}
	/**
	 * Leaves the private mike. It hides the overlay and the container, closes the private module,
	 * moves on to the next stream and broadcasts close_simai.
	 */
	public void closeSimai(){
		
		relative_simai.setVisibility(View.INVISIBLE);
		closePrivateAvmodule();
		mike_private_container.setVisibility(View.INVISIBLE);
		showNextVedio();
		Intent intent = new Intent();
		intent.setAction("close_simai");
		sendBroadcast(intent);
	}
	
	
	/**
	 * Wires the sound and video toggles. Each one flips isStop_audio or isStop_video and swaps the
	 * icon; the video toggle only affects the stream of __userId.
	 */
	private void doWithPersonCard() {
		mediaControlLay=(LinearLayout)findViewById(R.id.media_control_lay);
		/**
		 * 声音按钮的点击事件
		 */
		ImageButton stopBtn=(ImageButton)findViewById(R.id.stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton btn=(ImageButton)v;
				if(isStop_audio==0){
					stopAllAudio();
					btn.setImageResource(R.drawable.gg_audio_status_off);
					isStop_audio=1;
				}
				else{
					startAllAudio();
					btn.setImageResource(R.drawable.gg_audio_status_on);
					isStop_audio=0;
				}
			}
		});
		
		/**
		 * 视频按钮的点击事件
		 */
		ImageButton stopVideoBtn=(ImageButton)findViewById(R.id.stop_video_btn);
		stopVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton btn=(ImageButton)v;
				if(isStop_video==0){
					stopVideo();
					btn.setImageResource(R.drawable.gg_video_status_off);
					isStop_video=1;
				}
				else{
					startVideo();
					btn.setImageResource(R.drawable.gg_video_status_on);
					isStop_video=0;
				}
			}
		});
		


		nameCardLay=(RelativeLayout)findViewById(R.id.room_card_lay);
		nameCardLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isXiaoZhan) {
					return;
				}
			}
		});
		
		/**
		 * 房间里相关信息的绑定
		 */
		managerNameView=(TextView)findViewById(R.id.room_manager_name);
		hostImg=(ImageView)findViewById(R.id.host_img);
		hostRichImg=(ImageView)findViewById(R.id.rich_img);
		managerNotice=(TextView)findViewById(R.id.room_notice);
		if(!isXiaoZhan){
			managerNotice.setText(_room.getRoomname()+"("+_room.getRoomid()+")");
		}
	}

	/**
	 * The share button cycles through streams in rooms where isXiaoZhan is true. setHostCardInfo
	 * gives it the icon of the current mike number.
	 */
	private void sharePopViewAction() {
		shareBtn=(ImageButton)findViewById(R.id.share_btn);

		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(isXiaoZhan){
					showNextVedio();
				}
			}
		});
	}

	/**
	 * 小战展示下一个视频
	 */
	private void showNextVedio(){
		// Public mikes occupy indices 0..2. While the shown mike is below 2, the next occupied
		// public slot after it is searched; when none is found, or a private mike is current,
		// cycling moves on through the private list.
		if(__maiIndex+1<3){
			for(int i =__maiIndex+1;i<3;i++){
				MikeUserInfo mikeUserInfo=SocketsServer.getInstance().m_arrMikeUserInfo.get(i);
				if(mikeUserInfo!=null&&mikeUserInfo.getM_nUserId()>0){
					showPublicMikeVedio(mikeUserInfo);
					return;
				}
			}
		}
		{
			// Leaving a public mike starts the private cycle at its first entry; otherwise the
			// private cursor advances by one, e.g. from private 0 to private 1.
			if(__maiIndex<=2){
				__maiIndex_private=0;
			}
			else{
				__maiIndex_private+=1;
			}
			if(__maiIndex_private<SocketsServer.getInstance().m_arrMikeUserInfo_private.size()){
				MikeUserInfo rMike=new ArrayList<MikeUserInfo>(SocketsServer.getInstance().m_arrMikeUserInfo_private.values()).get(__maiIndex_private);
				if(rMike!=null&&rMike.getM_nUserId()>0){
					showPrivateMikeVedio(rMike);
					return;
				}
			}
		}
		// Fallback: start again at the first occupied public mike. If mikes 0 to 2 are all empty,
		// rooms with isXiaoZhan false get a toast and other rooms show the no-show background.
		// Example cycle with public mikes 0 and 2 and two private mikes: 0, 2, private 0, private
		// 1, then back to 0.
		for(int i =0;i<3;i++){
			__maiIndex_private=0;
			MikeUserInfo mikeUserInfo=SocketsServer.getInstance().m_arrMikeUserInfo.get(i);
			if(mikeUserInfo.getM_nUserId()>0){
				showPublicMikeVedio(mikeUserInfo);
				break;
			}
			if(i==2){
				if(!isXiaoZhan){
					Utility.showToast(instance, "没有可以切换的视频");
				}
				else{
					playLayout.setBackgroundResource(R.drawable.noshow_default);
					__hasVedio=0;
				}
			}
		}
	}

	/**
	 * Makes a public mike current. With no running module, every public mike is added again
	 * through changeVedio, with this one flagged as current. Otherwise its audio and video are
	 * switched on, the rate check restarts and the host card updates.
	 */
	private void showPublicMikeVedio(MikeUserInfo mikeUserInfo){
		__userId=mikeUserInfo.getM_nUserId();
		__roomId = mikeUserInfo.getM_nRoomId();
		__maiIndex=mikeUserInfo.getM_nMikeIndex();
		if(aVModule==null){
			for(int i=0;i<SocketsServer.getInstance().m_arrMikeUserInfo.size();i++){
				if(i==__maiIndex){
					changeVedio(mikeUserInfo,true);
				}
				else{
					changeVedio(SocketsServer.getInstance().m_arrMikeUserInfo.get(i),false);
				}
			}
		}
		else{
			aVModule.SetAudioStatus(__userId, 1);
			StartPublicSingleVideo(__userId);
			doWithNetRate();
			setHostCardInfo(__userId,__maiIndex);
		}
	}

	//------------------- 私麦区域 ----------------
	public void showPrivateMikeVedio(final MikeUserInfo mikeUserInfo) {
		// Switches the main area to one private mike. All modules are closed first, so only this
		// stream remains, and the public containers are hidden. Init runs on a worker thread, then
		// the output is inserted on the main thread at screen width by 3/4 of the screen width.
		__userId=mikeUserInfo.getM_nUserId();
		__roomId = mikeUserInfo.getM_nRoomId();
		__maiIndex=mikeUserInfo.getM_nMikeIndex();
		MyLog.i("RoomBaseActivity", String.format("showPrivateMikeVedio====ip=%s,port=%d", __ip,__port));
		closeAllAvmodule();
		if(aVModule_private==null){
			aVModule_private=new AVModule(instance);
		}
		__hasVedio=1;
		playLayout.setVisibility(View.INVISIBLE);
		mike1container.setVisibility(View.INVISIBLE);
		mike2container.setVisibility(View.INVISIBLE);
		mike_private_container.setVisibility(View.VISIBLE);
		Thread thread=new Thread(){
			@Override
			public void run() {
				try{
					//初始化SDK参数,不可在主线程循环中调用	
					aVModule_private.Init(__ip, __port, __roomId, socketThread.getM_nUserId(), 2000, 
							roomAVSetting.m_btVideoType,roomAVSetting.m_nVideoWide,roomAVSetting.m_nVideoHeight,roomAVSetting.m_btVideoframe,roomAVSetting.m_btVideoQuality,
							1,roomAVSetting.m_btAudioType,roomAVSetting.m_nAudioSample,roomAVSetting.m_btAudioChannels,roomAVSetting.m_nAudioBitRate,16, 1);
					MyLog.e("RoomBaseActivity", 
							String.format("私麦__ip=%s,__port=%d,__roomId=%d,id\t =%d,__lastroomId = %d", __ip,__port,__roomId,socketThread.getM_nUserId(),__roomId));
					MyLog.e("RoomBaseActivity", 
							__ip+","+__port+","+__roomId+","+socketThread.getM_nUserId()+","+"2000"+","+ 
							roomAVSetting.m_btVideoType+","+roomAVSetting.m_nVideoWide+","+roomAVSetting.m_nVideoHeight+","+roomAVSetting.m_btVideoframe+","+roomAVSetting.m_btVideoQuality+","+
							"1"+","+roomAVSetting.m_btAudioType+","+roomAVSetting.m_nAudioSample+","+roomAVSetting.m_btAudioChannels+","+roomAVSetting.m_nAudioBitRate+",16"+","+"1");
					setAvmoduleDefaulePic(aVModule_private,R.drawable.ic_launcher,roomAVSetting.m_nVideoWide,roomAVSetting.m_nVideoHeight);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(aVModule_private!=null)
							{
								SetMikeUserNameandUserId(__userId, mike_private_user, mikeUserInfo.m_nMikeIndex, null);
								aVModule_private.InsertOutput(__userId, mike_private, new ViewGroup.LayoutParams(Utility.screenWidth,(Utility.screenWidth*3)/4));
							}
						}
					});
				}
				catch(Exception e){
					Log.e("---------aVModule error:",String.valueOf(e.getCause()));  
				}
			}

		};
		thread.start();
	}

	/**
	 * Attaches one public mike's video; empty records are ignored. The first current mike while no
	 * video runs sets up the module on a worker and then inserts its output. Every other case only
	 * inserts output: at once for mike 0, and after index × 2000 ms for others, so mike 2 waits 4
	 * s. For the current mike, the shared ids are updated, the rate check restarts, and the host
	 * card and background change.
	 */
	private void changeVedio(MikeUserInfo mikeUserInfo,boolean isCurrent){
		if(mikeUserInfo==null||mikeUserInfo.getM_nUserId()==0){
			return;
		}
		final int roomId = mikeUserInfo.getM_nRoomId();
		final int userId = mikeUserInfo.getM_nUserId();
		int maiIndex=mikeUserInfo.getM_nMikeIndex();
		MyLog.e("RoomBaseActivity",String.format("公麦roomId=%d,userId =%d,",
				roomId,userId));
		if(aVModule==null){
			aVModule=new AVModule(instance);
			__hasVedio=0;
		}
		if(__canInsertOutput){
			if(__hasVedio==0&&isCurrent)
			{
				__hasVedio=1;
				Thread thread=new Thread(){
					@Override
					public void run() {
						try{
							//初始化SDK参数,不可在主线程循环中调用
							aVModule.Init(__ip, __port, roomId, socketThread.getM_nUserId(), 2000, 
									roomAVSetting.m_btVideoType,roomAVSetting.m_nVideoWide,roomAVSetting.m_nVideoHeight,roomAVSetting.m_btVideoframe,roomAVSetting.m_btVideoQuality,
									1,roomAVSetting.m_btAudioType,roomAVSetting.m_nAudioSample,roomAVSetting.m_btAudioChannels,roomAVSetting.m_nAudioBitRate,16, 1);

							MyLog.e("RoomBaseActivity", String.format("公麦 __ip=%s,__port =%d,roomId = %d,userid=%d"+roomAVSetting.toString(),
									__ip,__port,roomId,socketThread.getM_nUserId()));

							setAvmoduleDefaulePic(aVModule,R.drawable.ic_launcher,roomAVSetting.m_nVideoWide,roomAVSetting.m_nVideoHeight);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(aVModule!=null&&userId>0)
									{
										InSertSinglePublicMaiOutput(mikeUserInfo,false); 
									}
								}
							});
						}
						catch(Exception e){

						}
					}
				};
				thread.start();
			}
			else{
				Thread thread=new Thread(){
					@Override
					public void run() {
						try{
							if(mikeUserInfo.getM_nMikeIndex()==0)
							{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(aVModule!=null&&userId>0)
										{
											InSertSinglePublicMaiOutput(mikeUserInfo,false); 
										}
									}
								});
							}
							else{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(aVModule!=null&&userId>0)
										{
											InSertSinglePublicMaiOutput(mikeUserInfo,false); 
										}
									}
								}, mikeUserInfo.m_nMikeIndex*2000);
							}
						}
						catch(Exception e){
							Log.e("---------aVModule error:",String.valueOf(e.getCause()));
						}
					}
				};
				thread.start();
			}
			if(isCurrent){
				__roomId=roomId;
				__userId=userId;
				__maiIndex=maiIndex;
				doWithNetRate();
				setHostCardInfo(userId,maiIndex);
				playLayout.setBackgroundResource(0);
			}
		}
	}

	/**
	 * Shows a public mike's output in the view for its index and labels that view. With
	 * setprivatemai, the view is registered as changeable for mikes 0 and 1; mike 2 is registered
	 * every time.
	 */
	public void InSertSinglePublicMaiOutput(MikeUserInfo mikeUserInfo,boolean setprivatemai){
		int userId=mikeUserInfo.getM_nUserId();
		if(mikeUserInfo.getM_nMikeIndex()==0){
			playLayout.setVisibility(View.VISIBLE);
			SetMikeUserNameandUserId(userId, play_layout_mikeuser,mikeUserInfo.m_nMikeIndex, play_layout_mike);

			aVModule.InsertOutput(userId, play_layout_mike, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if(setprivatemai){
				setChangeableMikeInfo(new ChangeableMikeInfo(play_layout_mike,mikeUserInfo,play_layout_mikeuser));
			}
		}
		else if(mikeUserInfo.getM_nMikeIndex()==1){
			mike1container.setVisibility(View.VISIBLE);
			SetMikeUserNameandUserId(userId, mike1user,mikeUserInfo.m_nMikeIndex, mike1);

			aVModule.InsertOutput(userId, mike1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if(setprivatemai){
				setChangeableMikeInfo(new ChangeableMikeInfo(mike1,mikeUserInfo,mike1user));
			}
		}
		else if(mikeUserInfo.getM_nMikeIndex()==2){
			mike2container.setVisibility(View.VISIBLE);
			SetMikeUserNameandUserId(userId, mike2user,mikeUserInfo.m_nMikeIndex, mike2);

			aVModule.InsertOutput(userId, mike2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Log.e("InSertSinglePublicMaiOutput", 
					String.format("mike2containerwidth = %d,mike2containerheight = %d,mike2width = %d,mike2height = %d ",
							mike2container.getWidth(),mike2container.getHeight(),mike2.getWidth(),mike2.getHeight()));
			setChangeableMikeInfo(new ChangeableMikeInfo(mike2,mikeUserInfo,mike2user));
		}
	}

	/**
	 * Gives the module a still picture the size of the video, built from the launcher icon.
	 */
	private void  setAvmoduleDefaulePic(AVModule avModule,int drawableid,int m_nVideoWide,int m_nVideoHeight){
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		byte[] bytes= Utility.Bitmap2Bytes2(m_nVideoWide,m_nVideoHeight,bmp);
		avModule.SetBitmap(bytes);
	}

	/**
	 * Labels a mike view "公麦" with the 1-based mike number, or "私麦". It binds the user id to the
	 * view and updates the header name when this user is in the main view; a private mike always
	 * sets the header.
	 */
	private void SetMikeUserNameandUserId(int userId,TextView textView,int mikeNo,RelativeLayout mikeView){
		UserInfoEx userInfoEx=SocketsServer.getInstance().getUserInfoByid(userId);

		if (mikeNo<3) {
			textView.setText("公麦"+(mikeNo+1)+" "+userInfoEx.m_nUserInfo.m_strUserName);	
			textView.setTextColor(Color.WHITE);
		}else {
			textView.setText("私麦 "+userInfoEx.m_nUserInfo.m_strUserName);	
		}
		if (mikeNo<3) {
			SetMikeViewUserId(userId, mikeView);

			RelativeLayout bigVeiwlayout=GetBigMikeViewContainer();
			if (bigVeiwlayout==playLayout&&play_layout_mikeUserid==userId) {
				SettvZhuboName(userInfoEx.m_nUserInfo.m_strUserName);
			}else if (bigVeiwlayout==mike1container&&mike1Userid==userId) {
				SettvZhuboName(userInfoEx.m_nUserInfo.m_strUserName);
			}else if (bigVeiwlayout==mike2container&&mike2Userid==userId) {
				SettvZhuboName(userInfoEx.m_nUserInfo.m_strUserName);
			}

		}else {
			SetMikeViewUserId(userId, mike_private);
			SettvZhuboName(userInfoEx.m_nUserInfo.m_strUserName);
		}

	}

	private void SettvZhuboName(String name)
	{
		tvZhuboName.setText(name);
	}

	/**
	 * Returns -1 only for a view that is not one of the mike containers.
	 */
	private int getMikeUseridfromContainer(View v){
		if(v==playLayout){
			return play_layout_mikeUserid;
		}
		else if(v==mike1container){
			return mike1Userid;
		}
		else if(v==mike2container){
			return mike2Userid;
		}
		else if (v==mike_private_container) {
			return mike_private_userid;
		}
		else{
			return-1;
		}

	}

	private MyVideoRelativeView getMyVideoRelativeViewfromContainer(View v){
		if(v==playLayout){
			return play_layout_mike;
		}
		else if(v==mike1container){
			return mike1;
		}
		else if(v==mike2container){
			return mike2;
		}
		else if (v==mike_private_container) {
			return mike_private;
		}
		else{
			return null;
		}

	}
	private void SetMikeViewUserId(int userId,RelativeLayout mikeView){
		if(mikeView==play_layout_mike){
			play_layout_mikeUserid=userId;
		}
		else if(mikeView==mike1){
			mike1Userid=userId;
		}
		else if(mikeView==mike2){
			mike2Userid=userId;
		}
		else if (mikeView==mike_private) {
			mike_private_userid=userId;
		}
	}


	/**
	 * Closes the stream of the registered changeable mike according to its index: 0 to 2 public,
	 * above 2 private. changeableMikeInfo must be set before calling.
	 */
	public void CloseChangeableMaiAvModule(){

		if (changeableMikeInfo.getMikeUserInfo().getM_nMikeIndex()<=2) {
			closePublicAvmodule(changeableMikeInfo.getMikeUserInfo());
		}else if(changeableMikeInfo.getMikeUserInfo().getM_nMikeIndex()>2){
			closePrivateAvmodule(changeableMikeInfo.getMikeUserInfo());
		}
	}

	private class FlipTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 119);
			msg.setData(b);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Fills the host card. The partner host level minus 1, kept within 0 to 5, picks the star, so
	 * level 3 gives index 2. Public mikes get their mike badge and private ones hide it. The share
	 * icon shows mike 1, 2 or 3, and private mikes also use the third icon.
	 */
	private void setHostCardInfo(int userId, int maiIndex) {
		UserInfoEx mikeInfo = socketThread.getUserInfoByid(userId);
		managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
		int hostLevel = RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
		int temp = hostLevel - 1 > 0 ? hostLevel - 1 : 0;
		hostImg.setImageResource(Constants.STAR_URLS_PARTER[temp > 5 ? 5 : temp]);
		if (maiIndex > 2) {
			hostRichImg.setVisibility(View.INVISIBLE);
		} else {
			hostRichImg.setImageResource(Constants.HOST_MAI_URLS[maiIndex]);
		}

		if (maiIndex == 0) {
			shareBtn.setImageResource(R.drawable.gg_room_vedio_1);
		} else if (maiIndex == 1) {
			shareBtn.setImageResource(R.drawable.gg_room_vedio_2);
		} else if (maiIndex == 2) {
			shareBtn.setImageResource(R.drawable.gg_room_vedio_3);
		} else {
			shareBtn.setImageResource(R.drawable.gg_room_vedio_3);
		}
	}

	/**
	 * Restarting while a timer runs waits a full 10 s before the next message; a new timer fires
	 * at once. startMarQueTimer follows the same pattern with 16 s.
	 */
	private void startFlipTimer() {
		if (flip_Timer != null) {
			flip_Timer.cancel();
			flip_Timer = new Timer();
			flip_Timer.schedule(new FlipTask(), 10000L, 10000L);
		} else {
			flip_Timer = new Timer();
			flip_Timer.schedule(new FlipTask(), 0, 10000L);
		}
	}

	private void startMarQueTimer() {
		if (marq_Timer != null) {
			marq_Timer.cancel();
			marq_Timer = new Timer();
			marq_Timer.schedule(new MarqTask(), 16000L, 16000L);
		} else {
			marq_Timer = new Timer();
			marq_Timer.schedule(new MarqTask(), 0, 16000L);
		}

	}

	/**
	 * Closes the private module first, then the public one, then clears the three public views.
	 * Afterwards no module exists, and __hasVedio is 0 if a public module had been running.
	 */
	private void closeAllAvmodule() {
		closePrivateAvmodule();
		closePublicAvmodule();
		play_layout_mike.removeAllViews();
		mike1.removeAllViews();
		mike2.removeAllViews();
	}

	/**
	 * Removes each slot's output, resets the slots, closes the module and stops the rate check.
	 * Resetting __hasVedio and __canInsertOutput lets the next current mike set up a fresh module.
	 */
	private void closePublicAvmodule() {
		if (aVModule != null && roomControllerMikeList != null) {
			int userId;
			for (RoomControllerMike roomControllerMike : roomControllerMikeList) {
				userId = roomControllerMike.getMaiUserId();
				if (userId > 0) {
					aVModule.DeleteOutput(userId);
				}
				roomControllerMike.initRoomControllerMike();
			}

			__hasVedio = 0;
			__canInsertOutput = true;
			aVModule.Close();
			aVModule = null;
			m_Timer.cancel();
		}
	}

	/**
	 * Closes the private module and clears the registered changeable view, if there is one.
	 */
	private void closePrivateAvmodule() {
		if (aVModule_private != null && roomControllerMikeList_private != null) {
			int userId;
			for (RoomControllerMike roomControllerMike : roomControllerMikeList_private.values()) {
				userId = roomControllerMike.getMaiUserId();
				if (userId > 2 && aVModule != null) {
					aVModule_private.DeleteOutput(userId);
				}
			}
			aVModule_private.Close();
			aVModule_private = null;
			if (changeableMikeInfo != null) {
				changeableMikeInfo.getRelativeLayout().removeAllViews();
			}

		}
	}

	/**
	 * Closes one public stream without closing the module: the output is removed, the video state
	 * set to 0 and the view for its index cleared.
	 */
	private void closePublicAvmodule(MikeUserInfo mikeUserInfo) {
		if (mikeUserInfo == null || aVModule == null) {
			return;
		}
		int userId = mikeUserInfo.getM_nUserId();

		if (userId > 0) {
			aVModule.DeleteOutput(userId);
		}

		mikeUserInfo.setVideoState(0);

		if (mikeUserInfo.getM_nMikeIndex() == 0) { // 麦序0
			play_layout_mike.removeAllViews();
		} else if (mikeUserInfo.getM_nMikeIndex() == 1) {
			mike1.removeAllViews();
		} else if (mikeUserInfo.getM_nMikeIndex() == 2) {
			mike2.removeAllViews();
		}
	}

	/**
	 * Same as the record version but takes a user id and an index and leaves the video state
	 * alone; ids of 0 or less are ignored.
	 */
	private void closePublicAvmodule(int userId, int maiIndex) {
		if (userId <= 0 || aVModule == null) {
			return;
		}
		if (userId > 0) {
			aVModule.DeleteOutput(userId);
		}

		if (maiIndex == 0) { // 麦序0
			play_layout_mike.removeAllViews();
		} else if (maiIndex == 1) {
			mike1.removeAllViews();
		} else if (maiIndex == 2) {
			mike2.removeAllViews();
		}
	}

	/**
	 * Private mikes share one module, so closing one private stream closes the whole module.
	 * changeableMikeInfo must be set, because its view is cleared.
	 */
	private void closePrivateAvmodule(MikeUserInfo mikeUserInfo) {
		if (mikeUserInfo == null || aVModule_private == null) {
			return;
		}
		int userId = mikeUserInfo.getM_nUserId();

		if (userId > 0 && aVModule_private != null) {
			aVModule_private.DeleteOutput(userId);
			aVModule_private.Close();
			aVModule_private = null;
		}

		mikeUserInfo.setVideoState(0);
		changeableMikeInfo.getRelativeLayout().removeAllViews();

	}

	private void closePrivateAvmodule(int userId, int maiIndex) {
		if (userId <= 0 || aVModule_private == null) {
			return;
		}

		if (userId > 0 && aVModule_private != null) {
			aVModule_private.DeleteOutput(userId);
			aVModule_private.Close();
			aVModule_private = null;
		}

		changeableMikeInfo.getRelativeLayout().removeAllViews();

	}

	/**
	 * A cancelled Timer cannot be scheduled again, so a new one is created. MyTask then samples
	 * every 5 s, starting after 5 s.
	 */
	private void doWithNetRate() {
		m_Timer.cancel();
		m_Timer = new Timer();
		m_Timer.schedule(new MyTask(), 5000, 5000);
	}

	/**
	 * Picks the next server round-robin and sends it as code 106. An index past the end wraps with
	 * a modulo: with 3 entries, index 3 becomes 0 and index 5 becomes 2. An empty list does
	 * nothing.
	 */
	private void changeTsInfo() {
		if (tsIpAndPortList.isEmpty()) {
			return;
		}

		if (tsIndex >= tsIpAndPortList.size()) {
			tsIndex = tsIndex % tsIpAndPortList.size();
		}

		if (tsIndex < tsIpAndPortList.size()) {
			TsIpAndPort ipAndPort = tsIpAndPortList.get(tsIndex);
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 106);
			b.putString("ip", ipAndPort.getIpaddress());
			b.putInt("port", ipAndPort.getPort());
			msg.setData(b);
			handler.sendMessage(msg);
			tsIndex++;
		}
	}

	/**
	 * Samples the low byte of GetNetRate every 5 s while a public module exists. When all three
	 * stored samples exceed 10, changeTsInfo is asked for another server.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			if (aVModule != null) {
				timerCount++;
				int rate = aVModule.GetNetRate();
				int down_rate = rate & 0xFF;
				rateMiss[timerCount % 3] = down_rate;
				System.err.println("============rateMiss*************" + down_rate);
				if (rateMiss[0] > 10 && rateMiss[1] > 10 && rateMiss[2] > 10) {
					changeTsInfo();
				}
			}
		}

	}

	/**
	 * Parses a list of the form group0;group1, where each group is a comma list of host or
	 * host:port. Hosts without a port take portD in group 0 and portCnc in group 1, and ipType 1
	 * puts group 1 first. Fewer than two groups gives an empty list, and extra groups are ignored.
	 * Example: "a:81,b;c" with ports 80 and 90 and ipType 1 gives c:90, a:81, b:80.
	 */
	private List<TsIpAndPort> getIpAndPortList(String listStr, int ipType, int portD, int portCnc) {

		List<TsIpAndPort> ipPortList = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListCnc = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListResult = new ArrayList<TsIpAndPort>();

		String[] ipPorts = listStr.split(";");
		if (ipPorts.length < 2) {
			return ipPortList;
		}
		for (int i = 0; i < 2; i++) {
			String[] tempip = ipPorts[i].split(",");
			for (int j = 0; j < tempip.length; j++) {
				String[] ip_port_detail = tempip[j].split(":");
				if (ip_port_detail.length > 0) {
					TsIpAndPort port = new TsIpAndPort();
					port.setIpaddress(ip_port_detail[0]);
					if (ip_port_detail.length > 1) {
						port.setPort(Integer.parseInt(ip_port_detail[1]));
					} else {
						if (i == 0) {
							port.setPort(portD);
						} else {
							port.setPort(portCnc);
						}
					}

					if (i == 0) {
						ipPortList.add(port);
					} else {
						ipPortListCnc.add(port);
					}

				}
			}
		}
		if (ipType == 1) {
			ipPortListResult.addAll(ipPortListCnc);
			ipPortListResult.addAll(ipPortList);
		} else {
			ipPortListResult.addAll(ipPortList);
			ipPortListResult.addAll(ipPortListCnc);
		}

		return ipPortListResult;
	}

	private void showNetDownAlert() {
		Utility.showToast(instance, "您的网络已经断开!");
		instance.finish();
	}

	/**
	 * Balance dialog. Its top-up button calls gotoPayActivity, which has an empty body in this
	 * class.
	 */
	private void showMoneyNotEnoughView() {
		// 提示钱数不足
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("您的余额不足!");
		builder.setMessage("您的余额不足!");
		builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoPayActivity();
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

	/**
	 * Sets up the chat web view and the horn web view. Both load the same local page and get a
	 * Jsobject bridge named android, kind 1 for chat and kind 2 for horn, and navigation inside
	 * them is always refused. Zoom is chosen from the screen density.
	 */
	private void webPopViewAction() {
		chartView = (MyWebView) instance.findViewById(R.id.web_view);
		web_view_container = (RelativeLayout) findViewById(R.id.web_view_container);
		horn_web_view = (MyWebView) instance.findViewById(R.id.horn_web_view);
		horn_web_view_container = (LinearLayout) findViewById(R.id.horn_web_view_container);
		hide_hornweb_btn = (RelativeLayout) findViewById(R.id.hide_hornweb_btn);

		horn = (Button) findViewById(R.id.horn);

		badge = new BadgeView(this, horn);
		badge.setText(String.valueOf(systemNewsNum));
		badge.setBadgePosition(4);
		badge.setTextSize(10);
		badge.show();

		systemNewsAni = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_in_from_bottom);
		systemNewsOutAni = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_out_to_bottom);

		// Opening the horn view hides the chat and the horn button and resets the unread badge.
		// The end of the exit animation shows them again.
		horn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chartView.setVisibility(View.INVISIBLE);
				horn.setVisibility(View.INVISIBLE);
				horn_web_view_container.setVisibility(View.VISIBLE);
				horn_web_view_container.startAnimation(systemNewsAni);
				systemNewsNum = 0;
				badge.hide();
			}

		});

		hide_hornweb_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				horn_web_view_container.setVisibility(View.INVISIBLE);
				horn_web_view_container.startAnimation(systemNewsOutAni);
			}

		});

		systemNewsOutAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				chartView.setVisibility(View.VISIBLE);
				horn.setVisibility(View.VISIBLE);
			}
		});

		int playLayoutHeight = (Utility.screenWidth * __height) / __width;
		int containerHeight = (int) (Utility.screenWidth * 5.0f / 12.0f) + Utility.dip2px(10);

		// The chat container starts below the main and small videos: on a 720 px screen, at 450 +
		// 300 + dip2px(10) - 25 from the top. The input container sits 25 px lower.
		ViewGroup.MarginLayoutParams chartViewmargin = new ViewGroup.MarginLayoutParams(web_view_container.getLayoutParams());
		chartViewmargin.setMargins(0, playLayoutHeight + containerHeight - 25, 0, 0); // left,
																						// top,
																						// right,
																						// bottom
		RelativeLayout.LayoutParams chartViewlayoutParams = new RelativeLayout.LayoutParams(chartViewmargin);
		chartViewlayoutParams.addRule(RelativeLayout.ABOVE, R.id.inputandbutton_lay);
		web_view_container.setLayoutParams(chartViewlayoutParams);
		chartView.setBackgroundColor(0x00000000);
		horn_web_view.setBackgroundColor(0xffeeeeee);

		chatandinputcontainer = (RelativeLayout) instance.findViewById(R.id.chatandinputcontainer);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(chatandinputcontainer.getLayoutParams());
		margin.setMargins(0, playLayoutHeight + containerHeight, 0, 0); // left,
																		// top,
																		// right,
																		// bottom
		RelativeLayout.LayoutParams chatandinputcontainerParams = new RelativeLayout.LayoutParams(margin);
		chatandinputcontainer.setLayoutParams(chatandinputcontainerParams);

		// Both pages use software layers from API 14 on.
		if (Build.VERSION.SDK_INT > 13) {
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			horn_web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		String urlString = "file:///android_asset/gg_xiu/gg_index_12.html";

		chartView.loadUrl(urlString);
		chartView.addJavascriptInterface(new Jsobject(1), "android");
		chartView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				if (view != null) {
					view.invalidate();
				}
			}
		});

		urlString = "file:///android_asset/gg_xiu/gg_index_12.html";

		horn_web_view.loadUrl(urlString);
		horn_web_view.addJavascriptInterface(new Jsobject(2), "android");
		horn_web_view.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				if (view != null) {
					view.invalidate();
				}
			}
		});

		roomTabDotView = (ImageView) findViewById(R.id.room_tab_msg_dot);

		// 按屏幕密度设置网页缩放
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 120 and 160 dpi use stock zoom levels. From 240 dpi up, an initial scale of 110, 150 or
		// 200 percent is set, growing with density.
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			horn_web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			horn_web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 240) {
			chartView.setInitialScale(110);
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			horn_web_view.setInitialScale(110);
			horn_web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity > 240 && mDensity <= 320) {
			chartView.setInitialScale(150);
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			horn_web_view.setInitialScale(150);
			horn_web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity > 320) {
			chartView.setInitialScale(200);
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			horn_web_view.setInitialScale(200);
			horn_web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
	}

	/**
	 * Adds the box fragment. The slide animators are only built for SDK levels above 10, and
	 * popBoxView checks the same condition before using boxAni.
	 */
	private void doWithBox() {
		roomBoxLay = (FrameLayout) findViewById(R.id.room_box_frame);
		roomBoxFragment = new RoomBoxFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.room_box_frame, roomBoxFragment).commit();

		if (Utility.sdkInt > 10) {
			boxAni = ObjectAnimator.ofFloat(roomBoxLay, "translationY", new float[] { Utility.screenHeight, 0 });
			boxAni.setDuration(500);
			boxAniOut = ObjectAnimator.ofFloat(roomBoxLay, "translationY", new float[] { 0, Utility.screenHeight });
			boxAniOut.setDuration(500);
			boxAniOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
					isInAni = true;
				}

				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					isInAni = false;
					roomBoxLay.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Slides the box panel out and sets it gone when the animation ends.
	 */
	public void hideBoxFragment() {
		roomBoxFragment.stopAni();
		Animation anim1 = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_out_to_bottom);
		roomBoxLay.startAnimation(anim1);
		anim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				roomBoxLay.setVisibility(View.GONE);
			}
		});

	}

	public void popBoxView() {
		roomBoxFragment.reFresh(true);
		roomBoxLay.setVisibility(View.VISIBLE);
		if (Utility.sdkInt > 10) {
			boxAni.start();
		}

	}


    /**
     * Reads the face list for the partner id: 22 and 20 have their own files, and every other id
     * uses ui12. Any failure is logged and an empty list is returned.
     */
    public List<UIFace> loadUiFace(int childpid) {
        List<UIFace> faces = new ArrayList<UIFace>();

        try {
            InputStream is = null;
            String path = "";

            if (childpid == 22) {
                path = "gg_xiu/ui22.xml";
            } else if (childpid == 20) {
                path = "gg_xiu/ui20.xml";
            } else {
                path = "gg_xiu/ui12.xml";
            }
            is = getAssets().open(path);
            if (is != null) {
                faces = PullTools.parseXML(is, "utf-8");

            }
        } catch (Exception e) {
            MyLog.e("RoomBaseActivity", "uiFace 解析失败:" + e.toString());
        }
        return faces;
    }

    /**
     * Fourteen fixed caitiao items with ids 0 to 13. Picking one sends "<number>id<number>" with
     * send kind 3 and echoes it to the chat. For a named target, the echo is skipped when the
     * target is the user's own id, absent or hidden from this viewer.
     */
    private void doWithCaitiao() {
        final QuickAction caitiaos = new QuickAction(this, 1);

        caitiaos.addActionItem(new ActionItem(0, getString(R.string.gg_caitiao0), null));
        caitiaos.addActionItem(new ActionItem(1, getString(R.string.gg_caitiao1), null));
        caitiaos.addActionItem(new ActionItem(2, getString(R.string.gg_caitiao2), null));
        caitiaos.addActionItem(new ActionItem(3, getString(R.string.gg_caitiao3), null));
        caitiaos.addActionItem(new ActionItem(4, getString(R.string.gg_caitiao4), null));
        caitiaos.addActionItem(new ActionItem(5, getString(R.string.gg_caitiao5), null));
        caitiaos.addActionItem(new ActionItem(6, getString(R.string.gg_caitiao6), null));
        caitiaos.addActionItem(new ActionItem(7, getString(R.string.gg_caitiao7), null));
        caitiaos.addActionItem(new ActionItem(8, getString(R.string.gg_caitiao8), null));
        caitiaos.addActionItem(new ActionItem(9, getString(R.string.gg_caitiao9), null));
        caitiaos.addActionItem(new ActionItem(10, getString(R.string.gg_caitiao10), null));
        caitiaos.addActionItem(new ActionItem(11, getString(R.string.gg_caitiao11), null));
        caitiaos.addActionItem(new ActionItem(12, getString(R.string.gg_caitiao12), null));
        caitiaos.addActionItem(new ActionItem(13, getString(R.string.gg_caitiao13), null));


        caitiaoLay = (RelativeLayout) findViewById(R.id.caitiao_layout);

        caitiaoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (__hasKeyBord) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager im = (InputMethodManager) (instance.getSystemService(INPUT_METHOD_SERVICE));
                        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);//如果界面有键盘，则先隐藏键盘
                    }
                    _caitiaoLayClick = true;
                } else {
                    _caitiaoLayClick = false;

                    caitiaos.show(v);
                    caitiaos.setAnimStyle(4);
                }
            }
        });


        caitiaos.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos,
                                    int actionId) {


                if (!Utility.IS_LOGIN) {
                    showLoginAlert();
                } else {
                    String _caitiao = "<number>" + actionId + "<number>";

                    socketThread.SendChatMsg(Utility.user.getUserid(), chartToUserid, _caitiao, "", 0, 0, 0, 0, 3); //自已发送

                    if (chartToUserid == 0) { //如果是对所有人说
                        chartView.loadUrl("javascript:appendCaitiao('" + getPersonSelfHtml() + "说： " + _caitiao + "')");
                    } else { //如果是对某个用户说
                        if (chartToUserid != 0) { //如果选择的不是所有人 判断用户是否隐身;
                            SocketsServer socketThread = SocketsServer.getInstance();
                            UserInfoEx userInfoEx = socketThread.getUserInfoByid(chartToUserid);

                            if (userInfoEx.m_nUserInfo.m_nUserId == Utility.user.getUserid()) { //不能对自已说话
                                return;
                            }

                            if (userInfoEx.m_nUserInfo.m_nUserId == 0 || RoomUtils.isHideMan(userInfoEx.m_nUserInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(userInfoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())) {
                                if (userInfoEx.m_nUserInfo.m_nUserId == 0) {
                                    Utility.showToast(instance, "用户不在当前房间!");
                                }

                                return;

                            }

                        }


                        chartView.loadUrl("javascript:appendCaitiao('" + getPersonSelfHtml() + " 对 " + getPersonHtmlById(chartToUserid) + "说： " + _caitiao + "')");
                    }

                    refreshTextEditView();
                }

            }
        });


    }


    public void doOpenBox() {
        if (!Utility.IS_LOGIN) {
            showLoginAlert();
        } else {
            socketThread.requestKaibaoxiang();
        }

    }


    /**
     * Adds the gift pager fragment. giftAni, played by popGiftPagerView, makes the pager visible
     * when it ends.
     */
    private void doWithGift() {
        RelativeLayout giftLay = (RelativeLayout) findViewById(R.id.chart_gift_lay);

        pagerGiftLay = (FrameLayout) findViewById(R.id.pager_gift_frame);

        pagerGiftFragment = new PagerGiftFragment();
        pagerGiftFragment.setRoomParterid(childpid);

        roomEggLay = (FrameLayout) findViewById(R.id.room_egg_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.pager_gift_frame, pagerGiftFragment).commit();

        giftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popGiftPagerView();
            }
        });


        giftAni = AnimationUtils.loadAnimation(instance, R.anim.gg_gift_slide_in_from_bottom);


        giftAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                pagerGiftLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a clickable name for the chat page. & is replaced first so the entities added after
     * it are not escaped twice. The apostrophe becomes &#39; because the result ends up inside a
     * single-quoted JavaScript argument. Example: Tom & 'Jo' gives Tom &amp; &#39;Jo&#39;.
     */
    private String getPersonHtmlById(int person_id) {
        // 用户名转义后再拼入 HTML/JS
        String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + String.valueOf(socketThread.getUserInfoByid(person_id).m_nUserInfo.m_strUserName)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";

        return str1;
    }

    /**
     * Same markup, for a name passed in rather than looked up.
     */
    private String getPersonHtmlByIdName(int person_id, String _name) {
        String str1 = " <a class=\"person\" android_user_id=\"" + person_id + "\">" + String.valueOf(_name)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";

        return str1;
    }

    /**
     * Non-clickable name from getHisUserInfoByid, used in kick and mike-down lines.
     */
    private String getHisHtmlById(int person_id) {
        String str1 = "<a class=\"personself\" >" + String.valueOf(socketThread.getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") + "</a>";
        return str1;
    }

    private String getPersonSelfHtml() {
        return "<a class=\"personself\" >您 </a>";
    }

    /**
     * 公聊消息显示，页面未加载完成时先缓存
     *
     * @param mess
     */
    private void publicWebViewLoadMess(final String mess) {
        // Before the page is ready the script is queued. Afterwards loadUrl is posted to the main
        // thread, because callers include the JavaScript bridge during onReady.
        if (!_isJsFinish) {
            Log.v("onPageFinished", "not finished ,but append message");
            final String item = mess;
            if (_jsBeeforeFinish != null) {
                _jsBeeforeFinish.add(item);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.loadUrl(mess);
                }
            });
        }
    }


    /**
     * 密聊消息显示，页面未加载完成时先缓存
     *
     * @param privateMess
     */
    private void privateWebViewLoadMess(final String privateMess) {
        // Same queue-or-post logic for the horn web view.
        if (!_isJsFinishPrivate) {
            Log.v("onPageFinished", "not finished ,but append message");
            final String item = privateMess;
            if (_jsBeeforeFinishPrivate != null) {
                _jsBeeforeFinishPrivate.add(item);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    horn_web_view.loadUrl(privateMess);
                }
            });
        }
    }


    private void showActionBar() {
        if (actionBars.getVisibility() == View.GONE) {
            actionBars.setVisibility(View.VISIBLE);

            actionBarsS.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(instance,
                    R.anim.gg_gift_slide_in_from_bottom);

            actionBars.startAnimation(anim1);
            anim1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    actionBars.setVisibility(View.VISIBLE);
                    actionBarsS.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideActionBar() {

        actionBars.setVisibility(View.GONE);
        actionBarsS.setVisibility(View.GONE);
    }



    private void roomTabClick4() {
        if (socketThread != null) {
            socketThread.getMyBaoxiangAccount();
        }
    }

    /**
     * Pauses video for every occupied public mike and sets each record's video state to 2.
     */
    public void stopAllAudioAndViedeo() {
        SocketsServer socketThread = SocketsServer.getInstance();

        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            if (aVModule != null && userId > 0) {

                StopPublicSingleVideo(mikeUserInfo);
            }
        }

    }

    private void startVideo() {
        if (aVModule != null && __userId > 0)
            StartPublicSingleVideo(__userId);
    }

    private void stopVideo() {
        if (aVModule != null && __userId > 0)
            StopPublicSingleVideo(__userId);
    }

    /**
     * The id-based toggles leave MikeUserInfo state alone. The record-based ones below set video
     * state 1 or 2, and the close methods set 0.
     */
    public void StartPublicSingleVideo(int userid) {
        if (aVModule != null)
            aVModule.SetVideoStatus(userid, 1);
    }

    public void StopPublicSingleVideo(int userid) {
        if (aVModule != null)
            aVModule.SetVideoStatus(userid, 0);
    }

    public void StartPublicSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule != null && mikeUserInfo.getM_nUserId() > 0) {
            mikeUserInfo.setVideoState(1);
            aVModule.SetVideoStatus(mikeUserInfo.getM_nUserId(), 1);
        }
    }

    public void StopPublicSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule != null) {
            mikeUserInfo.setVideoState(2);
            aVModule.SetVideoStatus(mikeUserInfo.getM_nUserId(), 0);
        }
    }

    public void StartPrivateSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule_private != null) {
            mikeUserInfo.setVideoState(1);
            aVModule_private.SetVideoStatus(mikeUserInfo.getM_nUserId(), 1);
        }
    }

    public void StopPrivateSingleVideo(MikeUserInfo mikeUserInfo) {
        if (aVModule_private != null) {
            mikeUserInfo.setVideoState(2);
            aVModule_private.SetVideoStatus(mikeUserInfo.getM_nUserId(), 0);
        }
    }


    /**
     * Mutes every occupied public mike; private streams are not touched.
     */
    private void stopAllAudio() {
        //关闭所有语音
        SocketsServer socketThread = SocketsServer.getInstance();
        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            if (aVModule != null && userId > 0) {
                aVModule.SetAudioStatus(userId, 0);
            }
        }

    }

    private void startAllAudio() {
        SocketsServer socketThread = SocketsServer.getInstance();
        //开启所有语音
        for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
            int userId = mikeUserInfo.getM_nUserId();
            if (aVModule != null && userId > 0) {
                aVModule.SetAudioStatus(userId, 1);
            }
        }

    }

    /**
     * Static, so it can be called without an instance; it pauses the current stream if a public
     * module exists.
     */
    public static void onHomePress() {
        if (aVModule != null)
            aVModule.SetVideoStatus(__userId, 0);
    }

    /**
     * Reapplies the user's audio and video choices and refreshes the follow heart from
     * Utility.attList.
     */
    @Override
    public void onResume() {

        super.onResume();

        MobclickAgent.onPageStart("RoomActivity"); // 统计页面
        MobclickAgent.onResume(this);

        if (isStop_audio == 1) {
            stopAllAudio();
        } else {
            startAllAudio();
        }

        if (isStop_video == 1) {
            stopVideo();
        } else {
            if (aVModule != null) {
                SocketsServer socketThread = SocketsServer.getInstance();
                for (MikeUserInfo mikeUserInfo : socketThread.m_arrMikeUserInfo) {
                    StartPublicSingleVideo(mikeUserInfo);
                }
            }
        }


        if (isRoomInAttList(_roomId)) {
            roomHeartImg.setSelected(true);
            roomHeartText.setText("取消关注");

        } else {
            roomHeartImg.setSelected(false);
            roomHeartText.setText("+关注");
        }
    }



    @Override
    public void onPause() {
        super.onPause();


        MobclickAgent.onPageEnd("RoomActivity");  // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * __canInsertOutput is cleared before closing, so no new output can start. The socket is then
     * stopped, the timers cancelled and the receiver unregistered.
     */
    @Override
    public void onDestroy() {
        Utility.closeProgressDialog();
        __canInsertOutput = false;
        closeAllAvmodule();

        if (socketThread != null) {
            socketThread.safeStop();

        }
        if (egg_Timer != null) egg_Timer.cancel();
        if (marq_Timer != null) marq_Timer.cancel();
        if (albumTimer != null) albumTimer.cancel();

        unregisterReceiver(receiver);

        if (giftAniTimer != null) {
            giftAniTimer.cancel();
        }
        super.onDestroy();
    }


    public Handler getHandler() {
        return handler;
    }



    /**
     * Handles a mike change; a user id of 0 means the room manager. Kind 1 (up) announces public
     * mikes. If no video runs yet, the public mike sets __ip and __port, fills its slot and
     * becomes current; otherwise it fills its slot and is added alongside. Private mikes go into
     * the private map, and the user joins the mike list and chat targets. Kind 0 (down) closes the
     * stream, shows the next one if it was current, and announces it publicly for mikes 0 to 2,
     * privately otherwise.
     */
    private void addVideoMessage(Bundle bundle) {
        int maiUserId;

        if (bundle.getInt("userId") == 0) {
            maiUserId = _room.getMngerid();
        } else {
            maiUserId = bundle.getInt("userId");
        }

        int opKind = bundle.getInt("kind");
        String ip = bundle.getString("ip");
        int port = bundle.getInt("port");
        int maiIndex = bundle.getInt("m_nMikeIndex");
        MyLog.i("RoomBaseActivity", String.format("addVideoMessage====maiIndex=%d,opKind=%d,ip=%s,port=%d", maiIndex, opKind, ip, port));
        int roomId = bundle.getInt("roomId");

        UserInfoEx userInfoMai = socketThread.getUserInfoByid(maiUserId);

        MikeUser mikeUser = new MikeUser();
        mikeUser.setMikeIndex(maiIndex);
        mikeUser.setMobileId(userInfoMai.m_nUserInfo.nMobileId);
        mikeUser.setNickName(userInfoMai.m_nUserInfo.m_strUserName);
        mikeUser.setRichLevel(userInfoMai.m_nUserInfo.m_nUserLevel);
        mikeUser.setUserId(userInfoMai.m_nUserInfo.m_nUserId);

        if (opKind == 1) {
            if (albumTimer != null) albumTimer.cancel();//开麦序时，取消记录

            //索引0,1,2为公麦，3及以后的索引为私密麦
            StringBuffer mess2 = new StringBuffer();
            mess2.append("欢迎");
            if (isXiaoZhan) {
                mess2.append("主播");
            }
            mess2.append(getPersonHtmlById(maiUserId) + "(" + maiUserId + ")");

            if (maiIndex <= 2) {
                mess2.append("上" + (maiIndex + 1) + "麦");
                publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            }

            RoomControllerMike roomControllerMike = new RoomControllerMike(maiUserId, opKind, port, maiIndex, ip, roomId);


            if (__hasVedio == 0) {//尚未初始化视频模块
                if (maiIndex < 3) {
                    __ip = ip;
                    __port = port;

                    RefreshRoomControllerMikeList(maiIndex, roomControllerMike);
                    //0,1,2必是其中之一
                    MikeUserInfo mikeUserInfo = SocketsServer.getInstance().m_arrMikeUserInfo.get(maiIndex);
                    changeVedio(mikeUserInfo,true);
                    mikeUser.setVideoState(1);
                }
            } else {

                if (maiIndex < 3) {
                    RoomControllerMike controllerMikefromList = roomControllerMikeList.get(maiIndex);
                    if (controllerMikefromList.getMaiUserId() == 0)//之前没有用户使用此麦，第一次用
                        RefreshRoomControllerMikeList(maiIndex, roomControllerMike);
                    else
                        RefreshRoomControllerMikeList(maiIndex, roomControllerMike);

                    MikeUserInfo mikeUserInfo = SocketsServer.getInstance().m_arrMikeUserInfo.get(maiIndex);
                    changeVedio(mikeUserInfo,false);
                    mikeUser.setVideoState(1);

                }
            }


            if (maiIndex >= 3) {
                roomControllerMikeList_private.put(maiIndex, roomControllerMike);
            }

            // 更新麦序列表
            maiXuListFrag.addMikeList(mikeUser);

            // 更新聊天对象列表
            if (!chartPersonList.contains(userInfoMai)) {
                chartPersonList.add(userInfoMai);
            }
        } else if (opKind == 0 && maiUserId != 0) { //下麦逻辑


            if (maiUserId == __userId) {
                if (maiIndex < 3) {
                    closePublicAvmodule(maiUserId, maiIndex);
                } else {
                    closePrivateAvmodule(maiUserId, maiIndex);
                }

                showNextVedio();
            } else {
                if (maiIndex < 3) {
                    closePublicAvmodule(maiUserId, maiIndex);
                } else {
                    closePrivateAvmodule(maiUserId, maiIndex);
                }

            }
            maiXuListFrag.removeMikeList(mikeUser);

            StringBuffer mess2 = new StringBuffer();

            if (isXiaoZhan) {
                mess2.append("主播");
            }

            mess2.append(getHisHtmlById(maiUserId) + "(" + maiUserId + ")");
            if (maiIndex <= 2) {

                mess2.append("下" + (maiIndex + 1) + "麦");
                publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            } else {
                mess2.append("下私麦");
                privateWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
            }

        }
    }
	


	// 更新主播麦上人视频
	private RoomControllerMike RefreshRoomControllerMikeList(int maiIndex,
			RoomControllerMike roomControllerMike) {
		// Copies into the existing slot object, so code that holds that object, such as the loops
		// over roomControllerMikeList, sees the new values.
		RoomControllerMike tempRoomControllerMike = roomControllerMikeList
				.get(maiIndex);
		tempRoomControllerMike.copy(roomControllerMike);
		return tempRoomControllerMike;
	}

	/**
	 * 取个人资料
	 * 
	 * @param info
	 */
	public void onUserListButtonPressed1(final UserInfoEx info) {
		// Opens a profile only in rooms where isXiaoZhan is true, or for users flagged as mobile.
		// Robots and everyone else get a toast.
		if (isXiaoZhan || (RoomUtils.isFromMobile(info.m_nUserInfo.m_nUserExFlag))) {

			if (RoomUtils.isRobot(info.m_nUserInfo.m_nUserType))// 是否为机器人
			{
				Utility.showToast(instance, "该用户暂未设置档案!");
			} else {
				Utility.showProgressDialog(instance, "加载中...", "加载中...");
				
				goToUserDetailActivity(String.valueOf(info.m_nUserInfo.m_nUserId));
			}
		} else {
			Utility.showToast(instance, "该用户暂未设置档案!");
		}

	}

	/**
	 * Logs in again with the stored name and password. On success the user is saved and
	 * com.telvivex.loginok is broadcast, which the receiver turns into reLoginRoom. On failure, or
	 * with missing credentials, the stored user is cleared and the app falls back to the visitor
	 * state.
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
						user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
						user.setPassword(password);
						Utility.user = user;
						TelvivexUserKeeper
								.keepUserInfo(instance, Utility.user);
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
		// Hides the fragment, then after 550 ms adds the user to the targets and opens the gift
		// pager with that user preselected.
		hideFragment();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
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
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				button_container.setVisibility(View.GONE);
				input_container.setVisibility(View.VISIBLE);
				if (!chartPersonList.contains(info)) {
					chartPersonList.add(info);
				}
				// Kind 1 is the whisper to this user; onUserListButtonPressed4 uses 0 for public chat.
				refreshChartKindView(1, info);
			}
		}, 200);
		
	}

	/**
	 * 公聊
	 * 
	 */
	public void onUserListButtonPressed4(UserInfoEx info) {
		// Public chat to this user, applied at once.
		inputChat.clearInput();
		hideFragment();
		if (!chartPersonList.contains(info)) {
			chartPersonList.add(info);
		}
		refreshChartKindView(0, info);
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
		// info's flags decide the outcome. Without the right, a toast is shown; with it, 0 is sent
		// when those flags mark the user as hidden and 1 otherwise.
		if (UserHasAuth.canHideMan(info.m_nUserInfo.m_nUserFlag)) {
			if (RoomUtils.isHideMan(info.m_nUserInfo.m_nUserFlag) == 1)
				socketThread.HideOrShowUserSelf(0);
			else
				socketThread.HideOrShowUserSelf(1);
		} else {
			Utility.showToast(instance, "无权限！");
		}
	}

	/**
	 * Shows the gift pager over the chat. The receivers come from chartPersonList with
	 * giftToUserid preselected, and the balance is refreshed first.
	 */
	private void popGiftPagerView() {
		chartView.setVisibility(View.INVISIBLE);
		button_container.setVisibility(View.INVISIBLE);
		pagerGiftContent = pagerGiftFragment.getContentLay();
		pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
		pagerGiftFragment.refreshMoney();
		pagerGiftLay.setVisibility(View.VISIBLE);
		pagerGiftLay.invalidate();
		pagerGiftContent.startAnimation(giftAni);
	}

	/**
	 * Ignored while an exit animation runs, so the pager is not animated out twice.
	 */
	public void hideGiftFragment() {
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

	/**
	 * Loads the manager's details into managerDetail, which AlbumTask reads later, and shows the
	 * name and star. The star index is starlevel minus 1, at least 0 and at most the last
	 * STAR_URLS_COLOR entry.
	 */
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
		// Follows or unfollows depending on whether the room is in Utility.attList. Both requests
		// carry the user id, partner id, room id and sid 2. Success updates the heart and the list
		// and broadcasts com.telvivex.refrushattention.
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
						if (Utility.attList != null) {
							Utility.attList.add(_room);
						}
						roomHeartImg.setSelected(true);
						roomHeartText.setText("取消关注");
						isAttention = true;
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
						isAttention = false;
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
		// Starts the album slideshow. A user with no profile pictures leaves the switcher
		// untouched.
		ani1 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_1);
		ani2 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_2);
		ani3 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_3);
		ani4 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_4);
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
	
	/**
	 * Replaces any album timer with one that fires at once and then every 4 s.
	 */
	private void startAlbumTimer(){
		if(albumTimer != null){
			albumTimer.cancel();
		}
		albumTimer = new Timer();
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
		// Back closes the topmost layer, checking in this order: shown fragment, input panel,
		// input bar, gift pager, horn view, private mike, box panel. Only when none is open does
		// the activity finish and close the public module.
		if (lastShownFrag != null && lastShownFrag.isVisible()) {
			replaceFrag(-1);
		} else if (inputChat.isVisible() && inputChat.isBoxShow()
				&& inputChat != null) {
			inputChat.handleBack();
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
			closePublicAvmodule();
		}
	}
	public void refreshByRoomId(int roomId){
		 Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
		if(albumTimer!=null){
			albumTimer.cancel();
		}
		new GoNewRoom(roomId).execute(String.valueOf(roomId));
	}
	
	/**
	 * replaceAll treats "\\n" as a regex that matches a newline, so "a\nb" becomes "a<br>b".
	 */
	public String DealSpecialString(String strMsg)
	{
		String strRet = strMsg;
		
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
	
	/**
	 * Also pushes the count to the more fragment when that fragment exists.
	 */
	public void setBoxUserCnt(int num){
		_boxUserCnt = num;
		if (roomMoreFragment != null) {
			roomMoreFragment.refreshBaoXiangCount(_boxUserCnt);
		}
	}
	
	/**
	 * 跳至个人主页
	 * @param userId
	 */
	public void goToUserDetailActivity(String userId){
		// Loads the user's details with the room's partner id and refreshes the account. It then
		// calls gotoUserDetailActivity, whose body is empty in this class.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId",userId);
		params.put("myUserId",String.valueOf(Utility.user.getUserid()));
		params.put("platFormId", String.valueOf(_room.getParterid()));
		ApiClient.getInstance().doGetUserDetailAction(new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String response) {
				Utility.closeProgressDialog();
				User userDetail = ApiData.getInstance().doGetUserDetailAction(response);
				Utility.doGetUserAccount();
				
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
		// Refreshes the balance only when logged in. Saved users with autoregist 1 go through the
		// third-party login with Utility.userStandBy30; others log in with the given name,
		// password and partner id. On success, both update Utility.amount and the egg fragment.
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
	
	
	/**
	 * Sends addAttention30 with mode 2 and reads info.attention from the answer. Only return code
	 * 0 together with attention 1 marks the room as followed; anything else, including info that
	 * cannot be parsed, clears isAttention.
	 */
	public void CheckRoomAttention(){
		ApiClient.getInstance().addAttention30(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				if (content != null) {
					Log.i("=====", "是否关注--------->" + content);
					ReturnMessage msg = ApiData.getInstance()
							.doGetReturnMessage(content);
					int attention = -1;
					try {
						String info = new JSONObject(content).getString("info");
						attention = new JSONObject(info).getInt("attention");
					} catch (JSONException e) {
						e.printStackTrace();
					}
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

	/**
	 * Configures the shared image loader once; later calls skip this because isInited is true.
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

	/**
	 * This and the other navigation hooks here have empty bodies. Calls such as showLoginAlert
	 * from every guarded action therefore do nothing unless a subclass overrides them.
	 */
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

	/**
	 * Request 103 with result 104 reconnects the room through reLoginRoom; any other result for
	 * that request shows a failure toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
	 * Closes video, stops the socket, clears the chat page and runs GetDataTask again.
	 */
	private void reLoginRoom() {
		// close all av functions
		closeAllAvmodule();
		// refresh room data...
		if (socketThread != null) {
			socketThread.safeStop();
		}
		String script = "javascript:clear()";
		if (chartView != null) {
			chartView.loadUrl(script);
		}
		new GetDataTask().execute();

	}

	public List<UIFace> getFaceList() {
		return faceList;
	}

	public void setFaceList(List<UIFace> faceList) {
		this.faceList = faceList;
	}

	/**
	 * Asks for the gift list build number for this partner. When giftDb30.isNeedRefresh says so,
	 * the list is fetched by getGiftList; otherwise the stored list fills Utility.giftMap and
	 * refreshes the pager. Errors are only logged.
	 */
	private void checkGiftVersion(final int childpid) {
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("childpid", String.valueOf(childpid));
		ApiClient.getInstance().getGiftVersion(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Log.i("======", "checkGiftVersion------>" + content);
					JSONObject jsonObj = new JSONObject(content);
					if (jsonObj.getInt("code") == 0 && jsonObj.has("info")) {
						JSONArray jsonArray = jsonObj.getJSONArray("info");
						JSONObject object = new JSONObject(jsonArray.get(0).toString());
						if (object.has("buildnum")) {
							buildnum = Integer.parseInt(object.getString("buildnum"));
							parterid = Integer.parseInt(object.getString("parterid"));
							giftDb30 = new Gift30TableManager(instance);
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

	/**
	 * Stores a non-empty gift list under the new build number, then fills Utility.giftMap and
	 * refreshes the pager.
	 */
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
						if (giftList != null && giftList.size() > 0) {
							if (giftDb30 == null) {
								giftDb30 = new Gift30TableManager(instance);
							}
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
	 * Shows one fragment in room_egg_frame, hiding the previous one instead of replacing it, so
	 * each keeps its state. Ids: -1 hides, 0 egg, 2 more, 3 mike list, 4 users, and 5 only
	 * commits. The container is made visible for every id, and any other id leaves the transaction
	 * uncommitted. The tag is the id as text.
	 */
	public void replaceFrag(int fragId) {
		roomEggLay.setVisibility(View.VISIBLE);
		// 声明一个FragmentTransaction对象用来对fragment进行操作
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		t.setCustomAnimations(R.anim.fragment_pop_enter, R.anim.fragment_pop_keypad_out);
		switch (fragId) {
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
		/**
		 * Chooses the switcher's in-animation by albumCount % 4 and the picture by albumCount
		 * modulo the list size, then sends code 114. With 3 pictures, the ticks show pictures 0,
		 * 1, 2, 0, 1, 2 with animations 1, 2, 3, 4, 1, 2.
		 */
		@Override
		public void run() {
			if (albumCount % 4 == 0) {
				imageSwitcher.setInAnimation(ani1);
			} else if (albumCount % 4 == 1) {
				imageSwitcher.setInAnimation(ani2);
			} else if (albumCount % 4 == 2) {
				imageSwitcher.setInAnimation(ani3);
			} else {
				imageSwitcher.setInAnimation(ani4);
			}
			int pos = albumCount % managerDetail.getProfileList().size();
			albumCount++;
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 114);
			b.putString("message", managerDetail.getProfileList().get(pos));
			msg.setData(b);
			// 将 msg 加入消息队列
			handler.sendMessage(msg);
		}
	}

	/**
	 * 直接读取房间切换
	 */
	private class GoNewRoom extends AsyncTask<String, Void, Room> {
		/**
		 * Room id the caller asked for; the loaded room is only used when its id matches.
		 */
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
			// A missing room, an id of 0, or an id other than the one requested keeps the current
			// room and only posts a failure line.
			Utility.closeProgressDialog();
			if (room != null && room.getRoomid() != 0) {
				if (room.getRoomid() == newRoomId) {
					imageSwitcher.removeAllViews();
					_room = room;
					__hasVedio=0;
					// close all av functions
					closeAllAvmodule();
					if (roomUserFrag != null) {
						roomUserFrag.refreshUserIdFlag(_room.getMngerid(), _room.getRoomflag());
					}
					// The socket for the old room is stopped and the chat view cleared before the
					// new manager's details are loaded, so messages from the old room do not reach
					// the new one; then the socket logs in to the new room.
					socketThread.safeStop();
					String script = "javascript:clear()";
					chartView.loadUrl(script);
					socketThread.room = _room;
					socketThread.start();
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
	 * Resolves <img src='n'/> from getFaceImg to gg_xiu/gg_emo_ + partner id + n + .png; for
	 * example, partner 12 and source 4 give gg_emo_124.png. The drawable is sized as a flyWidth
	 * square. A missing file is logged and null is returned.
	 */
	class MyImageGetter implements Html.ImageGetter {
		private int childpid;
		
		public MyImageGetter(int childpid) {
			this.childpid = childpid;
		}

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String file = "gg_xiu/gg_emo_" + childpid + source + ".png";
			try {
				drawable = Drawable.createFromStream(getAssets().open(file), null);
				drawable.setBounds(0, 0, flyWidth, flyWidth);
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			return drawable;
		}

	}

	/**
	 * js public to java
	 *
	 */
	class Jsobject {
		/**
		 * Bridge that the pages call as android. Kind 1 belongs to chartView and kind 2 to
		 * horn_web_view, and onReady uses it to pick the queue and the view.
		 */
		private int _jsKind = 1;

		public Jsobject(int jsKind) {
			_jsKind = jsKind;
		}

		/**
		 * Called by a page once it has loaded. The ready flag is set before the queue is replayed,
		 * so replayed calls take the posting branch instead of adding to the list being iterated;
		 * the list is then dropped. Last, setParterId is called on the page that reported ready.
		 */
		@JavascriptInterface
		public void onReady() {
			if (_jsKind == 1) {
				
				_isJsFinish = true;
				Log.v("onPageFinished", "jspublic is onReady");
				if (_jsBeeforeFinish != null && _jsBeeforeFinish.size() > 0) {
					for (String curUrl : _jsBeeforeFinish) {
						publicWebViewLoadMess(curUrl);
					}
					_jsBeeforeFinish = null;
				}
			} else {
				_isJsFinishPrivate = true;
				Log.v("onPageFinished", "jsPrivate is onReady");
				if (_jsBeeforeFinishPrivate != null && _jsBeeforeFinishPrivate.size() > 0) {
					for (String curUrl : _jsBeeforeFinishPrivate) {
						privateWebViewLoadMess(curUrl);
					}
					_jsBeeforeFinishPrivate = null;
				}
			}
			//js回调完成之后调用的html中的js方法，设置parterId,遵循的逻辑是：
			//1.只有在webview加载完页面之后才会去调用它的方法
			final String p_mess = "javascript:setParterId("+childpid+")";
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					(_jsKind == 1 ? chartView : horn_web_view).loadUrl(p_mess);
				}
			});
			
		}

		// 用户点击弹出对话框
		@JavascriptInterface
		public void personClick(final int popUserId, final String userName) {
			// Opens the user card for a name tapped in the chat, on the main thread. Tapping one's
			// own name does nothing, and an absent user, or one hidden from this viewer, gives a
			// toast. When the host level is above 0 the badge is the host star (level minus 1, at
			// most 5); otherwise it is the rich badge with the level capped at 26. The buttons
			// send a gift, start public chat, kick or ban.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			webViewPopUserId = popUserId;
			int s_userid = 0, s_userrichlevel = 0, s_usershowlevel = 0, _userlevel = 0;
			if (webViewPopUserId != 0) {
				UserInfoEx curuser = socketThread.getUserInfoByid(webViewPopUserId);
				s_userid = curuser.m_nUserInfo.m_nUserId;
				int s_userstarlevel = curuser.m_nUserInfo.m_nUserFlag;
				s_userrichlevel = curuser.m_nUserInfo.m_nUserLevel;
				s_usershowlevel = RoomUtils.getParterHostLevel(s_userstarlevel);
				_userlevel = (s_usershowlevel - 1) > 0 ? s_usershowlevel - 1 : 0;
				if (curuser.m_nUserInfo.m_nUserId == Utility.user.getUserid()) {
					return;
				}
				if (curuser.m_nUserInfo.m_nUserId != 0) {
					// 没有权限查看隐身用户
					if (RoomUtils.isHideMan(curuser.m_nUserInfo.m_nUserFlag) == 1) {
						if (!UserHasAuth.canSeeHideman(curuser.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())) {
							Utility.showToast(instance, "用户使用魔法消失了!");
							return;
						}
					}
				} else {
					Utility.showToast(instance, "用户不在当前房间!");
					return;
				}
				if (!chartPersonList.contains(socketThread.getUserInfoByid(webViewPopUserId))) {
					chartPersonList.add(socketThread.getUserInfoByid(webViewPopUserId));
				}
			}
			View UserDialogview = LayoutInflater.from(instance).inflate(R.layout.user_dialog_view, null);
			ivUserDialogimg = (ImageView) UserDialogview.findViewById(R.id.user_dialog_image);
			ivUserDialogStar = (ImageView) UserDialogview.findViewById(R.id.user_dialog_star);
			tvUserDialogName = (TextView) UserDialogview.findViewById(R.id.user_dialog_name);
			tvUserDialogId = (TextView) UserDialogview.findViewById(R.id.user_dialog_id);
			tvUserDialogJubao = (TextView) UserDialogview.findViewById(R.id.user_dialog_jubao);
			btnUserGift = (Button) UserDialogview.findViewById(R.id.user_dialog_gift_btn);
			btnUserTa = (Button) UserDialogview.findViewById(R.id.user_dialog_ta_btn);
			btnUserJinyan = (Button) UserDialogview.findViewById(R.id.user_dialog_jinyan_btn);
			btnUserTita = (Button) UserDialogview.findViewById(R.id.user_dialog_tita_btn);
			tvUserDialogName.setText(userName);
			tvUserDialogId.setText(String.valueOf(s_userid));
			if (s_usershowlevel > 0) {
				ivUserDialogStar.setImageResource(Constants.STAR_URLS_PARTER[_userlevel > 5 ? 5 : _userlevel]);
			} else {
				ivUserDialogStar.setImageResource(Constants.RICH_URLS[s_userrichlevel > 26 ? 26 : s_userrichlevel]);

			}
			btnUserGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							giftToUserid = webViewPopUserId;
							popGiftPagerView();
						}
					});
				}
			});
			btnUserTa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							button_container.setVisibility(View.GONE);
							input_container.setVisibility(View.VISIBLE);
							chartKind = 0;
							chartToUserid = webViewPopUserId;
							inputChat.setChartToUserNameHint(socketThread.getUserInfoByid(webViewPopUserId).m_nUserInfo.m_strUserName, chartKind);
						}
					});
				}
			});
			btnUserTita.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					socketThread.kickUserOutRoom(webViewPopUserId, 0);
				}
			});
			btnUserJinyan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					socketThread.banUserSpeaking(webViewPopUserId);
				}
			});
			tvUserDialogJubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					makeCustomToast("感谢您的反馈，我们会尽快处理！", 1000);
				}
			});
			userDialog = new Dialog(RoomBaseActivity.this, R.style.head_custom_dialog);
			userDialog.setContentView(UserDialogview);
			userDialog.show();
				}
			});
		}

		// notice to activity
		@JavascriptInterface
		public void noticeClick(int noticeKind) {
			// Receives the android_notice_code of a tapped notice link: 1 calls gotoPayActivity, 2
			// gotoLoginActivity and 3 gotoRegiestActivity. Other values are ignored.
			if (noticeKind == 1) {
				gotoPayActivity();
			} else if (noticeKind == 2) {
				gotoLoginActivity();
			} else if (noticeKind == 3) {
				gotoRegiestActivity();
			}

		}

	}

	/**
	 * Marquee tick every 16 s. It sends the entry at marqCount modulo the list size as code 113,
	 * or a code 113 with no message when the list is empty. After size × 3 ticks the list is
	 * cleared, so each entry shows three times: two entries show 0, 1, 0, 1, 0, 1. The next tick
	 * then finds the list empty, and the handler hides the marquee and stops the timer.
	 */
	private class MarqTask extends TimerTask {
		@Override
		public void run() {
			if (hornMessList != null && hornMessList.size() > 0) {
				int curPos = marqCount % hornMessList.size();
				HornMess hornMess = hornMessList.get(curPos);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", 113);
				b.putString("message", hornMess.getMessage());
				b.putString("imageUrl", hornMess.getImageUrl());
				msg.setData(b);
				handler.sendMessage(msg);
	
			} else {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", 113);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			marqCount += 1;
			if (hornMessList != null && hornMessList.size() > 0 && marqCount >= hornMessList.size() * 3) {
				marqCount = 0;
				hornMessList.clear();
			}
	
		}
	
	}
}
