/*
 * A settings screen with no state of its own: a title, a back button that closes it, and two rows.
 * One row opens the saved-account switcher and the other opens the protocol screen.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;

/**
 * Settings: switching among the saved accounts and the user protocol.
 */
public class SettingActivity extends TelvivexBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.home_tag_title)).setText("设置");
		findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The switcher is started over this screen, so backing out of it returns here.
		findViewById(R.id.setting_change_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, ChangeUserActivity.class));
			}
		});
		// The protocol screen is started the same way, with no extras and no result expected.
		findViewById(R.id.setting_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, ProtocolActivity.class));
			}
		});
	}
}
