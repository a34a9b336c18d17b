package com.telvivex.xiaozhansdk30;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.TsIpAndPort;
import com.telvivex.xiaozhansdk30.fragment.RoomBoxFragment;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.BadgeView;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RoomBaseActivity extends TelvivexBaseActivity{

	/******************需要共享的数据**********************/
	private static AVModule aVModule = null; // 公共的模组类，音频，视频都是公用的,如果有私聊模组，使用aVModule_private
	private static AVModule aVModule_private = null; // 私聊的模组类


	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
	public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();

	private MyVideoRelativeView play_layout_mike, mike1, mike2;
	protected RoomBaseActivity instance;

	private SocketsServer socketThread;

	private MyWebView chartView; // 聊天

	private int __hasVedio = 0;

	private Button horn;

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private ChangeableMikeInfo changeableMikeInfo;

	private RelativeLayout web_view_container; // 主播区和聊天区的父容器

	private MyWebView horn_web_view; // 喇叭

	private LinearLayout horn_web_view_container; // 喇叭的父容器

	private RelativeLayout hide_hornweb_btn; // 隐藏喇叭的按钮容器

	private Animation systemNewsAni, systemNewsOutAni;
	private RelativeLayout chatandinputcontainer;

	private FrameLayout roomBoxLay;
	private RoomBoxFragment roomBoxFragment;
	private ObjectAnimator boxAni;
	private ObjectAnimator boxAniOut;

	private TextView managerNameView;
	private ImageView hostImg;
	private ImageView hostRichImg;

	/******************需要共享的数据**********************/

	/**
	 * 专有工具全局
	 */
	private Timer m_Timer = new Timer();

	private BadgeView badge; // 喇叭消息提醒
	private int systemNewsNum = 0;

	/**
	 * Posts code 119 to the handler so the periodic work runs on the handler's thread, not the
	 * timer thread.
	 */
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

	private void setHostCardInfo(int userId, int maiIndex) {
		UserInfoEx mikeInfo = socketThread.getUserInfoByid(userId);
		managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
		int hostLevel = RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
		// The level is shifted to a zero-based index and clamped to 0..5 so it stays inside
		// STAR_URLS_PARTER, e.g. level 0 gives 0 and level 9 gives 5.
		int temp = hostLevel - 1 > 0 ? hostLevel - 1 : 0;
		hostImg.setImageResource(Constants.STAR_URLS_PARTER[temp > 5 ? 5 : temp]);
		// Mike slots above 2 have no entry in HOST_MAI_URLS, so the rich icon is hidden instead of
		// indexed.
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

	private Timer flip_Timer;

	/**
	 * The first start fires at once; a restart cancels the old timer and waits a full 10 s before
	 * the first tick. A cancelled Timer cannot be rescheduled, so a new one is created.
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

	private Timer marq_Timer;

	/**
	 * Same pattern as the flip timer, with a 16 s period.
	 */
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
	 * Private module first, then public, then the three slot views are emptied.
	 */
	private void closeAllAvmodule() {
		closePrivateAvmodule();
		closePublicAvmodule();
		play_layout_mike.removeAllViews();
		mike1.removeAllViews();
		mike2.removeAllViews();
	}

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

			// Resetting these lets the next public module start from a state with no video and
			// with output insertion allowed.
			__hasVedio = 0;
			__canInsertOutput = true;
			aVModule.Close();
			aVModule = null;
			// The net-rate timer reads aVModule, so it is stopped together with the module.
			m_Timer.cancel();
		}
	}

	private void closePrivateAvmodule() {
		if (aVModule_private != null && roomControllerMikeList_private != null) {
			int userId;
			for (RoomControllerMike roomControllerMike : roomControllerMikeList_private.values()) {
				userId = roomControllerMike.getMaiUserId();
				// Only user ids above 2 are removed here, and only while the public module still
				// exists; closeAllAvmodule calls this before closing the public module.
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
	 * Removes one user's output from the public module and empties the view of that user's slot 0,
	 * 1 or 2; the module itself stays open.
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

	private void closePrivateAvmodule(MikeUserInfo mikeUserInfo) {
		if (mikeUserInfo == null || aVModule_private == null) {
			return;
		}
		int userId = mikeUserInfo.getM_nUserId();

		// Closing one private user closes the whole private module, since only one private output
		// is kept.
		if (userId > 0 && aVModule_private != null) {
			aVModule_private.DeleteOutput(userId);
			aVModule_private.Close();
			aVModule_private = null;
		}

		mikeUserInfo.setVideoState(0);
		// changeableMikeInfo must be set before this is called, or this line throws.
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

	private void doWithNetRate() {
		// A cancelled Timer cannot be reused, so each restart builds a fresh one with a 5 s delay
		// and period.
		m_Timer.cancel();
		m_Timer = new Timer();
		m_Timer.schedule(new MyTask(), 5000, 5000);
	}

	private static int tsIndex = 0;

	private void changeTsInfo() {
		// With no known servers there is nothing to switch to, so code 106 is never sent.
		if (tsIpAndPortList.isEmpty()) {
			return;
		}

		// tsIndex is static and keeps counting across calls and activity instances, so it is
		// wrapped here when the list has shrunk or the index ran past the end, e.g. index 5 with 3
		// entries becomes 2.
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
			// Advancing after each send rotates through the list in order, wrapping to the first
			// entry on the next call.
			tsIndex++;
		}
	}

	private class MyTask extends TimerTask {

		@Override
		public void run() {
			if (aVModule != null) {
				timerCount++;
				int rate = aVModule.GetNetRate();
				int down_rate = rate & 0xFF;
				// Only the low byte of GetNetRate() is kept as the down rate; it fills a
				// three-slot ring indexed by timerCount % 3, so all three slots hold samples from
				// the last three 5-second ticks once three ticks have run.
				rateMiss[timerCount % 3] = down_rate;
				System.err.println("============rateMiss*************" + down_rate);
				// A server switch happens only when all three recent samples exceed 10, so one bad
				// reading does not trigger it; the switch repeats every tick while the condition
				// holds.
				if (rateMiss[0] > 10 && rateMiss[1] > 10 && rateMiss[2] > 10) {
					changeTsInfo();
				}
			}
		}

	}

	/**
	 * Parses "a:p,b;c,d:q" style text: the part before the first ';' is the D group and the part
	 * after it is the Cnc group, with entries split by ',' and host and port split by ':'. Parts
	 * after the second ';' are ignored.
	 */
	private List<TsIpAndPort> getIpAndPortList(String listStr, int ipType, int portD, int portCnc) {

		List<TsIpAndPort> ipPortList = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListCnc = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListResult = new ArrayList<TsIpAndPort>();

		String[] ipPorts = listStr.split(";");
		// Fewer than two ';'-separated groups yields an empty list rather than a partial one.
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
						// An explicit port wins; a non-numeric port throws NumberFormatException
						// out of this method.
						port.setPort(Integer.parseInt(ip_port_detail[1]));
					} else {
						// Entries without a port take portD in the first group and portCnc in the
						// second.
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
		// ipType 1 puts the Cnc servers first, any other value puts the D servers first; the order
		// decides which server changeTsInfo tries next.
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

		// Video height follows the __width:__height ratio of 8:5, e.g. a 720 px wide screen gives
		// 450 px.
		int playLayoutHeight = (Utility.screenWidth * __height) / __width;
		// The strip under the video is 5/12 of the screen width plus 10 dp, e.g. 300 px plus 10 dp
		// on a 720 px screen.
		int containerHeight = (int) (Utility.screenWidth * 5.0f / 12.0f) + Utility.dip2px(10);

		ViewGroup.MarginLayoutParams chartViewmargin = new ViewGroup.MarginLayoutParams(web_view_container.getLayoutParams());
		// The chat area starts 25 px above the input container, so the two overlap slightly.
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

		// Software layers are used from API 14 on; setLayerType does not exist before API 11.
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
		int mDensity = metrics.densityDpi;
		// Zoom and initial scale are chosen by density bucket; densities between the listed values
		// below 240, such as 213, match no branch and keep the defaults.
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

	private int __width = 8;
	private int __height = 5;

	private Boolean __canInsertOutput = true;

	private ImageButton shareBtn;

	private Boolean isInAni = false;

	private ImageView roomTabDotView;

	private void doWithBox() {
		roomBoxLay = (FrameLayout) findViewById(R.id.room_box_frame);
		roomBoxFragment = new RoomBoxFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.room_box_frame, roomBoxFragment).commit();

		// The ObjectAnimators exist only above SDK 10; popBoxView checks the same condition before
		// using boxAni.
		if (Utility.sdkInt > 10) {
			boxAni = ObjectAnimator.ofFloat(roomBoxLay, "translationY", new float[] { Utility.screenHeight, 0 });
			boxAni.setDuration(500);
			boxAniOut = ObjectAnimator.ofFloat(roomBoxLay, "translationY", new float[] { 0, Utility.screenHeight });
			boxAniOut.setDuration(500);
			boxAniOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					isInAni = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isInAni = false;
					roomBoxLay.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Uses a view animation rather than boxAniOut, and ends with GONE instead of INVISIBLE.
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
		// The box content is refreshed before the layout is shown, so stale content is not visible
		// during the slide-in.
		roomBoxFragment.reFresh(true);
		roomBoxLay.setVisibility(View.VISIBLE);
		if (Utility.sdkInt > 10) {
			boxAni.start();
		}

	}

}
