/*
 * Shows the egg game entry screen with a highlighted info line. Tapping the play area first runs a
 * third-party login for the station selected in HomeActivity's adapter, then opens HitEggActivity.
 * The login goes through ApiClient with a handler. On success the handler stores the parsed user
 * in UserListKeeper and sets the global Utility.IS_LOGIN flag, and later taps then skip the login.
 * newInstance hands out one static instance, which onDestroy clears.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.HitEggActivity;
import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;

public class GameFragment extends Fragment implements View.OnClickListener{

	/**
	 * Shared instance returned by newInstance; onDestroy sets it back to null so the next call
	 * builds a fresh one.
	 */
	private static GameFragment fragment;
	private RelativeLayout view;
	private TextView tv_hit_egg_info2;
	// 砸蛋开始游戏
	private RelativeLayout rl_play_egg;
	private LinearLayout ll_goplay;
	/**
	 * Saved user for the selected platform; when it is null, no login request is sent.
	 */
	private User user;
	private UserListKeeper userList;
	/**
	 * Set only for platform ids 12, 22 and 20, and sent as the sub-platform in the login request.
	 * Because the instance is shared, other ids keep the value from an earlier tap, or the empty
	 * string on a fresh instance.
	 */
	private String partnerName="";//代表平台的标记
	
	/**
	 * Returns one shared instance until it is destroyed, so its fields carry over between
	 * screens.
	 */
	public static GameFragment newInstance(){
		if(fragment==null){
			fragment=new GameFragment();
		}
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=(RelativeLayout) inflater.inflate(R.layout.xz_fragment_game, container,false);
		tv_hit_egg_info2=(TextView) view.findViewById(R.id.tv_hit_egg_info2);
		
		SpannableStringBuilder builder = new SpannableStringBuilder();  
		
        String info1 = getActivity().getResources().getString(R.string.hit_egg_info2);
        String info2 = getActivity().getResources().getString(R.string.hit_egg_info3);
        
        builder.append(info1);
        builder.append("10000");
        builder.append(info2); 
        
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色    
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.hit_egg_info2_color));   
        // Colours only the inserted number. The span starts where info1 ends and stops
        // info2.length() before the end. For example, with a 5-character info1 and a 3-character
        // info2 the text has 13 characters, so the span runs from 5 to 10 and covers the five
        // digits.
        builder.setSpan(foregroundColorSpan, info1.length(), builder.length()-info2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        
        tv_hit_egg_info2.setText(builder);
		
		// 开始游戏
		rl_play_egg=(RelativeLayout) view.findViewById(R.id.rl_play_egg);
		rl_play_egg.setOnClickListener(this);
		userList=new UserListKeeper(getActivity());
		return view;
	}
	
	//登录游戏
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_play_egg:

			// Runs before the activity starts; with no stations, or with IS_LOGIN already set, it
			// does nothing and the game opens directly.
			doUserThirdLogin30();
			
			Intent intent=new Intent(getActivity(),HitEggActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 用户平台登录
	 */
	private void doUserThirdLogin30() {
		// The size check keeps the get(selectPos) below from running on an empty station list.
		if (Utility.appBaseInfo.getStations().size() > 0) {
			if (!Utility.IS_LOGIN) {
				// The host must be HomeActivity, and the adapter's selected position must be a
				// valid index into the station list.
				int selectPos=((HomeActivity) getActivity()).adapter.getSelectedPos();
				Station station = Utility.appBaseInfo.getStations().get(selectPos);
				int partnerId = station.getPlatFormId();
				user = UserListKeeper.getUser(getActivity(),partnerId);
				
				// The platform id is read from the selected station and also chooses which stored
				// user is looked up above.
				switch (partnerId) {
				case 12:
					partnerName="keliao";
					break;
				case 22:
					partnerName="xinxiu";
					break;
				case 20:
					partnerName="jule";
					break;
				default:
					break;
				}
				
				if(user!=null){
					ApiHandler handler=new ApiHandler(){

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							MyLog.i("======", "content--->"+content);
							// The response text is parsed into a User, and that user, not the one
							// sent, is what gets stored.
							User user30=ApiData.getInstance().doParseUserThirdLogin(content);
							UserListKeeper.addUser(getActivity(), user30);
							// With the flag set, every later doUserThirdLogin30 call returns at
							// once.
							Utility.IS_LOGIN=true;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}
						
					};
					
					//参数sign_type_id设置3，参数sign_subplat传partnerName
					ApiClient.getInstance().doUserThirdLogin(handler, user.getUserid(), 3, 0, user.getUsername(), user.getNickname(), partnerName, "", "", 0, 0,30);
				}
			}
	}
	}

	@Override
	public void onDestroy() {
		// the shared instance goes with its activity, so it keeps no destroyed screen
		if (fragment == this)
			fragment = null;
		super.onDestroy();
	}
}
