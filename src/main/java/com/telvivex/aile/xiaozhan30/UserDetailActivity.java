/*
 * Fills in the navigation hooks of the shared user-detail screen: it opens the password, login and
 * car-purchase screens and offers a confirm dialog for moving to a room. The room and pay hooks do
 * nothing here.
 */
package com.telvivex.aile.xiaozhan30;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvivex.xiaozhansdk30.UserDetailBaseActivity;

public class UserDetailActivity extends UserDetailBaseActivity {

	@Override
	public void goToRoomAction() {
	}

	@Override
	public void goToPayAction() {
	}

	/**
	 * On confirm it opens the room from userDetail's room info with CLEAR_TOP and finishes this
	 * screen; cancel just closes the dialog.
	 */
	public void showChangeRoomDialog(String title, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(instance, RoomActivity.class);
				intent.putExtra("room", userDetail.getRoomInfo());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				UserDetailActivity.this.startActivity(intent);
				instance.finish();
			}
		});

		builder.setNegativeButton("取消",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});

		builder.show();
	}

	@Override
	public void updatePassword() {
		Intent intent = new Intent(instance, PassWordActivity.class);
		startActivity(intent);
	}

	@Override
	public void goToLogin(boolean isChange) {
		Intent Intent_login = new Intent(instance, LoginActivity.class);
		// When switching accounts, login is started for a result with request code 100; otherwise
		// it is started plainly.
		if (isChange)
			startActivityForResult(Intent_login, 100);
		else
			startActivity(Intent_login);
	}

	@Override
	public void goToBuyCar() {
		if(instance != null){
			Intent intent = new Intent(instance, BuyCarActivity.class);
			intent.putExtra("intent", "car");
			startActivity(intent);
		}
	}
}
