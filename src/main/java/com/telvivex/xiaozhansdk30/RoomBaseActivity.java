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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class RoomBaseActivity extends TelvivexBaseActivity {

	protected final static String TAG = "RoomBaseActivity";

	private int playLayoutHeight_private = 0;
	private Boolean _isJsFinish = false;
	private Boolean iflyShow = true;
	private Boolean _isJsFinishPrivate = false;

	/**
	 * JavaScript calls made before the chat web view has finished loading are stored here.
	 * _isJsFinish tracks whether loading has finished.
	 */
	private List<String> _jsBeeforeFinish = new ArrayList<String>();

	public static int __userId = 0;
	protected String _token;
	protected Room _room;
	protected RoomBaseActivity instance;

	/**
	 * These statics are shared by every instance of this activity, so their state carries over
	 * from one room screen to the next for as long as the process lives.
	 */
	private static AVModule aVModule;
	private static AVModule aVModule_private;
	private static TSInfo tSInfo;
	private static int marqCount = 0;
	private static int albumCount = 0;
	private static int timerCount = 0;
	/**
	 * Has exactly three counters. Any index used with it must be in the range 0 to 2.
	 */
	private static int[] rateMiss = new int[3];
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	/**
	 * Position in tsIpAndPortList. It is static, so it is kept when a new room screen opens.
	 */
	private static int tsIndex = 0;

	private User xiaoZhanUser;
	private User managerDetail;

	private NetworkInfo info;
	private Animation giftOutAni;
	private ConnectivityManager manager;

	private int isStop_audio = 0, isStop_video = 0;

	/**
	 * -1 means no stage has been chosen yet.
	 */
	private int stageId = -1, stageType = 1002;

	private int __roomId;
	private String __ip;
	private int __port;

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

	private final static int ANI_1 = 1;
	private final static int ANI_2 = 2;
	private final static int ANI_3 = 3;
	private final static int ANI_4 = 4;


	/**
	 * Plays the "shrink back" step of the count pop effect on the UI thread. ANI_1 and ANI_2 act
	 * on the first slot's count layout, and ANI_3 and ANI_4 act on the second slot's. Each case
	 * scales the layout from its enlarged size (1.5x or 2x) down to 1x over 300 ms.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANI_1:
				// 进行缩小
				MyLog.e(TAG, "handleMessage 1");
				// Drops any other pending ANI_1 messages, so a burst of sends runs this step once,
				// not once per message.
				mHandler.removeMessages(ANI_1);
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
				handler.removeMessages(ANI_4);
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
				handler.removeMessages(ANI_2);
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
				// Drops pending ANI_3 messages, so rapid sends collapse into a single shrink.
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
	 * Drains the pending gift queue one entry per run, oldest first. The head entry plays only if
	 * one of the two display slots is free, or if a slot is already showing the same user and the
	 * same stage, so repeat sends join the running display. Otherwise the head stays queued and
	 * everything behind it waits.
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
					// The entry is removed only after it has been handed to the animation, so an
					// entry that cannot play yet is retried on the next run.
					gifSendAniAction(stageinfo);
					presentStageResInfoList.remove(0);
				}
			} else {

				// Once the queue is empty the timer is cancelled and set to null, so the next gift
				// has to start a fresh timer. A cancelled Timer cannot be scheduled again.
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
	 * Hides the first gift slot. The background, image and count slide up 150 px and fade to
	 * transparent together over 300 ms.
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
			// Resets the combo count to 1 and frees slot 1, so the queue runner can put a
			// different user's gift there.
			tempNum = 1;
			stageinfo1 = null;
		}
	};

	/**
	 * Same as the runnable above, but for the second slot and its own count and views.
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

	private ChangeableMikeInfo changeableMikeInfo;

	/**
	 * 创建房间的设置值
	 */
	private int __width = 8;
	private int __height = 5;
	private int __maiIndex = 0;
	private int __maiIndex_private = 0;
	private int __hasVedio = 0;
	private Boolean __canInsertOutput = true;
	private Boolean __hasKeyBord = false;

	// 播放的窗口, mike_private 和 videolay_private 用于私聊
	private MyVideoRelativeView mike1, mike2, play_layout_mike, mike_private;
	private MyVideoContainerLayout playLayout;

	private MyVideoContainerLayout mike_private_container;

	private int playLayoutHeight;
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

	private Timer egg_Timer;
	private Timer marq_Timer;
	private Timer albumTimer;
	/**
	 * Created along with the activity. The other timers start as null and are created when they
	 * are needed.
	 */
	private Timer m_Timer = new Timer();

	private ImageView marqueeImg;

	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int chartToUserid = 0, giftToUserid = 0;
	private String chartToUserNameHint = "";

	private int chartKind = 0;


	private int webViewPopUserId = 0;


	private int mikeContainerWidth, mikeContainerHeight;
	private int mkeyboardHeight;
	private int childpid;
	private int flyWidth;
	private Timer flip_Timer;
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
	private int youkeCount = 0;

	private View selectedGridItemView;

	private List<UIFace> faceList;

	private Animation systemNewsAni;
	private Animation systemNewsOutAni;
	private int systemNewsNum = 0;

	private TextView quit_simai_btn;
	private RelativeLayout relative_simai;
	private RelativeLayout web_view_container;
	private Boolean _caitiaoLayClick = false;
	private Boolean _chartPersonLayClick = false;
	private Boolean _chartLayClick = false;

	/**
	 * The same kind of buffer as _jsBeeforeFinish, but for the private chat view. It is paired
	 * with _isJsFinishPrivate.
	 */
	private List<String> _jsBeeforeFinishPrivate = new ArrayList<String>();

	private long _boxCnt = 0;

	private long _inTime = 0;

	private boolean connect4102 = true;

	private Boolean isXiaoZhan = true;

	private SocketsServer socketThread;
	private Gift30TableManager giftDb30;
	private UserBindTableManager userBindTableManager;

	/**
	 * The 3 is only the starting capacity. The list can still grow past three entries.
	 */
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
	/**
	 * Keyed by an integer, so adding an entry under a key that is already present replaces the old
	 * controller.
	 */
	public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();

	private List<HornMess> hornMessList = new ArrayList<HornMess>();
	private MyWebView horn_web_view;
	private LinearLayout horn_web_view_container;
	private RelativeLayout hide_hornweb_btn;
	private Button horn;

	private int buildnum = 0, parterid = 0;

	/**
	 * Combo counters for the two gift slots. They start at 1, and the hide runnables reset them to
	 * 1 when a slot is cleared.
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
	 * Reports loading problems from the speech engine. It shows a short toast only when completion
	 * comes with an error, and a successful completion stays silent.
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
	  * Handles results from the voice input dialog. Recognized text is added to the chat input
	  * only while that input is visible; otherwise the text is dropped.
	  */
	 RecognizerDialogListener recognizerDialogListener=new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{

			String text = JsonParser.parseIatResult(results.getResultString());
			if (inputChat.isVisible()) {
				inputChat.append(text);
			}
			// Once a result arrives, audio is set back to match isStop_audio, where 1 means the
			// user chose to stop audio. This puts the audio back to the user's choice once the
			// dialog is done.
			iflyShow = false;
			if (isStop_audio == 1) {
				stopAllAudio();
			} else {
				startAllAudio();
			}

		}

		@Override
		public void onError(SpeechError error) {

			// Errors restore audio in the same way as results do, so a failed recognition does not
			// leave audio in the wrong state.
			if (isStop_audio == 1) {
				stopAllAudio();
			} else {
				startAllAudio();
			}
		}

	}
;

	private Boolean is_quit_simai = true;
}
