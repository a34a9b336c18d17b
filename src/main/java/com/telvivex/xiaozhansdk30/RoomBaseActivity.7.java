package com.telvivex.xiaozhansdk30;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.RoomAVSetting;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyVideoContainerLayout;
import com.telvivex.xiaozhansdk30.view.MyVideoRelativeView;

public class RoomBaseActivity extends TelvivexBaseActivity {
	private RelativeLayout nameCardLay;
	private LinearLayout mediaControlLay;
	private RoomAVSetting roomAVSetting; 
	private ChangeableMikeInfo changeableMikeInfo;
	private static AVModule aVModule,aVModule_private;
	private ImageView hostImg,hostRichImg;
	/**
	 * 私麦相关的变量
	 */
	private MyVideoContainerLayout mike_private_container;
	private MyVideoRelativeView mike_private;
	private ImageButton shareBtn;
	private SocketsServer socketThread;

	private String __ip;
	private int __port;
	public static int __userId;
	private int  __roomId;
	private int mike_private_userid;
	
	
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
		// public slot after it is searched; once index 2 or a private mike is current, cycling
		// moves on through the private list instead.
		if(__maiIndex+1<3){
			for(int i =__maiIndex+1;i<3;i++){
				MikeUserInfo mikeUserInfo=SocketsServer.getInstance().m_arrMikeUserInfo.get(i);
				if(mikeUserInfo!=null&&mikeUserInfo.getM_nUserId()>0){
					showPublicMikeVedio(mikeUserInfo);
					return;
				}
			}
		}
		else{
			// Leaving public mike 2 starts the private cycle at its first entry; otherwise the
			// private cursor advances by one, e.g. from private 0 to private 1.
			if(__maiIndex==2){
				__maiIndex_private=0;
			}
			else{
				__maiIndex_private+=1;
			}
			if(__maiIndex_private<SocketsServer.getInstance().m_arrMikeUserInfo_private.size()){
				MikeUserInfo rMike=SocketsServer.getInstance().m_arrMikeUserInfo_private.get(__maiIndex_private);
				if(rMike!=null&&rMike.getM_nUserId()>0){
					showPrivateMikeVedio(rMike);
					return;
				}
			}
		}
		// Fallback when nothing later was found: the private cursor is reset and the first
		// occupied public mike from index 0 is shown, so cycling wraps around. Unlike the loop
		// above, this one dereferences each entry without a null check.
		for(int i =0;i<3;i++){
			__maiIndex_private=0;
			MikeUserInfo mikeUserInfo=SocketsServer.getInstance().m_arrMikeUserInfo.get(i);
			if(mikeUserInfo.getM_nUserId()>0){
				showPublicMikeVedio(mikeUserInfo);
				break;
			}
			// Reached only when slots 0, 1 and 2 are all empty, because an occupied slot breaks
			// out before this check.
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

	private void showPublicMikeVedio(MikeUserInfo mikeUserInfo){
		__userId=mikeUserInfo.getM_nUserId();
		__roomId = mikeUserInfo.getM_nRoomId();
		__maiIndex=mikeUserInfo.getM_nMikeIndex();
		// Without a module yet, every public mike is routed through changeVedio, and only the
		// selected index is passed as current. With a module, only the audio and single video of
		// the chosen user are switched.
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
					// InsertOutput touches views, so it is posted back to the UI thread; the null
					// check covers the module being cleared while Init was running.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(aVModule_private!=null)
							{
								SetMikeUserNameandUserId(__userId, mike_private_user, mikeUserInfo.m_nMikeIndex, null);
								// Height is three quarters of the screen width, a 4:3 frame; for
								// example a width of 1080 gives a height of 810.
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
	 * Mikes with a null entry or user id 0 count as empty and are skipped. The module is created
	 * lazily, and creating it resets __hasVedio so the first current mike goes through Init.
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
			// Only the first current mike while nothing is playing triggers Init. Every other mike
			// reuses the initialised module and only inserts its output.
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
							// Mike 0 is attached at once, while mike n is delayed by n*2000 ms, so
							// mike 1 waits 2 s and mike 2 waits 4 s. This staggers InsertOutput
							// calls on the shared module.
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
			// Only the current mike updates the shown-user state, the rate display and the host
			// card, and clears the placeholder background.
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
	 * Routes a public mike to its view by index 0, 1 or 2; any other index does nothing. Index 2
	 * always records itself as the changeable mike, while 0 and 1 do so only when setprivatemai is
	 * true.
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

	private int isStop_audio=0,isStop_video=0;
	private int __maiIndex=0;
	private int __maiIndex_private=0;
	private int __hasVedio=0;
	private int mike1Userid;
	private int mike2Userid;
	private int play_layout_mikeUserid;
	private MyVideoContainerLayout playLayout,mike1container,mike2container;
	private MyVideoRelativeView play_layout_mike,mike1,mike2;
	private TextView play_layout_mikeuser,mike1user,mike2user,mike_private_user,managerNameView,tvZhuboName,managerNotice;

	private Boolean __canInsertOutput=true,isXiaoZhan=true;
	protected RoomBaseActivity instance;
	protected Room _room;

	private void  setAvmoduleDefaulePic(AVModule avModule,int drawableid,int m_nVideoWide,int m_nVideoHeight){
		// The drawableid parameter is not used; the bitmap is always decoded from ic_launcher. It
		// is converted to bytes at the stream's video size before being handed to the module.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		byte[] bytes= Utility.Bitmap2Bytes2(m_nVideoWide,m_nVideoHeight,bmp);
		avModule.SetBitmap(bytes);
	}

	private void SetMikeUserNameandUserId(int userId,TextView textView,int mikeNo,RelativeLayout mikeView){
		UserInfoEx userInfoEx=SocketsServer.getInstance().getUserInfoByid(userId);

		// Indices 0..2 are public mikes and are labelled 公麦1..3 in one-based form; any higher
		// index is treated as private.
		if (mikeNo<3) {
			textView.setText("公麦"+(mikeNo+1)+" "+userInfoEx.m_nUserInfo.m_strUserName);	
			textView.setTextColor(Color.WHITE);
		}else {
			textView.setText("私麦 "+userInfoEx.m_nUserInfo.m_strUserName);	
		}
		if (mikeNo<3) {
			SetMikeViewUserId(userId, mikeView);

			RelativeLayout bigVeiwlayout=GetBigMikeViewContainer();
			// The anchor name changes only when this user is the one bound to whichever container
			// is currently the large view.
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
	 * Maps a container to the user id last bound to its inner view, or returns -1 for any other
	 * view.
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
	/**
	 * Views are matched by identity; an unknown view leaves every stored id unchanged.
	 */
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


	public void CloseChangeableMaiAvModule(){

		// Indices up to 2 are public mikes and anything above is private, the same split as the
		// check for index below 3 used for labels.
		if (changeableMikeInfo.getMikeUserInfo().getM_nMikeIndex()<=2) {
			closePublicAvmodule(changeableMikeInfo.getMikeUserInfo());
		}else if(changeableMikeInfo.getMikeUserInfo().getM_nMikeIndex()>2){
			closePrivateAvmodule(changeableMikeInfo.getMikeUserInfo());
		}
	}

}
