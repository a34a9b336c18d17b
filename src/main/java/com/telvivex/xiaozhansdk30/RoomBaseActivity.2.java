package com.telvivex.xiaozhansdk30;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.HornMess;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.RoomControllerMike;
import com.telvivex.xiaozhansdk30.dal.TsIpAndPort;
import com.telvivex.xiaozhansdk30.dal.UserJson;
import com.telvivex.xiaozhansdk30.fragment.PagerGiftFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomBoxFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomMoreFragment;
import com.telvivex.xiaozhansdk30.fragment.RoomUserFragment;
import com.telvivex.xiaozhansdk30.sockets.AllowSpeakInfo;
import com.telvivex.xiaozhansdk30.sockets.BaoxiangInfoObj;
import com.telvivex.xiaozhansdk30.sockets.KickUserInfo;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.PresentStageResInfo;
import com.telvivex.xiaozhansdk30.sockets.RecvHornInfo;
import com.telvivex.xiaozhansdk30.sockets.RoomAVSetting;
import com.telvivex.xiaozhansdk30.sockets.SendHornResInfo;
import com.telvivex.xiaozhansdk30.sockets.ShiftUserInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.TSInfo;
import com.telvivex.xiaozhansdk30.sockets.UserBaoxiangInfoObj;
import com.telvivex.xiaozhansdk30.sockets.UserCarInfo;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfo;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.sockets.WinTotalInfo;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.HostStarEnum;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.BadgeView;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room activity. Its message handler routes socket command codes to web view
 * updates, gift and horn displays, microphone and video changes, and room user counts.
 */
public class RoomBaseActivity extends TelvivexBaseActivity {
	
	protected RoomBaseActivity instance;
	private MyVideoContainerLayout playLayout;
	private RoomMoreFragment roomMoreFragment;
	private TextView managerNotice;
	private LinearLayout marqueeLayout1,
			marqueeLayout2;
	private TextView marqueeText;
	private ImageView marqueeImg;
	private PagerGiftFragment pagerGiftFragment;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			try {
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
					String json = bundle.getString("message");
					addRoomInMessage(json, 6);
				} else if (code == 7) {
					String json = bundle.getString("message");
					addRoomOutMessage(json);
				} else if (code == 10) {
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
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					SendHornResInfo hornInfo = new SendHornResInfo(jsonObj);
					if (hornInfo.m_nErrorCode == 0) {
						Utility.amount -= (long) hornInfo.m_nValue;
					} else {
						Utility.showToast(instance, "发送失败,余额不足!");
					}

				} else if (code == 20) {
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
				} else if (code == 22) {

					String json = bundle.getString("message");
					addRoomInMessage(json, 22);
				} else if (code == 24) {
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
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					tSInfo = new TSInfo(jsonObj);
					tsIpAndPortList = getIpAndPortList(tSInfo.szTsList,
							Utility.appBaseInfo.getIpType(),
							tSInfo.m_nTsPort, tSInfo.m_nTsPort_CNC);
				} else if (code == 29) {
					String json = bundle.getString("message");
					JSONObject jsonObj = new JSONObject(json);
					ShiftUserInfo shiftUserInfo = new ShiftUserInfo(
							jsonObj);
					refreshByRoomId(shiftUserInfo.nDstRoomID);
				} else if (code == 30) {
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
					if(!Utility.IS_LOGIN){
						showLoginAlert();
					} else {
						if (stageId == 0) {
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
				} else if (code == 114) {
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
					Utility.showToast(instance, "账号在其他平台登录!");
					instance.finish();
				} else if (code != 41 && code != 119 && code != 120) {
					// codes 41, 119 and 120 show no message
					String mess = bundle.getString("message");
					chartView.loadUrl("javascript:appendItem('" + mess + "')");
				}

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

				webMess.append(userInfo.m_strUserName);


				webMess.append("退出房间");
				chartView.loadUrl("javascript:appendItem('" + webMess.toString()
						+ "')");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private BadgeView badge;
	private ImageSwitcher imageSwitcher;
	private Timer marq_Timer = null;

	private RoomUserFragment roomUserFrag;
	private RelativeLayout eggPopLay;
	private TextView tvZhuboFensi;
	private int __maiIndex = 0;
	private int __hasVedio = 0;
	private int __port;
	private String __ip;
	private MyWebView chartView;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	protected Room _room;
	private RoomAVSetting roomAVSetting;
	private long _boxCnt = 0;
	private RoomBoxFragment roomBoxFragment;
	private int _boxUserCnt = 0;

	private int stageId = -1;
	private int stageType = 1002;
	private int youkeCount = 0;
	private ValueAnimator anim1;
	
	private Boolean isXiaoZhan = true;

	private List<HornMess> hornMessList = new ArrayList<HornMess>();
	private List<String> flipMessList = new ArrayList<String>();

	private NetworkInfo info;
	private LinearLayout horn_web_view_container;
	private SocketsServer socketThread;
	private List<RoomControllerMike> roomControllerMikeList = new ArrayList<RoomControllerMike>(3);
	public Map<Integer, RoomControllerMike> roomControllerMikeList_private = new HashMap<Integer, RoomControllerMike>();
	private int systemNewsNum = 0;
	
	private static TSInfo tSInfo;

}
