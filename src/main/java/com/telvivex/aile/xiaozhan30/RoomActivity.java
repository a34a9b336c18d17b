/*
 * Fills the SDK room's navigation hooks with the app's own screens, each opened by an Intent.
 * Login and registration are started for a result so the base room can react when they return.
 * Request code 103 is login and 105 is registration, and onActivityResult rewrites the second as
 * the first.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.xiaozhansdk30.RankActivity;
import com.telvivex.xiaozhansdk30.RankFansPagerActivity;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;

/**
 * The app's room: the SDK's room, started with the extra "room", whose hooks open the app's
 * screens.
 */
public class RoomActivity extends RoomBaseActivity {

	@Override
	public void gotoUserDetailActivity(User userDetail) {
		// The base class gets its turn first; then the detail screen opens with the User as the
		// "userDetail" extra.
		super.gotoUserDetailActivity(userDetail);
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("userDetail", userDetail);
		startActivity(intent);
	}

	@Override
	public void gotoPayActivity() {
		Intent intent = new Intent(this, PayActivity.class);
		// Sends the current room's partner id under "partnerId", a key spelled differently from
		// the "parterId" that registration reads.
		intent.putExtra("partnerId", get_room().getParterid());
		startActivity(intent);
	}

	@Override
	public void gotoRankFansActivity(int roomId) {
		Intent intent = new Intent(this, RankFansPagerActivity.class);
		intent.putExtra("roomId", roomId);
		startActivity(intent);
	}

	@Override
	public void gotoRankActivity() {
		startActivity(new Intent(this, RankActivity.class));
	}

	@Override
	public void gotoSmallActivity() {
		startActivity(new Intent(this, BuyCarActivity.class));
	}

	@Override
	public void gotoLoginActivity() {
		// 103 is the request code the base class's onActivityResult handles as a login.
		startActivityForResult(new Intent(this, LoginActivity.class), 103);
	}

	@Override
	public void showLoginAlert() {
		// Confirming dismisses the dialog and then opens login; cancel has a null listener and
		// only closes the dialog.
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle("请先登录");
		builder.setMessage("请先登录");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoLoginActivity();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	public void gotoRegiestActivity() {
		Intent intent = new Intent(this, RegistActivity.class);
		// The partner is fixed at 30, so RegistActivity also logs the new account in.
		intent.putExtra("parterId", 30);
		startActivityForResult(intent, 105);
	}

	/** A registration (105, answered 106) logs in as the login screen (103, answered 104) does. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: registration answers 106, and the base class sees (103, 104) as a successful
		// login. Any other result keeps its code but is reported under 103, so a cancel of 0
		// arrives as (103, 0).
		if (105 == requestCode) {
			super.onActivityResult(103, 106 == resultCode ? 104 : resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
