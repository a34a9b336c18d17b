/*
 * Shows the user's profile panel: login or register state, nickname, id and coin balance, plus
 * rows that open the recharge, exchange, profile edit and settings screens. getInstance hands out
 * one static instance, which onDestroy clears. onCreateView binds the views, fills them from
 * Utility.user through refrushLoginRegist, and registers a receiver for Utility.ACTION_NAME that
 * onDestroyView unregisters. The receiver updates both the stored amount and the balance text.
 * Tapping the avatar while logged in fetches user details from the server before opening the
 * detail screen.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.ExchangeActivity;
import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.ModifyActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.SettingActivity;
import com.telvivex.aile.xiaozhan30.UserDetailActivity;
import com.telvivex.xiaozhansdk30.HomeBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

//我的fragment
public class MyFragment extends Fragment implements View.OnClickListener {
	
	protected static final String TAG = "MyFragment";
	/**
	 * Single shared instance. getInstance returns the same fragment until it is destroyed; the
	 * constructor is public so the system can re-create the fragment on restore.
	 */
	private static MyFragment fragment;
	/**
	 * The hosting activity, stored in onCreateView. It is the context for the intents and for
	 * saving user info.
	 */
	private Activity instance;
	private TextView tv_regist_login,tv_regist_login_show,tv_regist_login_id,rl_recharge_num;
	private RelativeLayout rl_recharge,rl_modify,rl_setting,rl_my_logo,rl_exchange;
	
	private RelativeLayout rl_help;
	
	private ImageView iv_my_logo;
	/**
	 * The amount extra must parse as an int. Otherwise it is logged and ignored, leaving the
	 * stored amount and the text unchanged. On success the text shows the extra exactly as
	 * received.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals(Utility.ACTION_NAME)){
                	String amount = intent.getStringExtra("amount");
                	int parsedAmount;
                	try {
                		parsedAmount = Integer.parseInt(amount);
                	} catch (NumberFormatException e) {
                		MyLog.e(TAG, "invalid amount: " + amount);
                		return;
                	}
                	Utility.user.setAmount(parsedAmount);
                	rl_recharge_num.setText("(乐币:"+amount+")");
                	MyLog.i("======", "MyFragment-amount------>"+amount);
                }
        }
    };  
	/**
	 * Called from every onCreateView and paired with the unregister in onDestroyView, so each
	 * created view holds one registration.
	 */
	public void registerBoradcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Utility.ACTION_NAME);
        getActivity().registerReceiver(receiver, mIntentFilter);
    }
	public MyFragment() {}

	/**
	 * Returns the cached instance while one exists. After onDestroy clears it, the next call
	 * creates a new fragment.
	 */
	public static MyFragment getInstance() {   
        if (fragment == null) {   
        	fragment = new MyFragment();   
        }   
        return fragment;   
    }  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Stored before the listeners are bound, because onClick and the network callbacks use it
		// as their context.
		instance = getActivity();
		
		View view = inflater.inflate(R.layout.xz_fragment_my, container,false);
		
		//获取组件
		tv_regist_login = (TextView)view.findViewById(R.id.tv_regist_login);
		tv_regist_login_show = (TextView)view.findViewById(R.id.tv_regist_login_show);
		tv_regist_login_id = (TextView)view.findViewById(R.id.tv_regist_login_id);
		rl_recharge = (RelativeLayout) view.findViewById(R.id.rl_recharge);
		rl_recharge_num = (TextView) view.findViewById(R.id.rl_recharge_num);
		iv_my_logo = (ImageView) view.findViewById(R.id.iv_my_logo);
		rl_modify = (RelativeLayout) view.findViewById(R.id.rl_modify);
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
		rl_my_logo = (RelativeLayout)view.findViewById(R.id.rl_my_logo);
		rl_exchange = (RelativeLayout)view.findViewById(R.id.rl_exchange);
		//绑定监听器
		tv_regist_login.setOnClickListener(this);
		rl_recharge.setOnClickListener(this);
		rl_modify.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		iv_my_logo.setOnClickListener(this);
		rl_my_logo.setOnClickListener(this);
		rl_exchange.setOnClickListener(this);
		// Fills the header from the login state at the time the view is created.
		refrushLoginRegist(Utility.IS_LOGIN);
		//动态注册
		registerBoradcastReceiver();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Matches the registration made in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// the shared instance goes with its activity, so it keeps no destroyed screen
		if (fragment == this)
			fragment = null;
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		// Both the avatar image and its row open the detail screen, and only when the user is
		// logged in. Otherwise the tap does nothing.
		switch(v.getId()){
			case R.id.rl_my_logo:

				if(Utility.IS_LOGIN){
					goToUserDetailActivity(Utility.user.getUserid()+"");
				}
				break;
			case R.id.iv_my_logo:
				
				if(Utility.IS_LOGIN){
					goToUserDetailActivity(Utility.user.getUserid()+"");
				}
				break;
			case R.id.tv_regist_login:
				
				((HomeBaseActivity) getActivity()).goToLoginActivity();
				break;
			case R.id.rl_recharge:
				
				if(Utility.IS_LOGIN){
					((HomeActivity)getActivity()).goToPayActivity(30);
				}else{
	Utility.showToast(getActivity(), "请您先登录", Gravity.CENTER);
				}
				break;
			case R.id.rl_exchange:
				
				if(Utility.IS_LOGIN){
					// Uses the station currently selected in the activity's adapter and passes its
					// platform id as the partnerId extra. With no stations the tap does nothing.
					if(Utility.appBaseInfo.getStations().size() > 0 ){
						int selectPos = (((HomeActivity) getActivity())).adapter.getSelectedPos();
						Station station = Utility.appBaseInfo.getStations().get(selectPos);
						int partnerId = station.getPlatFormId();
						
					    intent = new Intent(instance, ExchangeActivity.class);
					    intent.putExtra("partnerId", partnerId);
						instance.startActivity(intent);
					}
				}else{
Utility.showToast(getActivity(), "请您先登录", Gravity.CENTER);
				}
				break;
			case R.id.rl_modify:
				 intent = new Intent(instance, ModifyActivity.class);
				instance.startActivity(intent);
				break;
			case R.id.rl_setting:
				intent = new Intent(instance, SettingActivity.class);
				instance.startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 根据登录状态刷新登录/注册按钮上文字显示
	 */
	public void refrushLoginRegist(boolean isLogin){
		// Does nothing before onCreateView has bound the views. The logged-in branch reads its
		// nickname, id and balance from Utility.user.
		if(tv_regist_login != null)
			if(isLogin){
				tv_regist_login_show.setVisibility(View.VISIBLE);
				tv_regist_login_id.setVisibility(View.VISIBLE);
				tv_regist_login.setVisibility(View.GONE);
				
				tv_regist_login_show.setText(Utility.user.getNickname());
				
				tv_regist_login_id.setText("("+Utility.user.getUserid()+")");
				
				rl_recharge_num.setText("(乐币:"+Utility.user.getAmount()+")");
				MyLog.i("======", "MyFragment---->"+Utility.user.getNickname()+Utility.user.getAmount());
			}else{
				tv_regist_login_show.setVisibility(View.GONE);
				tv_regist_login_id.setVisibility(View.GONE);
				tv_regist_login.setVisibility(View.VISIBLE);
				tv_regist_login.setText(getActivity().getResources().getString(R.string.regist_login));
			}
	}
	
	/**
	 * 立即获取用户个人详细信息
	 */
	public void goToUserDetailActivity(String userId){
		Map<String ,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		// The logged-in user's id is always sent as myUserId. userId names the profile to fetch,
		// which is the same user when called from onClick.
		params.put("myUserId", Utility.user.getUserid()+"");
		ApiClient.getInstance().doGetUserDetailAction(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String response) {
				// The progress dialog is closed in both callbacks.
				Utility.closeProgressDialog();
				User userDetail = ApiData.getInstance().doGetUserDetailAction(response);
					// Only when the fetched profile is the user's own, matched by id, are its
					// fields copied into Utility.user and saved to preferences.
					if(userDetail != null && userDetail.getUserid() == Utility.user.getUserid()){
						//如果获取的是我自己的资料
						
						Utility.user.setAddress(userDetail.getAddress());
						Utility.user.setAttentionNum(userDetail.getAttentionNum());
						Utility.user.setFlag(userDetail.getFlag());
						Utility.user.setSex(userDetail.getSex());
						Utility.user.setAddress(userDetail.getAddress());
						Utility.user.setLevelInfo(userDetail.getLevelInfo());
						//更新登录信息
						TelvivexUserKeeper.keepUserInfo(instance, Utility.user);
						
					}
					// Opens the screen for any profile. A null result or a detached fragment is
					// filtered out inside.
					gotoUserDetailActivity(userDetail);
				}
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				MyLog.e("MyFragment", "doGetUserDetailAction失败"+error.toString() + content);
			}
		}, params);
	}

	public void gotoUserDetailActivity(User userDetail) {
		// The response can arrive after the fragment is detached, and starting an activity from a
		// detached fragment throws.
		if(userDetail != null && isAdded()){
			Intent intent = new Intent(instance, UserDetailActivity.class);
			intent.putExtra("userDetail", userDetail);
			startActivity(intent);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so balance changes made on other screens appear. A logged-out user
		// sees 0.
		if(!Utility.IS_LOGIN){
			rl_recharge_num.setText("(乐币:"+0+")");
		}
		else{
			rl_recharge_num.setText("(乐币:"+Utility.user.getAmount()+")");
		}
	}
	/**
	 * Rewrites the balance from Utility.user without checking the login state.
	 */
	public void onRefreshMoney(){
		rl_recharge_num.setText("(乐币:"+Utility.user.getAmount()+")");
	}
}
