/*
 * Shows the accounts bound under the current user for one partner platform, read from a local
 * table, and lets the user add, unbind or update them. onCreate takes partnerId, imgUrl and
 * platFormName from the starting intent and builds the list. initData reloads that list by the
 * current Utility.user id and partnerId. Every change path calls initData and then
 * notifyDataSetChanged. Unbinding goes through the server first and touches the table only when
 * the server returns code 0. onResume reloads the list and leaves edit mode, so bindings made on
 * the partner login screen show up on return.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.adapter.BindUserManagerAdapter;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定账号管理的activity
 */
public class UserBindManageActivity extends TelvivexBaseActivity
{

	private ListView mainListView;

	private UserBindManageActivity instance;

	private BindUserManagerAdapter mListAdapter;

	private RelativeLayout addUserll;

	private Button rightBtn;

	private ImageView nav_right_btn_devide;

	private LinearLayout navBar;

	private ApiHandler apiHandler;

	private User user;

	private User changeUser;

	/**
	 * Edit mode flag: when true an item tap unbinds that account, when false only entries with
	 * getBind() 0 react; onResume always resets it to false.
	 */
	private Boolean isModify = false;

	private ImageButton leftBtn;
	/**
	 * Defaults to 0 when the intent lacks the extra; it filters the table query and is passed on
	 * to unbinding and partner login.
	 */
	private int partnerId = 0;
	private String imgUrl;
	private String platFormName;

