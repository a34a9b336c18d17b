package com.telvivex.xiaozhansdk30;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.xiaozhansdk30.dal.HornMess;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.king.chatview.widgets.InputChat;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class RoomBaseActivity extends TelvivexBaseActivity {
	protected RoomBaseActivity instance; 
	//相关网络连接实例
	private SocketsServer socketThread;//长连接实例
	//房间数据和界面数据实例
	private MyWebView chartView; //聊天和私聊 加载webview
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	//用户选点選中的用户
	private  int chartToUserid = 0;
	private  int giftToUserid = 0;
	private int chartKind = 0;
	//用户点击WebView中存储过来的id
	private int webViewPopUserId = 0;
	private  int childpid;//动态加载更新emoj
	private int flyWidth;
	private List<HornMess> hornMessList = new ArrayList <HornMess>(); 
	/**
	 * javascript
	 */
	private Boolean _isJsFinish =false;
	private Boolean _isJsFinishPrivate =false;
	private List<String> _jsBeeforeFinish = new ArrayList<String>();
	private List<String> _jsBeeforeFinishPrivate = new ArrayList<String>();

	private Dialog userDialog;
	/************和对话框对应组建*************/
	private ImageView ivUserDialogimg;
	private ImageView ivUserDialogStar;
	private TextView tvUserDialogName;
	private TextView tvUserDialogId;
	private TextView tvUserDialogJubao;
	private Button btnUserGift;
	private Button btnUserTa;
	private Button btnUserTita;
	private Button btnUserJinyan;
	private InputChat inputChat;
	private RelativeLayout button_container;//gift,chat and so on
	private LinearLayout input_container;// package the inputchat component
	
	private static int marqCount = 0;
	private static int timerCount = 0;
	private static int[] rateMiss = new int[3];
	//音视频
	private static AVModule aVModule;
	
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
				// The emoji is drawn as a square of flyWidth pixels; if the asset fails to open,
				// null is returned and Html shows no image.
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
		 * A value of 1 selects the public chat page; any other value selects the private one.
		 */
		private int _jsKind = 1;

		public Jsobject(int jsKind) {
			_jsKind = jsKind;
		}

		@JavascriptInterface
		public void onReady() {
			if (_jsKind == 1) {
				
				_isJsFinish = true;
				Log.v("onPageFinished", "jspublic is onReady");
				// Messages that arrived before the page's script was ready are replayed in arrival
				// order, once the page calls onReady.
				if (_jsBeeforeFinish != null && _jsBeeforeFinish.size() > 0) {
					for (String curUrl : _jsBeeforeFinish) {
						publicWebViewLoadMess(curUrl);
					}
					// Setting the queue to null marks it as drained, so later messages are loaded
					// directly rather than queued; any code that adds to it must check for null.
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
			String p_mess = "javascript:setParterId("+childpid+")";
			chartView.loadUrl(p_mess);
			
		}

		// 用户点击弹出对话框
		@JavascriptInterface
		public void personClick(int popUserId, String userName) {
			// The id is kept in a field because the dialog button handlers read it later, when
			// they are clicked.
			webViewPopUserId = popUserId;
			int s_userid = 0, s_userrichlevel = 0, s_usershowlevel = 0, _userlevel = 0;
			// An id of 0 skips the user lookup, so the dialog opens with id 0 and the rich-level
			// star for level 0.
			if (webViewPopUserId != 0) {
				UserInfoEx curuser = socketThread.getUserInfoByid(webViewPopUserId);
				s_userid = curuser.m_nUserInfo.m_nUserId;
				int s_userstarlevel = curuser.m_nUserInfo.m_nUserFlag;
				s_userrichlevel = curuser.m_nUserInfo.m_nUserLevel;
				s_usershowlevel = RoomUtils.getParterHostLevel(s_userstarlevel);
				// The partner level is shifted down by one and floored at 0 so that it can index
				// STAR_URLS_PARTER directly.
				_userlevel = (s_usershowlevel - 1) > 0 ? s_usershowlevel - 1 : 0;
				// Clicking on yourself opens no dialog.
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
				// Each user is added to the chat list only once.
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
				// Both indexes are capped, at 5 and at 26, so that levels above the top icon reuse
				// the last image.
				ivUserDialogStar.setImageResource(Constants.STAR_URLS_PARTER[_userlevel > 5 ? 5 : _userlevel]);
			} else {
				ivUserDialogStar.setImageResource(Constants.RICH_URLS[s_userrichlevel > 26 ? 26 : s_userrichlevel]);

			}
			btnUserGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userDialog.dismiss();
					// A JavascriptInterface call does not come in on the UI thread, so view
					// changes are posted back to it.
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

		// notice to activity
		@JavascriptInterface
		public void noticeClick(int noticeKind) {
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
	 * js end
	 */

	
	
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// Sampling waits until the audio/video module exists; timerCount and rateMiss are
			// static, so their values carry over between instances of this activity.
			if (aVModule != null) {
				timerCount += 1;
				int rate = aVModule.GetNetRate();
				// Only the low byte of GetNetRate is used as the downstream figure; for example a
				// rate of 0x0312 gives 0x12, which is 18, and counts as high since it is over 10.
				int down_rate = ((rate) & 0xff);
				// The slot is timerCount % 3, so the three entries always hold the three most
				// recent samples and a switch fires only after three high samples in a row.
				rateMiss[(timerCount % 3)] = down_rate;
				System.err.println("============rateMiss*************" + down_rate);
				// 连续3次延时都过高时切换
				if (rateMiss[0] > 10 && rateMiss[1] > 10 && rateMiss[2] > 10) {
					changeTsInfo();
				}
			}
		}
	}

	private class MarqTask extends TimerTask {
		@Override
		public void run() {
			if (hornMessList != null && hornMessList.size() > 0) {
				// The modulo keeps the index inside the current list even when the list has shrunk
				// since the last tick.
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
				// An empty or null list still sends code 113, with no message or imageUrl, so the
				// handler can clear the marquee.
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", 113);
				msg.setData(b);
				handler.sendMessage(msg);
			}
			marqCount += 1;
			// After each message has been shown three times, the rotation restarts and the horn
			// list is emptied; for example, with 2 messages the list is cleared once marqCount
			// reaches 6.
			if (hornMessList != null && hornMessList.size() > 0 && marqCount >= hornMessList.size() * 3) {
				marqCount = 0;
				hornMessList.clear();
			}
	
		}
	
	}
	
}
