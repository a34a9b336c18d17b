/*
 * Offers two account edits to a logged-in user: changing the nickname through an edit dialog, and
 * opening the password screen. The nickname path checks the new text, stores it in _nick and the
 * dialog in nickDialog, then posts the update through ApiClient with the single response handler
 * built in onCreate. That handler reads _nick and nickDialog when the request completes, so both
 * are set before the post. On success it updates the in-memory user and both local stores, then
 * broadcasts a change.
 */
package com.telvivex.aile.xiaozhan30;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.XiaoZhanUserKeeper;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.EditAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyActivity extends TelvivexBaseActivity implements OnClickListener {

	private LinearLayout nav_bar;
	private ImageButton nav_left_btn;
	private RelativeLayout ll_modify_nikename;
	private RelativeLayout ll_modify_pwd;
	private TextView home_tag_title;
	protected static final String TAG = "ModifyActivity";
	private Activity instance;
	/**
	 * Nickname waiting for server confirmation; it is written just before each post and read by
	 * the handler on success.
	 */
	private String _nick;
	/**
	 * Dialog whose confirm press started the pending request, dismissed by either callback; it is
	 * null until the first confirm press.
	 */
	private DialogInterface nickDialog;
	/**
	 * One handler reused for every nickname request.
	 */
	private AsyncHttpResponseHandler hander;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		instance = this;
		
		Slidr.attach(this, Utility.mConfig);
		
		nav_bar = (LinearLayout) findViewById(R.id.nav_bar);
		nav_left_btn = (ImageButton) nav_bar.findViewById(R.id.nav_left_btn);
		home_tag_title = (TextView) nav_bar.findViewById(R.id.home_tag_title);
		ll_modify_nikename = (RelativeLayout) findViewById(R.id.ll_modify_nikename);
		ll_modify_pwd = (RelativeLayout) findViewById(R.id.ll_modify_pwd);
		home_tag_title.setText(getResources().getString(R.string.modify));
		
		nav_left_btn.setOnClickListener(this);
		ll_modify_nikename.setOnClickListener(this);
		ll_modify_pwd.setOnClickListener(this);
		
		hander = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				if (nickDialog != null) {
					nickDialog.dismiss();
				}
				MyLog.e(TAG, error.toString() + content);
				Utility.showToast(instance, "请求异常");
			}

			@Override
			public void onSuccess(String content) {
				Utility.closeProgressDialog();
				if (nickDialog != null) {
					nickDialog.dismiss();
				}
				
				User _user = new User();
				// Starts as a failure code, so a body that is not JSON, or has no code, is
				// reported as a failure rather than a success.
				_user.setReturnCode(1);
				
				try {
					JSONObject object = new JSONObject(content);
					_user.setReturnCode(object.getInt("code"));
					JSONObject msgInfo = object.getJSONObject("info");
					// If info or msg is missing, the exception is swallowed after code is already
					// set, and this block does not set the message.
					_user.setMessage(msgInfo.getString("msg") == null ? "出现错误!" : msgInfo.getString("msg"));
				} catch (Exception e) {
				}
				
				// Code 0 means success. Otherwise the server's msg is shown when one was parsed,
				// and a generic failure text when none was.
				if (_user.getReturnCode() == 0) {
					// Updates the in-memory user and both stored copies with the untrimmed text
					// from the dialog, then broadcasts com.telvivex.modifyuserinfo to other
					// receivers.
					Utility.user.setNickname(_nick);
					TelvivexUserKeeper.keepUserNick(instance, _nick);
					XiaoZhanUserKeeper.keepUserNick(instance, _nick);
					Utility.showToast(instance, "修改信息成功!", Gravity.CENTER);
					BroadcastUtils.sendBroadcast(instance, "com.telvivex.modifyuserinfo");
				} else if (_user.getMessage() == null) {
					Utility.showToast(instance, "修改信息失败!", Gravity.CENTER);
				} else {
					Utility.showToast(instance, _user.getMessage(), Gravity.CENTER);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.nav_left_btn:
			finish();
			break;
		// 修改昵称
		case R.id.ll_modify_nikename:
			// Both edits are refused with a toast until Utility.IS_LOGIN is set.
			if(Utility.IS_LOGIN){
				updateUserNick();
			}else{
				Utility.showToast(instance, "请先登录!",Gravity.CENTER);
			}
			break;
		// 修改密码
		case R.id.ll_modify_pwd:
			if(Utility.IS_LOGIN){
				updatePassword();
			}else{
				Utility.showToast(instance, "请先登录!",Gravity.CENTER);
			}
			break;
		}
	}

	/**
	 * 修改密码
	 */
	public void updatePassword() {
		Intent intent = new Intent(instance, PassWordActivity.class);
		startActivity(intent);
	}

	/**
	 * 修改昵称
	 */
	private void updateUserNick() {
		final EditAlertDialog.Builder builder = new EditAlertDialog.Builder(instance);
		builder.setEditContent(Utility.user.getNickname(), false);
		builder.setInputType(0);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				nickDialog = dialog;
				final String _text = builder.getEditContent();
				// Null, blank or unchanged text sends nothing. The blank and unchanged checks use
				// trimmed text, e.g. " Bob " counts as equal to the nickname "Bob".
				if (_text == null || _text.trim().equals("") || _text.trim().equals(Utility.user.getNickname()))
					return;
				// Length is counted on the untrimmed text and must be 2 to 16 chars, so "a" is
				// rejected while " a" passes.
				if ((_text.length() < 2 || _text.length() > 16)) {
					Utility.showToast(instance, "昵称长度不符合!");
					return;
				}

				_nick = _text;
				Utility.showProgressDialog(instance, "修改中", "修改中...");
				// The request carries the current sign, address and sex along with the new
				// nickname; ApiClient does the posting.
				Map<String, String> paramsForSign = new HashMap<String, String>();
				paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
				paramsForSign.put("usersign", Utility.user.getSign());
				paramsForSign.put("nickname", _nick);
				paramsForSign.put("address", Utility.user.getAddress());
				paramsForSign.put("sex", Utility.user.getSex() + "");

				ApiClient.getInstance().doUpdateUserPost(hander, paramsForSign);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
