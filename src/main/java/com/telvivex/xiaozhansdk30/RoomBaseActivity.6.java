package com.telvivex.xiaozhansdk30;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.fragment.RoomEggFragment;
import com.telvivex.xiaozhansdk30.quickaction.ActionItem;
import com.telvivex.xiaozhansdk30.quickaction.QuickAction;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.king.chatview.widgets.InputChat;
import java.util.ArrayList;
import java.util.List;

public class RoomBaseActivity extends TelvivexBaseActivity {
	protected Room _room;
	private SocketsServer socketThread = null;
	private MyVideoContainerLayout mike1container, mike2container,
			playLayout;
	private MyVideoContainerLayout mike_private_container;
	private RelativeLayout relative_simai;
	private TextView quit_simai_btn;
	private RoomEggFragment roomEggFragment;
	
	private int playLayoutHeight;//播放器的高
	private int playLayoutHeight_private;//私密视频连麦播放器的高
	private int mikeContainerWidth, mikeContainerHeight;
	private MyVideoRelativeView mike_private;
	private MyVideoRelativeView play_layout_mike;
	private MyVideoRelativeView mike1,mike2;
	private TextView play_layout_mikeuser, mike1user, mike2user,
			mike_private_user;

	private ImageSwitcher imageSwitcher;
	private MyWebView chartView;
	private TextView flyText;
	private HorizontalScrollView flyView;
	private FrameLayout pagerGiftLay;
	private FrameLayout roomEggLay;
	private ProgressBar viewPager_progress;
	private ScaleAnimation heartAni;
	private Animation giftOutAni;
	private ImageView giftAniImg;
	private ImageView roomHeartImg;
	private TextView roomHeartText;
	private RelativeLayout videolay, button_container, playControl,chartPersonLay,chartKindLay;
	private LinearLayout attentLayout;
	protected RoomBaseActivity instance;
	private RecognizerDialog iatDialog;
	private int __width = 8, _roomId, __height = 5;
	private TextView chartPersonView, chartKindView;
	private Boolean __hasKeyBord = false, _chartPersonLayClick = false, _chartLayClick = false;
	private Boolean iflyShow = true,isInAni=false;
	private InputChat inputChat;
	private QuickAction talkToUser,chartKindPop;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private int chartToUserid = 0, chartKind = 0;
	private int childpid;
	private int isStop_audio = 0;
	private Boolean is_quit_simai = true;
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
			_room.getParterid();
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
				  
				
			}

		});
		
	}
	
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
			   if(chartToUserid == 0){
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
	public void closeSimai(){
		
		relative_simai.setVisibility(View.INVISIBLE);
		closePrivateAvmodule();
		mike_private_container.setVisibility(View.INVISIBLE);
		showNextVedio();
		Intent intent = new Intent();
		intent.setAction("close_simai");
		sendBroadcast(intent);
	}
}
