package com.telvivex.xiaozhansdk30;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.fragment.RoomEggFragment;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.PresentStageResInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoomBaseActivity extends TelvivexBaseActivity {

	protected Room _room;
	private int _roomId;
	protected RoomBaseActivity instance;

	// 场景尺寸 以标准8:5比例

	private int __width = 8, __height = 5; // 默认大小

	private DisplayImageOptions options;

	private int mikeContainerWidth;
	private int mikeContainerHeight;

	private MyVideoContainerLayout playLayout;
	private MyVideoRelativeView play_layout_mike;
	private TextView play_layout_mikeuser;
	private MyVideoRelativeView mike1;
	private MyVideoContainerLayout mike1container;
	private TextView mike1user;
	private MyVideoRelativeView mike2;
	private MyVideoContainerLayout mike2container;
	private TextView mike2user;
	private MyVideoRelativeView mike_private;
	private MyVideoContainerLayout mike_private_container;
	private TextView mike_private_user;

	private ChangeableMikeInfo	changeableMikeInfo;
	private RelativeLayout		giftAniBgView;
	private ImageView			gitAniImg;
	private PresentStageResInfo stageinfo1;
	private PresentStageResInfo	stageinfo2;
	
	private int giftToUserid = 0;
	private Boolean isXiaoZhan = true;

	private int childpid;
	private ImageView gitAniImg2;
	private RelativeLayout giftAniBgView2;
	private TextView sendUserText2;
	private TextView sendMessageText2;
	private TextView sendUserText;
	private TextView sendMessageText;
	private FrameLayout roomEggLay;
	private ImageView eggPopClose;
	private ImageView eggPopImg;
	private RelativeLayout eggPopLay;
	private RoomEggFragment roomEggFragment;
	private Timer egg_Timer;
	/**
	 * Each run posts code 110, then blocks this timer thread for 10 seconds before posting code
	 * 111. Because the pause runs on the timer thread, later runs of this timer wait until it
	 * ends.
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
	 * Loads the current user's cars and stores the first one whose state is 3. A failed request
	 * returns null and changes nothing, and null entries are skipped.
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
	 * There are two display slots. A gift goes to slot 1 if that slot is free or already shows the
	 * same sender and stage id, otherwise to slot 2 under the same rule. When both slots hold
	 * other gifts, the gift is not shown. A stage id missing from giftMap shows nothing and does
	 * not take a slot.
	 */
	public void gifSendAniAction(PresentStageResInfo stageinfo) {
		if (stageinfo1 == null
				|| (stageinfo1.m_nUserID == stageinfo.m_nUserID&& stageinfo1.m_nStageID == stageinfo.m_nStageID)) {// 如果准备放第一个或者是重复的礼物 就先放第一个
			// The pending hide is removed and then posted again 3000 ms later, so a repeated gift
			// keeps its slot on screen 3 seconds after the latest one.
			mHandler.removeCallbacks(hideGiftAniVeiw1);
			if (Utility.giftMap.get(stageinfo.m_nStageID) != null) {
				stageinfo1 = stageinfo;
				sendUserText.setText(stageinfo.m_strSndUserName);
				sendMessageText.setText("送   "+ Utility.giftMap.get(stageinfo.m_nStageID).getStagename()+ "  x" + stageinfo.m_nRealStageNumb);
				ImageLoader.getInstance().displayImage(Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(),gitAniImg, options);
				// Counts of 10 or more switch the slot views to their selected look.
				if (stageinfo.m_nRealStageNumb >= 10) {
					giftAniBgView.setSelected(true);
					sendUserText.setSelected(true);
					sendMessageText.setSelected(true);
				} else {
					giftAniBgView.setSelected(false);
					sendUserText.setSelected(false);
					sendMessageText.setSelected(false);
				}
				// tempNum counts the animations played in slot 1. It goes up by one on each call.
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

	private int tempNum = 1;
	private int tempNum2 = 1;
	
	private Button btnHomepage;
	private Button btnGift;
	private Button btnTa;
	private TextView tvHeadDialogName;
	private ImageView ivHeadDialogStar;
	private TextView tvHeadDialogId;
	private TextView tvHeadDialogAttention;
	private TextView tvHeadDialogFensi;
	private TextView tvHeadDialogJubao;
	private LinearLayout ivHeadDialogFinish;
	private ImageView ivHeadDialogimg;
	private CheckBox checkAttention;
	private Dialog headDialog;
	private boolean isAttention = false;
	
	public void createCustomDialog(){

	}
	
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
	
		// When no public video is visible in the big view, the dialog shows the private mike's
		// user instead.
		if (bigViewContainer.getVisibility() == View.VISIBLE) {
			userId = getMikeUseridfromContainer(bigViewContainer);
		} else {
			userId = getMikeUseridfromContainer(mike_private_container);
		}

		// With -1 there is no user on the mike, and no dialog is built or shown.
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
					// Follow and unfollow are sent only while logged in. Otherwise the box is
					// cleared again, since the click has already toggled it.
					if (Utility.IS_LOGIN) {
						if (!isAttention) {
							ApiClient.getInstance().addAttention30(new ApiHandler() {
										@Override
										public void onSuccess(String response) {
											ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
											// Return code 0 means success. Only then are
											// isAttention and the box updated and the refresh
											// broadcast sent, so any other code leaves the local
											// state as it was.
											if (msg.getReturnCode() == 0) {
												BroadcastUtils.sendBroadcast(instance, "com.telvivex.refrushattention");
												checkAttention.setChecked(true);
												isAttention = true;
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
						// The detail page opens only for a positive user id and only when
						// isXiaoZhan is set.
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
					// Remembers the mike user as the gift target before the gift pager opens.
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
	 * These ratios scale a view between the small mike size and the full-width big view. The big
	 * view is screenWidth wide and screenWidth*5/8 high. A container exactly screenWidth wide
	 * counts as the big view. For example, with screenWidth 1080 and mikeContainerWidth 360, a big
	 * container starts at 360/1080 ≈ 0.33 when shrinking, and a small one grows by 1080/360 = 3.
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
	 * Private mikes have an index above 2. A private mike with positive coordinates is blocked
	 * from moving into the big view, and a toast is shown.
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
	 * Index 0 belongs to the main layout, 1 and 2 to the two mike containers, and any index above
	 * 2 to the private container. The first match in m_arrMikeUserInfo wins, and null comes back
	 * if there is no match or the container is unknown.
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
	 * A view at (0,0) is the big view and cannot be moved. Nothing can be moved while no mike is
	 * selected.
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
	 * The video at position (0,0) is the one in the big view. Only the main, mike 1 and mike 2
	 * containers are checked, and the method returns null when none of them sits at the origin.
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
	 * Gives the user-name label for a public mike container, or null for any other view.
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
	 * Turns face codes into inline image tags. The pattern matches ":/" plus a letter A–E plus two
	 * digits, and substring(3) keeps only the digits. Ids 9 and below shift down by one, ids 20
	 * and up shift up by one, and 10–19 stay as they are. For example ":/A05" becomes 4, ":/B12"
	 * stays 12 and ":/C25" becomes 26.
	 */
	private String getFaceImg(String text){
		StringBuffer sb = new StringBuffer();
		Pattern p = Pattern.compile(":/[A-E]\\d\\d");
		// The split gives the plain text between matches, so ss[0] is the text before the first
		// code and ss[i] is the text after the i-th match. The split drops trailing empty pieces,
		// so text ending in a code has fewer pieces than matches, and the i<ss.length check below
		// guards that case.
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
				// Cancelling stops every later egg run, and code 112 then tells the handler the
				// pop-up was closed by the user.
				egg_Timer.cancel();
				Message msg = new Message();
				Bundle b =new Bundle();
				b.putInt("code", 112);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
		});
		egg_Timer = new Timer();
		// The first run comes after 300000 ms (5 minutes) and then repeats every 1200000 ms (20
		// minutes). Once the timer is cancelled, it never runs again.
		egg_Timer.schedule(new EggTask(), 300000,1200000);
		
	}

}
