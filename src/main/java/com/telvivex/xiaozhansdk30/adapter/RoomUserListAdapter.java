/*
 * Binds a room's user list to a BaseAdapter. Registered users are shown one per row in pages of
 * ten, followed by one summary row that counts guests. setM_arrUserInfo splits the incoming list
 * into registered users and guests by comparing each id with Utility.minYoukeId, and stores the
 * guest count used by that trailing row. getView inflates or reuses a row layout, fills in the
 * avatar, badges, level icons, device icon, name and id, and wires the action buttons to
 * RoomBaseActivity callbacks. pager, showBarPos, roomFlag, roomUserId and userChangeList all shape
 * the rows, so callers set them before the list is redrawn.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.UserJson;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoChange;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListAdapter  extends BaseAdapter {

	
	/**
	 * Keeps the last full list passed in. getCount and getView read only userList, so replacing
	 * this field alone changes nothing on screen.
	 */
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>(); 
	private List<UserInfoEx> guestList = new ArrayList<UserInfoEx>();
	/**
	 * Per-user overrides of rich level and host level. getView reads them ahead of the values in
	 * each user's own info. It is a reference taken from SocketsServer in the constructor and in
	 * refreshUserChangeList.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();
	private   Activity instance ;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	  protected DisplayImageOptions options;
	  protected DisplayImageOptions option2;
	
	  /**
	   * These view fields are reassigned on every getView call, so they point at whichever row was
	   * bound last. Outside getView they do not describe any particular row.
	   */
	  private LinearLayout mainLayout;
	  private ImageView button1;
	  private TextView button1Text;
	  private ImageView avartarImg;
	  private ImageView activeImg;
	  private ImageView shouImg;
	  private ImageView arrowImg;
	  private TextView nameView;
	  
	  private RelativeLayout button1Lay;
	  private RelativeLayout button2Lay;
	  private RelativeLayout button3Lay;
	  private RelativeLayout button4Lay;
	  private RelativeLayout button5Lay;
	  private RelativeLayout button6Lay;
	  private RelativeLayout button7Lay;
	  private RelativeLayout button8Lay;
	  private LinearLayout actionBar;
	  
	/**
	 * Number of ten-user pages shown. It starts at 1 and only grows through showNextPager.
	 */
	private int pager = 1;
	/**
	 * When above zero, one summary row is appended after the registered users. It is not derived
	 * from guestList; setM_arrUserInfo passes it in separately.
	 */
	private int youkeCount = 1; //游客个数
	/**
	 * Holds a user id, not a list position. getView compares it with each row's user id to decide
	 * which row shows its action bar.
	 */
	private int showBarPos = -1;
	private int roomUserId = -1;
	/**
	 * 6 selects the host-star path in getView, where only roomUserId gets a star. Any other value
	 * shows partner stars and VIP badges.
	 */
	private int roomFlag = 6;
	public RoomUserListAdapter(Activity ins)
	{
		instance = ins;
		 m_arrUserInfo  = SocketsServer.getInstance().getM_arrUserInfo();
		 
	      // Avatar options show the default user picture while loading, for an empty URI and on
	      // failure. RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
	      options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_default)
				.showImageForEmptyUri(R.drawable.user_default)
				.showImageOnFail(R.drawable.user_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		 // Options for event logos, with no placeholder images, so nothing is shown until a logo
		 // loads.
		 option2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		 userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}
	
	@Override
	public int getCount() {
		// Worked example with 25 users and pager 1: 10 < 25, so 10 rows and no guest row yet. With
		// pager 3: 30 is not below 25, so 25 rows plus 1 for guests when youkeCount > 0. Exactly
		// 20 users with pager 2 also reaches the else branch and gives 21.
		if(pager*10 < userList.size())
		{
			return pager*10 ;
		}
		else
		{
			return userList.size()+(youkeCount>0?1:0);
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Returns a newly built row view rather than the user object. Passing a null convertView
		// makes getView inflate a fresh layout on every call.
		return this.getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		// The guest summary row sits at index userList.size() and reports id -1. Every other row
		// reports its user's id.
		if(youkeCount >0 && position==userList.size())
		{
			return -1;
		}
		UserInfoEx user = userList.get(position);
		return user.m_nUserInfo.m_nUserId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every branch below must reset each visibility
		// it changes. Otherwise a recycled row would keep the previous user's state.
		if (convertView == null) {
			mainLayout = (LinearLayout)LayoutInflater.from(instance).inflate(R.layout.gg_item_room_person, null);
		}else{
			mainLayout = (LinearLayout)convertView;
		}
		// Guest summary row: shows the guest layout with the count, hides the user layout and the
		// action bar, and returns early.
		if(youkeCount >0 && position==userList.size())
		{
			RelativeLayout userLay = (RelativeLayout)mainLayout.findViewById(R.id.user_lay);
			userLay.setVisibility(View.GONE);
			RelativeLayout guestLay = (RelativeLayout)mainLayout.findViewById(R.id.guest_lay);
			guestLay.setVisibility(View.VISIBLE);
			actionBar = (LinearLayout)mainLayout.findViewById(R.id.action_bar);
			actionBar.setVisibility(View.GONE);
			TextView guestNum = (TextView)mainLayout.findViewById(R.id.guest_num);
			guestNum.setText(String.valueOf(youkeCount)+"个游客");
			return mainLayout;
		}
		UserInfoEx user = userList.get(position);
		RelativeLayout userLay = (RelativeLayout)mainLayout.findViewById(R.id.user_lay);
		userLay.setVisibility(View.VISIBLE);
		RelativeLayout guestLay = (RelativeLayout)mainLayout.findViewById(R.id.guest_lay);
		guestLay.setVisibility(View.GONE);
		actionBar = (LinearLayout)mainLayout.findViewById(R.id.action_bar);
		arrowImg = (ImageView)mainLayout.findViewById(R.id.item_arrow);
		// The action bar is expanded only for the user whose id equals showBarPos, and the arrow
		// flips to point up.
		if(showBarPos == user.m_nUserInfo.m_nUserId)
		{Log.i("===", "user.m_nUserInfo.m_nUserId--------->"+user.m_nUserInfo.m_nUserId);
			actionBar.setVisibility(View.VISIBLE);
			arrowImg.setImageResource(R.drawable.gg_arrow_up);
		}
		else
		{
			actionBar.setVisibility(View.GONE);
			arrowImg.setImageResource(R.drawable.gg_arrow_down1);
		}
		 avartarImg = (ImageView)mainLayout.findViewById(R.id.avatar);
		 // The default avatar URL is the image host, a path derived from the user id, then
		 // "<id>.jpg". A cached UserJson for the user replaces it with its own picture URL.
		 String path = Utility.imgHost+RoomUtils.getAvartarPathByUserid(String.valueOf(user.m_nUserInfo.m_nUserId))+String.valueOf(user.m_nUserInfo.m_nUserId)+".jpg";
		 UserJson userJson =  Utility.getUserJson(String.valueOf(user.m_nUserInfo.m_nUserId));
			if (userJson != null){
				path = userJson.getPic();
			}
		 imageLoader.displayImage(path, avartarImg, options);
		  activeImg = (ImageView)mainLayout.findViewById(R.id.active_img);
		  // Hidden first so a recycled row never keeps another user's event logo. When the reserve
		  // flag is non-zero and has events, the logo of the last event in the list is shown.
		  activeImg.setVisibility(View.GONE);
		  if(user.m_nUserInfo.m_nReserveFlag!=0)
		  {
			  List<ActiveEvent> activeList = RoomUtils.getActiveEvent(user.m_nUserInfo.m_nReserveFlag);
			  if(activeList.size()>0)
			  {
				  ActiveEvent event = activeList.get(activeList.size()-1);
				  imageLoader.displayImage(event.getLogoPic(), activeImg, option2);
				  activeImg.setVisibility(View.VISIBLE);
			  }
		  }
		  shouImg = (ImageView)mainLayout.findViewById(R.id.shou_img);
		  // The guan icon is set first and the shou icon second. A user with both flags therefore
		  // ends up showing the shou icon.
		  shouImg.setVisibility(View.GONE);
		 int isShou = RoomUtils.isShouFlag(user.m_nUserInfo.m_nUserFlag);
		 int isGuan = RoomUtils.isGuanFlag(user.m_nUserInfo.m_nUserFlag);
		 if(isGuan >0)
		 {
			 shouImg.setImageResource(R.drawable.gg_guan);
			 shouImg.setVisibility(View.VISIBLE);
		 }
		 if(isShou >0)
		 {
 			shouImg.setImageResource(R.drawable.gg_shou);
			shouImg.setVisibility(View.VISIBLE);
		 }
		 // The rich level comes from the user info. The first change entry for the same user id
		 // with a positive richLevel overrides it.
		 int nlevel = user.m_nUserInfo.m_nUserLevel;
		 if(userChangeList.size()>0)
		 {
			 for(UserInfoChange infoCh : userChangeList)
			 {
				 if(infoCh.m_nUserId == user.m_nUserInfo.m_nUserId && infoCh.richLevel>0)
				 {
					 nlevel = infoCh.richLevel; 
					 break;
				 }
			 }
		 }
		 ImageView richImg = (ImageView)mainLayout.findViewById(R.id.rich_img);
		  
		  // Levels above 26 are capped to index 26 of RICH_URLS.
		  richImg.setImageResource(Constants.RICH_URLS[nlevel>26?26:nlevel]);
		  ImageView vipSign = (ImageView)mainLayout.findViewById(R.id.vip_pic);
		  ImageView starImg = (ImageView)mainLayout.findViewById(R.id.star_img);
		  // In room type 6 only the room's own user, roomUserId, gets a star. Its host level is
		  // 1-based and becomes an index by subtracting 1, with a positive hostLevel in the change
		  // list taking precedence. The result is clamped to the STAR_URLS_COLOR range. For
		  // example, hostLevel 1 gives index 0, and 0 or less also gives index 0.
		  if(roomFlag == 6)
		  {
			  if(user.m_nUserInfo.m_nUserId == roomUserId)
			  {
				  int nLevel = 	RoomUtils.getHostLevel(user.m_nUserInfo.m_nUserFlag)-1;
					 if(userChangeList.size()>0)
					 {
						 for(UserInfoChange infoCh : userChangeList)
						 {
							 if(infoCh.m_nUserId == user.m_nUserInfo.m_nUserId && infoCh.hostLevel>0)
							 {
								 nLevel = infoCh.hostLevel-1; 
								 break;
							 }
						 }
					 }
				  if(nLevel<0)
				  {
					  nLevel = 0;
				  }
				  if(nLevel > Constants.STAR_URLS_COLOR.length-1)
				  {
					  nLevel = Constants.STAR_URLS_COLOR.length-1;
				  }
				  starImg.setImageResource(Constants.STAR_URLS_COLOR[nLevel]);
				  starImg.setVisibility(View.VISIBLE);
			  }
			  else
			  {
				  starImg.setVisibility(View.GONE);
			  }
		  }
		  else
		  {
			  // A partner star level of 0 or less means no star. Otherwise the index is starState
			  // - 1 capped at 5, so starState 3 gives index 2 and starState 9 gives index 5.
			  int starState = RoomUtils.getParterHostLevel(user.m_nUserInfo.m_nUserFlag);
			  if(starState>0)
			  {
				  int starInt = starState-1 > 5 ? 5: starState-1;
				  starImg.setImageResource(Constants.STAR_URLS_PARTER[starInt]);
				  starImg.setVisibility(View.VISIBLE);
				  // VIP tiers are checked from the highest down and the first match wins. Tier n
				  // uses VIP_URLS[n - 1], and a user with no tier has the badge hidden.
				  if(UserAuth.IsVip10User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[9]);
				  }
				  else if(UserAuth.IsVip9User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[8]);
				  }
				  else if(UserAuth.IsVip8User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[7]);
				  }
				  else if(UserAuth.IsVip7User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[6]);
				  }
				  else if(UserAuth.IsVip6User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[5]);
				  }
				  else if(UserAuth.IsVip5User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[4]);
				  }
				  else if(UserAuth.IsVip4User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[3]);
				  }
				  else if(UserAuth.IsVip3User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[2]);
				  }
				  else if(UserAuth.IsVip2User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[1]);
				  }
				  else if(UserAuth.IsVipUser(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[0]);
				  }
				  else
				  {
					  vipSign.setVisibility(View.GONE);
				  }
			  }
			  else
			  {
				  starImg.setVisibility(View.GONE);
				  // Same VIP ladder as the starred branch, for users without a partner star.
				  if(UserAuth.IsVip10User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[9]);
				  }
				  else if(UserAuth.IsVip9User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[8]);
				  }
				  else if(UserAuth.IsVip8User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[7]);
				  }
				  else if(UserAuth.IsVip7User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[6]);
				  }
				  else if(UserAuth.IsVip6User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[5]);
				  }
				  else if(UserAuth.IsVip5User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[4]);
				  }
				  else if(UserAuth.IsVip4User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[3]);
				  }
				  else if(UserAuth.IsVip3User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[2]);
				  }
				  else if(UserAuth.IsVip2User(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[1]);
				  }
				  else if(UserAuth.IsVipUser(user.m_nUserInfo.m_nUserFlag))
				  {
					  vipSign.setVisibility(View.VISIBLE);
					  vipSign.setImageResource(Constants.VIP_URLS[0]);
				  }
				  else
				  {
					  vipSign.setVisibility(View.GONE);
				  }
			  }
		  }
		  ImageView fromImg = (ImageView)mainLayout.findViewById(R.id.android_img);
		  // Bits 26 to 28 of the extended flag hold the client type: masking with 0x1c000000 and
		  // shifting by 26 gives 0 to 7. For example, 0x04000000 gives 1, the Android icon, and
		  // 0x08000000 gives 2, the iPhone icon. Any other value hides the icon.
		  if((((user.m_nUserInfo.m_nUserExFlag) & 0x1c000000)>>26) ==1)
		  {
			  fromImg.setVisibility(View.VISIBLE);
			  fromImg.setBackgroundResource(R.drawable.audience_android_phone);
		  }
		  else if((((user.m_nUserInfo.m_nUserExFlag) & 0x1c000000)>>26) ==2)
		  {
			  fromImg.setVisibility(View.VISIBLE);
			  fromImg.setBackgroundResource(R.drawable.audience_iphone);
		  }
		  else
		  {
			  fromImg.setVisibility(View.GONE);
		  }
		  nameView = (TextView)mainLayout.findViewById(R.id.name);
		  nameView.setText(user.m_nUserInfo.m_strUserName);
		  TextView textView1 = (TextView)mainLayout.findViewById(R.id.text_level_1);
		  // Shows nMobileId when it is non-zero, otherwise the user id.
		  if(user.m_nUserInfo.nMobileId == 0)
		  {
			  textView1.setText("ID:"+user.m_nUserInfo.m_nUserId);
		  }
		  else
		  {
			  textView1.setText("ID:"+user.m_nUserInfo.nMobileId);
		  }
		  button1Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn1_lay);
		  button2Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn2_lay);
		  button3Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn3_lay);
		  button4Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn4_lay);
		  button5Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn5_lay);
		  button6Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn6_lay);
		  button7Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn7_lay);
		  button8Lay = (RelativeLayout)mainLayout.findViewById(R.id.action_btn8_lay);
		  button1 = (ImageView)mainLayout.findViewById(R.id.action_btn1_img);
		  button1Text = (TextView) mainLayout.findViewById(R.id.textView1);
		  // On the viewer's own row, button 1 calls onUserListButtonPressed8 instead of
		  // onUserListButtonPressed1.
		  if(user.m_nUserInfo.m_nUserId != Utility.user.getmUserid())
		  {
			  button1Lay.setOnClickListener(new OnClickListener()
			  {
				@Override
				public void onClick(View v) {
					// The listener captures the final position at bind time and looks the user up
					// in the list the rows show when clicked.
					UserInfoEx info = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity)instance;
					ac.onUserListButtonPressed1(info);
				}
			  });
		  }
		  else
		  {
			  button1Lay.setOnClickListener(new OnClickListener()
			  {
				@Override
				public void onClick(View v) {
					UserInfoEx info = userList.get(position);
					RoomBaseActivity ac = (RoomBaseActivity)instance;
					ac.onUserListButtonPressed8(info);
				}
			  });
		  }
		  // Listeners are set again on every bind, replacing those left on a recycled row by its
		  // previous user.
		  button2Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				UserInfoEx info = userList.get(position);
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				ac.onUserListButtonPressed2(info);
			}
		  });
		  button3Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				UserInfoEx info = userList.get(position);
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				ac.onUserListButtonPressed3(info);
			}
		  });
		  button4Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				UserInfoEx info = userList.get(position);
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				ac.onUserListButtonPressed4(info);
			}
		  });
		  button5Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				// Button 5 passes null to its callback, whatever row it belongs to.
				ac.onUserListButtonPressed5(null);
			}
		  });
		  button6Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				UserInfoEx info = userList.get(position);
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				ac.onUserListButtonPressed6(info);
			}
		  });
		  button7Lay.setOnClickListener(new OnClickListener()
		  {
			@Override
			public void onClick(View v) {
				UserInfoEx info = userList.get(position);
				RoomBaseActivity ac = (RoomBaseActivity)instance;
				ac.onUserListButtonPressed7(info);
			}
		  });
		  // On the viewer's own row, button 1 becomes a visibility toggle. Its label reads
		  // "online" when isHideMan returns 1 and "invisible" otherwise. The other buttons are
		  // made INVISIBLE rather than GONE, so they keep their space in the action bar.
		  if(Utility.user.getmUserid() == user.m_nUserInfo.m_nUserId)
		  {
			  Log.e("RoomUserListAdapter", "Utility.user.getmUserid() == user.m_nUserInfo.m_nUserId "+Utility.user.getmUserid());
			  Log.e("RoomUserListAdapter", ""+RoomUtils.isHideMan(user.m_nUserInfo.m_nUserFlag));
			  if(RoomUtils.isHideMan(user.m_nUserInfo.m_nUserFlag) ==1)
			  {
				  button1.setImageResource(R.drawable.gg_room_row_hide_hl);
				  button1Text.setText("在线");
			  }
			  else
			  {
				  button1.setImageResource(R.drawable.gg_room_row_hide);
				  button1Text.setText("隐身");
			  }
			  button2Lay.setVisibility(View.INVISIBLE);
			  button3Lay.setVisibility(View.INVISIBLE);
			  button4Lay.setVisibility(View.INVISIBLE);
			  button5Lay.setVisibility(View.INVISIBLE);
			  button6Lay.setVisibility(View.INVISIBLE);
			  button7Lay.setVisibility(View.INVISIBLE);
		  }
		  else
		  {
			  button1.setImageResource(R.drawable.gg_room_user_btn1);
			  button1Text.setText("TA的档案");
			  button2Lay.setVisibility(View.VISIBLE);
			  button3Lay.setVisibility(View.VISIBLE);
			  button4Lay.setVisibility(View.VISIBLE);
			  button5Lay.setVisibility(View.VISIBLE);
			  button6Lay.setVisibility(View.VISIBLE);
			  button7Lay.setVisibility(View.VISIBLE);
		  }
		return mainLayout;
	}

	/**
	 * Builds new lists on each call, so lists handed out earlier are not changed. An id above
	 * Utility.minYoukeId counts as a guest and everyone else as a registered user. pager is not
	 * reset here.
	 */
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int youkeCount) {
		this.m_arrUserInfo = m_arrUserInfo;
		userList = new ArrayList<UserInfoEx>();
		guestList = new ArrayList<UserInfoEx>();
		for(UserInfoEx info:m_arrUserInfo)
		{
			if(info.m_nUserInfo.m_nUserId > Utility.minYoukeId)
			{
				guestList.add(info);
			}
			else
			{
				userList.add(info);
			}
		}
		this.youkeCount = youkeCount;
	}
	/**
	 * Each call lets getCount return ten more rows, until every user is shown.
	 */
	public void showNextPager()
	{
		pager++;
	}
	/**
	 * Expects a user id, matching the comparison in getView, not a row position.
	 */
	public void setShowBarPostion(int _num)
	{
		showBarPos = _num;
	}
	public int getShowBarPos()
	{
		return showBarPos;
	}
	public void setRoomUserId(int roomUserId) {
		this.roomUserId = roomUserId;
	}
	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}
	/**
	 * Re-reads the change list from SocketsServer so the next redraw uses the latest level
	 * overrides.
	 */
	public void refreshUserChangeList()
	{
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}
}
