package com.telvivex.xiaozhansdk30;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.fragment.RoomMaiXuListFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomUserFragment;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sockets.PresentStageResInfo;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.CircleImageView;
import com.telvivex.xiaozhansdk30.view.KickBackAnimator;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.king.chatview.layout.KeyboardDetectorRelativeLayout;
import com.king.chatview.widgets.InputChat;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomBaseActivity extends TelvivexBaseActivity {

	protected RoomBaseActivity instance;
	private Timer giftAniTimer;

	private HorizontalScrollView flyView;
	private TextView flyText;
	private int flyWidth;

	protected Room _room;

	private User xiaoZhanUser;

	protected ImageLoader imageLoader;

	private DisplayImageOptions options;

	private KeyboardDetectorRelativeLayout mView;
	private InputChat inputChat;
	private LinearLayout input_container;

	private RelativeLayout actionBars;
	private RelativeLayout actionBarsS;
	private ValueAnimator anim1;
	private ValueAnimator anim2;
	private ValueAnimator anim2end;
	private ValueAnimator anim3;
	private ValueAnimator anim4;
	private ValueAnimator anim4end;
	private LinearLayout backBtn;
	private RelativeLayout button_container;
	private RelativeLayout caitiaoLay;
	private RelativeLayout chartPersonLay;
	private MyWebView chartView;
	private int childpid;
	private RelativeLayout giftAniBgView;
	private RelativeLayout giftAniBgView2;
	private ImageView gitAniImg;
	private ImageView gitAniImg2;
	private RecognizerDialog iatDialog;
	private CircleImageView ivZhuboHead;
	private ImageView lianfaNumX;
	private ImageView lianfaNumX2;
	private TextView lianfa_text;
	private TextView lianfa_text2;
	private RoomMaiXuListFragment maiXuListFrag;
	private ImageView marqueeImg;
	private LinearLayout marqueeLayout1;
	private LinearLayout marqueeLayout2;
	private TextView marqueeText;
	private int mkeyboardHeight;
	private LinearLayout numLayout;
	private LinearLayout numLayout2;
	private RelativeLayout relaZhuboHead;
	private RoomUserFragment roomUserFrag;
	private TextView sendMessageText;
	private TextView sendMessageText2;
	private TextView sendUserText;
	private TextView sendUserText2;
	private TextView tvZhuboFensi;
	private TextView tvZhuboName;
	private Boolean __hasKeyBord = false;
	private Boolean _chartPersonLayClick = false;
	private Boolean _caitiaoLayClick = false;
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<>(3);
	private List<PresentStageResInfo> presentStageResInfoList = new ArrayList<>();

    /**
     * Selects the stored user whose partner id equals childpid and publishes it through Utility.
     * Only the first match is used.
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
          // With no matching user, Utility holds a user built with 0, is marked as not logged in,
          // and has a zero amount.
          Utility.user = new User(0);
          Utility.TOKEN = "0000000000000000000000000000000000000000000000000000000000000000";
          Utility.IS_LOGIN = false;
          Utility.amount = 0;

        }

	}

    private void init() {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imageLoader = ImageLoader.getInstance();
		// The shared loader's memory cache is emptied each time a room is created.
		imageLoader.clearMemoryCache();
        Utility.clearUserJson();

		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. Images are cached
		// both in memory and on disk.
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
                        // A root view taller than this layout by more than 100 px is taken to mean
                        // the soft keyboard is covering part of the window.
                        int heightDiff = mView.getRootView().getHeight() - mView.getHeight();

                        if (heightDiff > 100) { // if more than 100 pixels, its
                            // probably a keyboard...
                            __hasKeyBord = true;
                        } else {
							__hasKeyBord = false;
							// When the keyboard closes, a panel opened while it was up is clicked
							// again so that panel is restored; both flags are checked on every
							// layout pass.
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
		int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w,h);
		flyWidth = flyText.getMeasuredHeight();


        // If speech setup throws, the error is logged and iatDialog stays null, but the rest of
        // init continues.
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
		// The chat input fragment is added under the tag "input_chat", replacing whatever is
		// already in input_container.
		getSupportFragmentManager().beginTransaction().replace(R.id.input_container,inputChat,"input_chat").commit();

		inputChat.setInputChatListener(new InputChat.InputChatListener() {
			@Override
			public void onShowIat(){
				showIatDialog();
			}
			@Override
			public void onSendMessage(String message) {
				//发送文字消息
				onSendMessageAction(message);
				// Scrolls to whichever is larger, the content height or the view bottom, plus the
				// largest keyboard height seen. This keeps the newest message visible above the
				// keyboard.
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

		mView.setOnSoftKeyboardListener(new KeyboardDetectorRelativeLayout.OnSoftKeyboardListener() {
			@Override
			public void onShown(int keyboardHeight) {
				// mkeyboardHeight only grows, so it holds the tallest keyboard reported so far.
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

		// _room must already be set before init runs, since its image is loaded here.
		ImageLoader.getInstance().displayImage(_room.getImage(), ivZhuboHead);

    }

	/**
	 * Makes the slot 1 banner, gift image and number visible before animating them.
	 */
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


	public void startGiftAnimation1(final int num, int giftNum){
		showGiftAniView1();

		// num 1 is the first gift of a combo: the whole banner slides in from 300 px to the left
		// over 300 ms. Later counts only fade the number in again.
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



		// A new combo starts only when none of the three number animators for slot 1 is running.
		// Otherwise the current combo is bumped through the else branch.
		if((!anim1.isRunning())&&(!anim2.isRunning())&&(!anim2end.isRunning())){

			// Removing a pending message 1 keeps an earlier delayed message from acting on the
			// slot that is being restarted.
			mHandler.removeMessages(1);

			// The first pop scales the combo number from 0.8x to 1.5x in 150 ms through the
			// kick-back evaluator.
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

					// Message 1 is posted 200 ms later only if no bump is running or ending, so a
					// follow-up gift arriving during the pop is not cut short.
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
			// A repeat gift drops both pending messages and cancels the closing animator, so the
			// slot stays on screen for the new count.
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			if(anim2end.isRunning()){
				anim2end.cancel();
			}


			// The bump starts at 1.3x rather than 0.8x, giving a stronger pulse than the first
			// pop, and runs twice as long (300 ms).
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
					// After every bump, message 2 is posted 200 ms later. A further gift inside
					// that window removes it again.
					mHandler.sendEmptyMessageDelayed(2, 200);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim2.start();


		}
	}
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



		// Slot 2 follows the same rules as slot 1, using anim3/anim4/anim4end and messages 3 and
		// 4.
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
	 * Timer task that forwards each tick to the UI thread.
	 */
	private class GiftAniTask extends TimerTask{

		@Override
		public void run() {
			mHandler.post(giftAnimationRun);

		}
	}

	// 启动礼物动画轮询定时器；已在运行时先取消再延迟重启
	private void startAniTimer(){
		// A running timer is cancelled and replaced with one whose first tick comes after 300 ms.
		// Calls in quick succession therefore postpone the next tick instead of stacking several
		// timers.
		if(giftAniTimer!=null){
			giftAniTimer.cancel();
			giftAniTimer = new Timer();
			giftAniTimer.schedule(new GiftAniTask(), 300, 300);
		}else{
			giftAniTimer = new Timer();
			// With no timer yet, the first tick fires immediately and then repeats every 300 ms.
			giftAniTimer.schedule(new GiftAniTask(), 0, 300);
		}
	}
	
	/**
	 * Gifts are queued in arrival order, and the timer ticks take them from
	 * presentStageResInfoList.
	 */
	public void showGiftSendAni(PresentStageResInfo stageinfo){
		presentStageResInfoList.add(stageinfo);
		startAniTimer();
		
	}

}
