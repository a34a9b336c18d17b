/*
 * Changes the password of the account held in Utility.user, or sets a first password when the
 * account kind is UserKindEnum.clientId. onCreate binds the views; the confirm button then checks
 * the three fields and, if they pass, opens a progress dialog and calls doChangePassAction. That
 * method sends userId, oldPass and newPass through ApiClient, and its ApiHandler callbacks close
 * the dialog. On return code 0 they update Utility.user, set Utility.IS_LOGIN, store the password
 * through TelvivexUserKeeper, finish the screen and broadcast passwordUpdateOk.
 */
package com.telvivex.aile.xiaozhan30;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.ReturnMessage;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;
import java.util.Map;

public class PassWordActivity extends TelvivexBaseActivity {

	private PassWordActivity instance;
	private ImageButton leftBtn;
	private RelativeLayout navBar;
	private Button rightBtn;
	private TextView titleView;
	private EditText passwordOld;
	private EditText passwordNew;
	private EditText passwordNew2;
	private CheckBox checkBox;
	private TextView psssText;
	private TextView passNewText;
	private TextView passNewText2;
	private TextView setPassTips;
	private ImageView devideLine1;
	/**
	 * Holds the old-password row; its visibility decides whether the confirm handler demands an
	 * old password.
	 */
	private LinearLayout oldPassLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_password);

		Slidr.attach(PassWordActivity.this, Utility.mConfig);

		navBar = (RelativeLayout) this.findViewById(R.id.nav_bar);
		titleView = (TextView) this.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.password);

		leftBtn = (ImageButton) this.findViewById(R.id.nav_left_btn);
		rightBtn = (Button) this.findViewById(R.id.nav_right_btn);

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("确定");
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// This handler reads passwordOld, passwordNew and passwordNew2, which are assigned further
		// down in onCreate; it can only run on a click after onCreate returns, so they are set by
		// then.
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String oldPass = passwordOld.getText().toString();
				String newPass = passwordNew.getText().toString();
				String newPass2 = passwordNew2.getText().toString();

				// While the old-password row shows, a blank or whitespace-only old password is
				// rejected before any request is made, and only the old field is cleared.
				if (oldPassLay.getVisibility() == View.VISIBLE && (oldPass == null || oldPass.trim().equals(""))) {
					Utility.showToast(PassWordActivity.this.instance,
							"原密码不正确，请重新输入", 0);
					passwordOld.setText("");
					return;
				}

				// A blank or whitespace-only new password is rejected here, so the length check
				// below never sees one.
				if (newPass == null || newPass.trim().equals("")) {
					Utility.showToast(PassWordActivity.this.instance,
							"新密码不能为空！", 0);
					passwordNew.setText("");
					return;
				}

				// Length is counted on the untrimmed text and must be 6 to 16 inclusive: "12345"
				// (5) is rejected, "123456" (6) passes, and 17 characters fail.
				if (newPass.length() < 6 || newPass.length() > 16) {
					Utility.showToast(PassWordActivity.this.instance,
							"密码长度不符合!");
					return;
				}

				// On a mismatch both new fields are cleared and no request is made; the progress
				// dialog opens only on the path that calls doChangePassAction, and that method's
				// callbacks close it.
				if (!newPass.equals(newPass2)) {
					Utility.showToast(PassWordActivity.this.instance,
							"两次密码输入不一致!");
					passwordNew.setText("");
					passwordNew2.setText("");
				} else {
					Utility.showProgressDialog(PassWordActivity.this.instance,
							"密码修改中...", "密码修改中...");
					doChangePassAction(oldPass, newPass);

				}
			}
		});

		oldPassLay = (LinearLayout) this.findViewById(R.id.old_pass_lay);
		devideLine1 = (ImageView) this.findViewById(R.id.devide_line_1);
		passwordOld = (EditText) this.findViewById(R.id.password_old);
		passwordNew = (EditText) this.findViewById(R.id.password_new);
		passwordNew2 = (EditText) this.findViewById(R.id.password_new_2);
		psssText = (TextView) this.findViewById(R.id.password_old_text);
		passNewText = (TextView) this.findViewById(R.id.password_new_text);
		passNewText2 = (TextView) this.findViewById(R.id.password_new_2_text);
		setPassTips = (TextView) this.findViewById(R.id.set_pass_tips);
		checkBox = (CheckBox) this.findViewById(R.id.check_btn);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checked switches all three fields to the visible-password variation; unchecked
				// sets plain text with the password variation, which masks the input again.
				if (arg1) {
					passwordOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordNew2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordOld.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordNew.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordNew2.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		// For client-id accounts the old-password row and its divider are hidden, so the confirm
		// handler skips the old-password check and sends whatever the hidden field holds, usually
		// an empty string.
		if (Utility.user.getUserKind().equals(
				UserKindEnum.clientId.getKindStr())) {
			titleView.setText("设置密码");
			passNewText.setText("密码:");
			this.oldPassLay.setVisibility(View.GONE);
			this.devideLine1.setVisibility(View.GONE);
			this.setPassTips.setVisibility(View.VISIBLE);
			this.setPassTips.setText("请牢记您的ID(" + Utility.user.getUserid()
					+ ")和设置的密码,以便登录使用");
		}
	}

	/**
	 * Needs the progress dialog already open, because both callbacks close it whether the call
	 * fails or succeeds.
	 */
	private void doChangePassAction(String oldPass, String newPass) {
		String userId = String.valueOf(Utility.user.getUserid());
		Map<String, String> pars = new HashMap<String, String>();
		pars.put("userId", userId);
		pars.put("oldPass", oldPass);
		pars.put("newPass", newPass);
		ApiClient.getInstance().doChangePassAction(new ApiHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "网络异常!");
			}

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				ReturnMessage rm = ApiData.getInstance().doChangePassAction(
						response);
				// Only return code 0 counts as success; any other code shows the server message
				// and keeps the screen and its fields as they are.
				if (rm.getReturnCode() == 0) {
					Utility.showToast(instance, "密码修改成功!");
					// The new password is read back from passwordNew, so it has to be saved and
					// stored before the fields are cleared below; clearing first would store an
					// empty string.
					Utility.user.setPassword(passwordNew.getText().toString());
					Utility.IS_LOGIN = true;
					TelvivexUserKeeper.keepPassword(instance, passwordNew
							.getText().toString());
					passwordNew.setText("");
					passwordNew2.setText("");
					passwordOld.setText("");
					instance.finish();
					// The broadcast is sent after finish() using the same activity as context, so
					// receivers still get passwordUpdateOk.
					BroadcastUtils.sendBroadcast(instance,
							"passwordUpdateOk");
				} else {
					Utility.showToast(instance, rm.getMessage());

				}
			}
		}, pars);

	}
}
