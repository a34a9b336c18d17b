/*
 * Builds the room's "more" panel, sized to fit the screen height left below the video and mike
 * areas. It wires each button to a RoomBaseActivity action, such as eggs, boxes, an activity page,
 * user cards, fan rank, shop and pay. The height is the screen height minus a play area of 5/8 of
 * the width, a mike container of 5/12 of the width and the content view's top. With a 1080x1920
 * screen and a top of 75, that is 1920-675-450-75=720. Through BaoXiangCountInterface, other code
 * can push a box count into the panel's text view.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.ActiveActivity;
import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.inter.BaoXiangCountInterface;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.util.Utility;

public class RoomMoreFragment extends Fragment implements BaoXiangCountInterface{
	TextView boxCnttext;
	/**
	 * Width and height of the play area's 8:5 aspect. The local _height declared later shadows the
	 * field, so after that point "_height" means the panel height.
	 */
	int _width = 8;
	int _height = 5;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gg_frag_roommore, container,
				false);

		// Despite the method name, this is the content view's top, which includes both the status
		// bar and any title bar.
		int contentViewTop = getStatusBarHeight(view);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
	
		// Integer math truncates, so a 1079-pixel width gives 5*1079/8 = 674.
		int playLayoutHeight = (_height * w_screen) / _width;
		int mikeContainerHeight = (int) ((w_screen * 5) / 12.0f);// 麦的容器高度 5：12
		LinearLayout room_more = (LinearLayout) view
				.findViewById(R.id.room_more);
	

		int _height = h_screen - playLayoutHeight - mikeContainerHeight
				- contentViewTop;
	
		Log.i("======", "屏幕尺寸2：宽度 = " + w_screen + "高度 = " + h_screen + "密度 = "
				+ dm.densityDpi + "弹窗高度= " + _height);
		int scaledHeight = _height * 21 / 52;
		// The inflated params are changed in place before the view is returned, so the panel takes
		// this computed height instead of the layout's.
		room_more.getLayoutParams().height = _height;

		LinearLayout moreFansBtn = (LinearLayout) view
				.findViewById(R.id.more_fans_rank);

		LinearLayout moreUserCard = (LinearLayout) view
				.findViewById(R.id.more_user_card);
		LinearLayout more_myuser_card = (LinearLayout) view
				.findViewById(R.id.more_myuser_card);
		LinearLayout moreShopBtn = (LinearLayout) view
				.findViewById(R.id.more_shop);

		LinearLayout morePayBtn = (LinearLayout) view
				.findViewById(R.id.more_pay);
		
		LinearLayout moreActiveBtn=(LinearLayout)view.findViewById(R.id.more_active);	
		
		//发言按钮
		LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.more_speak);
		//广播按钮
		LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.more_broadcast);
		
		LinearLayout moreEggBtn = (LinearLayout) view.findViewById(R.id.more_egg);
		
		moreEggBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RoomBaseActivity) getActivity()).popEggView();

			}
		});
		RelativeLayout moreBoxBtn = (RelativeLayout) view
				.findViewById(R.id.more_box);
		moreBoxBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	         // Nothing happens until the socket thread exists. The box account is requested only
	         // when the box user count is 0, but the box view pops on every tap once the thread is
	         // up.
	         if(((RoomBaseActivity) getActivity()).getSocketThread()!=null){
	        	 if(((RoomBaseActivity) getActivity()).getBoxUserCnt()==0)
	        		 ((RoomBaseActivity) getActivity()).getSocketThread().getMyBaoxiangAccount();
	        	 ((RoomBaseActivity) getActivity()).popBoxView();
	        	 
	        	 
	         }

			}
		});
		  // refreshBaoXiangCount writes to this field, so it needs onCreateView to have run first.
		  boxCnttext=(TextView) view.findViewById(R.id.more_box_cnt_text);
		
		
		moreActiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),ActiveActivity.class);
				intent.putExtra("url", "https://www.videoroom.example/active.jsp?usersign="+Utility.user.getSign());
				startActivity(intent);
			}
		});
		
		moreUserCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users get the login alert. Otherwise the anchor's card opens only
				// when there is a socket thread and a positive __userId. The id passed on is read
				// back from the UserInfoEx fetched for that id.
				if (!Utility.IS_LOGIN) {
					((RoomBaseActivity) getActivity()).showLoginAlert();
				} else {
					if (((RoomBaseActivity) getActivity()).getSocketThread() != null
							&& RoomBaseActivity.__userId > 0) {
						UserInfoEx userInfoEx = ((RoomBaseActivity) getActivity())
								.getSocketThread().getUserInfoByid(
										RoomBaseActivity.__userId);
						Utility.showProgressDialog(getActivity(), "加载中...",
								"加载中...");
						((RoomBaseActivity) getActivity()).goToUserDetailActivity(String.valueOf(userInfoEx.m_nUserInfo.m_nUserId));
					} else {
						Utility.showToast(getActivity(), "没有主播的详细信息~~~");
					}

				}

			}
		});
		more_myuser_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the logged-in user's own card using the id on Utility.user, with no socket
				// lookup.
				if (!Utility.IS_LOGIN) {
					((RoomBaseActivity) getActivity()).showLoginAlert();
				} else {
					Utility.showProgressDialog(getActivity(), "加载中...",
							"加载中...");
					((RoomBaseActivity) getActivity()).goToUserDetailActivity(String.valueOf(Utility.user.getUserid()));

				}
			}
		});

		moreFansBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RoomBaseActivity) getActivity()).gotoRankFansActivity(((RoomBaseActivity) getActivity()).get_room().getRoomid());

			}
		});

		moreShopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RoomBaseActivity) getActivity()).gotoSmallActivity();

			}
		});
		morePayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RoomBaseActivity) getActivity()).gotoPayActivity();

			}
		});
		// Tapping the transparent space area closes the panel through hideEggFragment.
		Button space_touming_btn=(Button)view.findViewById(R.id.space_touming_btn);
		space_touming_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((RoomBaseActivity) getActivity()).hideEggFragment();
				
			}
		});

		return view;
	}
    /**
     * Called through BaoXiangCountInterface and shows the count as plain decimal text.
     */
    public void refreshBaoXiangCount(int count){
    	boxCnttext.setText(String.valueOf(count));
    }
	/**
	 * 获取内容视图顶部的位置（状态栏与标题栏的高度之和）
	 */
	private int getStatusBarHeight(View view) {
		Rect rect = new Rect();
		Window window = getActivity().getWindow();
		// The visible frame's top is the status bar height. The content view's top adds any title
		// bar, so their difference is the title bar height, which is logged only. For example,
		// with a status bar of 75 and a content top of 75, the title bar is 0.
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;
		Log.i("======", statusBarHeight + "..." + contentViewTop + "..."
				+ titleBarHeight);
		return contentViewTop;
	}

	

}
