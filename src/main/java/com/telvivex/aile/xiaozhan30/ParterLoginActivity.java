/*
 * Shows a login screen for one partner platform and binds the resulting account to a logged-in
 * station-30 user. onCreate reads the partner id, avatar URL and platform name from the launching
 * Intent, finds the views, and then sets the labels and click handlers that depend on them. The
 * login button sends the entered credentials to ApiClient; a zero return code broadcasts the login
 * and saves the user, then either calls the bind request or closes the screen. The register link
 * opens RegistActivity, and a matching result closes this screen with result 104.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;

public class ParterLoginActivity extends TelvivexBaseActivity {

	protected static final String TAG = "KeliaoLoginActivity";
	private Button loginhBtn;
	private ImageButton leftBtn; // 左边第一个按钮
	private Button rightBtn; // 右边按钮
	private LinearLayout navBar;
	private EditText userNameText;
	private EditText passwordText;
	private TextView tvText1;
	private TextView tvText2;
	private TextView tvRegist;
	private CircleImageView ivHeadImage;
	private UserListKeeper userList;
	private ArrayList<String> datas = new ArrayList<String>();
	private ParterLoginActivity instance;
	private int partnerId = 0;
	private UserBindTableManager userBindTableManager;
	/**
	 * All three placeholder states (loading, empty URI, failed load) show user_default, and images
	 * are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.user_default)
	.showImageForEmptyUri(R.drawable.user_default)
	.showImageOnFail(R.drawable.user_default).cacheInMemory(true)
	.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ImageView nav_right_btn_devide;
	private String imgUrl;
	private String platFormName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and API callbacks below can reach the activity without
		// writing ParterLoginActivity.this.
		instance = this;
		
		this.setContentView(R.layout.activity_parter_login);
		userList = new UserListKeeper(instance);
		Slidr.attach(this, Utility.mConfig);
		
		Intent intent = getIntent();
		// A missing extra gives 0, which falls to the default branch of the label switch and
		// leaves the layout's own texts and hints.
		partnerId = intent.getIntExtra("partnerId", 0);
		imgUrl = intent.getStringExtra("imgUrl");
		platFormName = intent.getStringExtra("platFormName");
		// Views must be found before initListener runs, because it sets their texts and listeners.
		initNavBar();
		initView();
		initListener();
		// If the platFormName extra is absent, string concatenation writes the word "null" after
		// the prefix.
		loginhBtn.setText("登录"+platFormName);
		// Only the bind callback uses this manager, and that callback can only run after a login
		// succeeds, so creating it last is enough.
		userBindTableManager = new UserBindTableManager(instance);
	}

	private void initListener() {
		// The avatar loads asynchronously; a null or empty imgUrl shows the user_default
		// placeholder set in options.
		ImageLoader.getInstance().displayImage(imgUrl, ivHeadImage,options);
		// Each listed partner id gets its own heading, prompt and field hints; for example, with
		// id 12 all four texts name the same platform.
		switch (partnerId) {
		case 18:
			tvText1.setText("请登录新起点账户");
			tvText2.setText("还没新起点账户，");
			userNameText.setHint("新起点用户名");
			passwordText.setHint("新起点密码");
			break;
		case 12:
			tvText1.setText("请登录可聊99账户");
			tvText2.setText("还没可聊99账户，");
			userNameText.setHint("可聊99用户名");
			passwordText.setHint("可聊99密码");
			break;
		case 22:
			tvText1.setText("请登录新秀吧账户");
			tvText2.setText("还没新秀吧账户，");
			userNameText.setHint("新秀吧用户名");
			passwordText.setHint("新秀吧密码");
			break;
		case 15:
			tvText1.setText("请登录迷宫99账户");
			tvText2.setText("还没迷宫99账户，");
			userNameText.setHint("迷宫99用户名");
			passwordText.setHint("迷宫99密码");
			break;
		case 20:
			tvText1.setText("请登录聚乐吧账户");
			tvText2.setText("还没聚乐吧账户，");
			userNameText.setHint("聚乐吧用户名");
			passwordText.setHint("聚乐吧密码");
			break;
		case 16:
			tvText1.setText("请登录珍爱吧账户");
			tvText2.setText("还没珍爱吧账户，");
			userNameText.setHint("珍爱吧用户名");
			passwordText.setHint("珍爱吧密码");
			break;
		case 13:
			tvText1.setText("请登录夜色吧账户");
			tvText2.setText("还没夜色吧账户，");
			userNameText.setHint("夜色吧用户名");
			passwordText.setHint("夜色吧密码");
			break;
		case 19:
			tvText1.setText("请登录巴黎港账户");
			tvText2.setText("还没巴黎港账户，");
			userNameText.setHint("巴黎港用户名");
			passwordText.setHint("巴黎港密码");
			break;

		default:
			break;
		}
		loginhBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed in every branch of the login callback, except the one with
				// a non-empty error message, where the earlier close at the top of onSuccess has
				// already done it.
				Utility.showProgressDialog(instance, "登录中...", "登录中...");
				doGetDataTask();
			}
		});
		tvRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
				// The extra key is spelled "parterId" here, so RegistActivity has to read that
				// exact key.
				intent.putExtra("parterId", partnerId);
				intent.setClass(ParterLoginActivity.this, RegistActivity.class);  
				ParterLoginActivity.this.startActivityForResult(intent, 105);//此处的requestCode应与下面结果处理函数中的requestCode一致  
			}
		});
	}
	/**
	 * 控件相关初始化
	 */
	private void initView() {
		// 根据id从xml里面读取
		loginhBtn = (Button) findViewById(R.id.keliao_login_btn);
		userNameText = (EditText) findViewById(R.id.keliao_userName);
		passwordText = (EditText) findViewById(R.id.keliao_password);
		ivHeadImage = (CircleImageView) findViewById(R.id.iv_login_head);
		tvText1 = (TextView) findViewById(R.id.tv_login_text1);
		tvText2 = (TextView) findViewById(R.id.tv_login_text2);
		tvRegist = (TextView) findViewById(R.id.keliao_juleba_regist);
	}

	private void initNavBar() {
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only a registration that returns 106 to request 105 closes this screen, and it passes
		// 104 back to the caller; any other result leaves the login form open.
		if(106 == resultCode && 105 == requestCode){ 
			setResult(104);
			instance.finish();
		}  
		
	}

	/**
	 * 登录请求
	 */
	private void doGetDataTask() {
		// Leading and trailing spaces are trimmed, and these trimmed values are what get sent,
		// saved on the user and passed to the bind request.
		final String account = userNameText.getText().toString().trim();
		final String password = passwordText.getText().toString().trim();
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				Log.i("======", "doGetDataTask----->" + user.toString());
				Intent intent = new Intent();
				System.out.println(response);
				if (user.getReturnCode() == 0) {
					// Two broadcasts go out, each limited to this app's package: one to close the
					// drawer, then the login success carrying the parsed user.
					sendBroadcast(new Intent("close_drawer").setPackage(getPackageName()));
					intent.setAction("xiaozhan_login_success");
					intent.putExtra("username", user);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					// The partner id and password are set on the user after the broadcast is sent,
					// but before UserListKeeper stores the user.
					user.setParterId(partnerId);
					user.setPassword(password);
					UserListKeeper.addUser(instance, user);
					// 用户类型设为小站用户
					user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
					// Logged in with a station-30 account, the partner account is bound to it; the
					// bind's reply closes this screen.
					if (Utility.IS_LOGIN && Utility.user.getParterId() == 30) {
						doXiaoZhanUserBINDAction(Utility.user.getUserid(), user.getUserid(), partnerId, account, password, user.getAmount());
					} else {
						// Without a station-30 session there is nothing to bind, so the screen
						// closes straight after saving.
						instance.finish();
					}
					Utility.closeProgressDialog();
				} else {
					if (TextUtils.isEmpty(user.getMessage())) {
						MyLog.e(TAG, "错误信息为空");
						Utility.closeProgressDialog();
						Utility.showToast(instance, "登录失败！");
					}else {
						Utility.showToast(instance, user.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				MyLog.e(TAG, error.toString() + content);
				Utility.closeProgressDialog();
				Utility.showToast(instance, "登录失败！");
			}
		}, account, password, partnerId);
	}

	/**
	 * The amount argument is not sent to the server; it is written onto the parsed bind record,
	 * and the int cast keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap.
	 */
	public void doXiaoZhanUserBINDAction(int userId30,int userId,int partnerId,String username, String password,final long account) {
		ApiClient.getInstance().doXiaoZhanUserBINDAction(new ApiHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("=====", "绑定成功--------->" + content);
				Utility.closeProgressDialog();
				System.out.println("doXiaoZhanUserBINDAction == "+content);
				UserBindXiaoZhan userBind = ApiData.getInstance().parseUserBindXiaoZhan(content);
				userBind.setAcount((int) account);
				if (userBind.getReturnCode() == 0) {
					// insertWithCheck runs before update, so the record is written by insertion
					// and then refreshed with the latest reply values.
					userBindTableManager.insertWithCheck(userBind);
					userBindTableManager.update(userBind);
					Utility.showToast(instance, "绑定成功", 17);
					instance.finish();
				} else {
					// On a failed bind the screen stays open, so the user can press login again
					// and retry.
					Utility.showToast(instance, "绑定失败，请重新绑定!", 17);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				super.onFailure(error, content);
				Utility.showToast(instance, "绑定失败，请重新绑定!", 17);
			}

		}, userId30, userId, partnerId, username, password);
	}


}
