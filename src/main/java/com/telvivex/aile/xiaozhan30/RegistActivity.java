/*
 * Registers an account for the partner id from the "parterId" extra, which defaults to 30. The
 * trimmed account and password are checked, then sent to the API while a progress dialog shows. On
 * success the parsed user is completed and stored. For partner 30 it is also logged in. The screen
 * then answers 106 and finishes, and any refusal or failure shows a toast instead.
 */
package com.telvivex.aile.xiaozhan30;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper30;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;

/**
 * Registers an account on the station of the extra "parterId" and logs it in as the login
 * screens do; answers 106 when that worked.
 */
public class RegistActivity extends TelvivexBaseActivity {
	/**
	 * Same object as this; it serves as the Context inside the anonymous listeners and handlers.
	 */
	private RegistActivity instance;
	private int parterId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_regist);
		// When the extra is missing, 30 is used.
		parterId = getIntent().getIntExtra("parterId", 30);
		((TextView) findViewById(R.id.home_tag_title)).setText(R.string.regist);
		findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText userName = (EditText) findViewById(R.id.regist_username);
		final EditText password = (EditText) findViewById(R.id.regist_password);
		findViewById(R.id.regist_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = userName.getText().toString().trim();
				String pass = password.getText().toString().trim();
				// Values are trimmed before the check and before sending, so a field holding only
				// spaces counts as empty.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass)) {
					Utility.showToast(instance, "账号和密码不能为空!");
					return;
				}
				regist(account, pass);
			}
		});
	}

	private void regist(String account, final String password) {
		Utility.showProgressDialog(instance, "注册中...", "注册中...");
		ApiClient.getInstance().doRegistAction2(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				// A nonzero return code in the parsed response is a refusal. The server's message
				// is shown when there is one, otherwise a generic failure text.
				if (user.getReturnCode() != 0) {
					Utility.showToast(instance, TextUtils.isEmpty(user.getMessage()) ? "注册失败!" : user.getMessage());
					return;
				}
				// The partner id, the typed password and the user kind are filled in before the
				// user is stored, so the saved entry can log in again.
				user.setParterId(parterId);
				user.setPassword(password);
				user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
				// Only partner 30 is added to the second keeper and logged in at once; every
				// partner is added to UserListKeeper below.
				if (parterId == 30) {
					UserListKeeper30.addUser(instance, user);
					LoginActivity.logIn30(instance, user);
				}
				UserListKeeper.addUser(instance, user);
				Utility.showToast(instance, "注册成功");
				// 106 is the code RoomActivity.onActivityResult turns into a successful login.
				setResult(106);
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "注册失败!");
			}
		}, account, password, "0", parterId);
	}
}