	/**
	 * Starts empty so the adapter has a non-null list before the first table read; initData
	 * replaces this reference rather than filling it.
	 */
	private List<UserBindXiaoZhan> userBindList = new ArrayList<UserBindXiaoZhan>();
	private UserBindTableManager userBindTableManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);



		setContentView(R.layout.activity_change_user);
		instance = this;
		Slidr.attach(this,Utility.mConfig);
		Intent intent = this.getIntent();
		partnerId = intent.getIntExtra("partnerId", 0);
		imgUrl = intent.getStringExtra("imgUrl");
		platFormName = intent.getStringExtra("platFormName");
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(platFormName + "账号管理");

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		rightBtn = (Button) navBar.findViewById(R.id.nav_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.edit);
		nav_right_btn_devide = (ImageView) findViewById(R.id.nav_right_btn_devide);
		nav_right_btn_devide.setVisibility(View.VISIBLE);
		addUserll = (RelativeLayout) findViewById(R.id.ll_changeuser);
		mainListView = (ListView) findViewById(R.id.lv_changeuser);
		mainListView = (ListView) findViewById(R.id.lv_changeuser);
		// The adapter must exist before initData runs, because initData hands the new list to it;
		// the table manager on the next lines must exist too.
		mListAdapter = new BindUserManagerAdapter(instance);
		mListAdapter.setUserList(userBindList);
		mainListView.setAdapter(mListAdapter);

		userBindTableManager = new UserBindTableManager(instance);
		initData();

		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With an empty list the toggle is ignored, so the button keeps its edit label.
				if (userBindList.size() != 0)
				{
					isModify = !isModify;
					if (isModify)
					{
						rightBtn.setText(R.string.finish);
					}
					else
					{
						rightBtn.setText(R.string.edit);
					}
					mListAdapter.setIsModify(isModify);
					mListAdapter.notifyDataSetChanged();
				}

			}
		});

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id)
			{
				if (userBindList == null || userBindList.size() == 0)
				{
					return;
				}
				if (isModify)
				{
					UserBindXiaoZhan userBind = mListAdapter.getItem(position);

					// Sends the logged-in user's id as the first id and the tapped bound account's
					// id, name and this screen's partnerId.
					doUserClearBindAction(Utility.user.getUserid(), userBind.getUserId(), partnerId, userBind.getUsername());
				}
				else
				{
					UserBindXiaoZhan userBindXiaoZhan = mListAdapter.getItem(position);
					// Outside edit mode only entries with getBind() 0 are acted on: the row is
					// updated in the table, then the list is reloaded and redrawn.
					if (userBindXiaoZhan.getBind() == 0)
					{
						userBindTableManager.update(userBindXiaoZhan);
						initData();
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		addUserll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens partner login with the same three extras this screen received; the new
				// binding appears when onResume reloads the list.
				Intent intent = new Intent(UserBindManageActivity.this, ParterLoginActivity.class);
				intent.putExtra("partnerId", partnerId);
				intent.putExtra("imgUrl", imgUrl);
				intent.putExtra("platFormName", platFormName);
				startActivity(intent);
			}
		});

		// Account-switch handler: it dereferences changeUser in its log line and on success, so
		// changeUser must be set before a response arrives.
		apiHandler = new ApiHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				Utility.closeProgressDialog();
				Utility.showToast(instance, "登录异常...");
			}

			@Override
			public void onSuccess(String response)
			{
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				Log.i("====", "user.getReturnCode()--------->" + user.getReturnCode() + "changeUser=" + changeUser.getUserKind());
				if (user.getReturnCode() == 0)
				{
					// Carries kind, username, password and partner id from changeUser onto the
					// parsed user before it is kept and made the global user.
					user.setUserKind(changeUser.getUserKind());
					user.setUsername(changeUser.getUsername());
					user.setPassword(changeUser.getPassword());
					user.setParterId(changeUser.getParterId());

					TelvivexUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);

					Utility.user = user;

					Utility.amount = user.getAmount();
					Utility.IS_LOGIN = true;
					mListAdapter.setUserList(userBindList);
					mListAdapter.notifyDataSetChanged();
					Utility.showToast(instance, "切换成功");
					BroadcastUtils.sendBroadcast(instance, "com.telvivex.loginok");
					// Result code 104 tells the calling screen that the active account changed.
					UserBindManageActivity.this.setResult(104);

					// A failure while sending these three broadcasts is only logged, so the switch
					// itself still counts as done.
					try
					{
						Intent refreshUserInfoIntent = new Intent("com.telvivex.refreshUserInfo");
						instance.sendBroadcast(refreshUserInfoIntent);

						Intent attChangeIntent = new Intent("com.telvivex.attchange");
						instance.sendBroadcast(attChangeIntent);

						Intent packageChangeIntent = new Intent("com.telvivex.user.PACKAGECHANGE");
						instance.sendBroadcast(packageChangeIntent);
					}
					catch (Exception e)
					{
						Log.e("com.telvivex.USER_INFO_CHANGE", "error");
					}
				}
				else
				{
					Utility.showToast(instance, "切换异常!");
					Intent intent = new Intent(instance, LoginActivity.class);
				}
			}
		};
	}

	private void initData()
	{
		// Reads rows for the current Utility.user id and partnerId through
		// selectNoAutoRegistByUserId30; it does not redraw, so callers follow it with
		// notifyDataSetChanged.
		userBindList = userBindTableManager.selectNoAutoRegistByUserId30(Utility.user.getUserid(), partnerId);
		mListAdapter.setUserList(userBindList);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initData();
		// Coming back always leaves edit mode and restores the edit label, whatever state the
		// screen was left in.
		isModify = false;
		rightBtn.setText(R.string.edit);
		mListAdapter.setIsModify(isModify);
		mListAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Shows a progress dialog and calls the unbind API; both callbacks close the dialog, and only
	 * a parsed return code of 0 changes the local table.
	 */
	public void doUserClearBindAction(int userId30, int userId, int partnerId, String username)
	{
		Utility.showProgressDialog(instance, "解除绑定中。。。", "解除绑定中...");
		ApiClient.getInstance().doUserClearBindAction(new ApiHandler()
		{
			@Override
			public void onFailure(Throwable error, String content)
			{
				Utility.closeProgressDialog();
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				Log.i("=====", "doUserClearBindAction解除绑定成功------>" + content);
				UserBindXiaoZhan userBind = ApiData.getInstance().parseUserBindXiaoZhan(content);
				if (userBind.getReturnCode() == 0)
				{
					// Deletes the row described by the server response, not the list item that was
					// tapped, then reloads from the table.
					userBindTableManager.delete(userBind);
					Utility.showToast(instance, "解除绑定成功！", Gravity.CENTER);
					initData();
					mListAdapter.notifyDataSetChanged();

				}
				else
				{
					Utility.showToast(instance, "解除绑定失败，请重新操作!", Gravity.CENTER);
				}
				// Closed after the toast on both outcomes.
				Utility.closeProgressDialog();
			}

		}, userId30, userId, partnerId, username);

	}

}
