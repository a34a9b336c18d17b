/*
 * Shows a list of recharge methods and opens the matching payment screen when one is tapped.
 * onCreate takes partnerId from the launching intent, hides the bill and WeChat rows, and shows
 * the three card rows only when Utility.appBaseInfo allows recharge cards. Each row handler marks
 * its own row as selected, clears the others, and starts AlipayActivity, MobilepayActivity or
 * BillpayActivity with roomId and either partnerId or a cardKind. onDestroy broadcasts a
 * money-refresh action chosen by partnerId. Two dialog helpers send the user to LoginActivity or
 * PassWordActivity.
 */
package com.telvivex.aile.xiaozhan30;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.r0adkll.slidr.Slidr;

public class PayActivity extends TelvivexBaseActivity {

	private LinearLayout navBar;
	private ImageButton leftBtn;

	private LinearLayout dianxinPay;
	private LinearLayout yidongPay;
	private LinearLayout billPay;
	private LinearLayout unionPay;
	private LinearLayout aliPay;
	private LinearLayout weixin_btn;

	/**
	 * Static, so the dialog helpers and click handlers reach the current screen through
	 * PayActivity.instance.
	 */
	private static PayActivity instance;
	/**
	 * Read from the "partnerId" extra, 0 when absent; it is passed to AlipayActivity and
	 * BillpayActivity and picks the broadcast in onDestroy.
	 */
	private int partnerId;
	/**
	 * Filled from the "roomId" extra only at the end of onCreate; the click handlers read the
	 * field when clicked, so they get that value.
	 */
	private int roomId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		partnerId = this.getIntent().getIntExtra("partnerId", 0);
		Log.i("======", "payActivity--partnerid---->" + partnerId);
		setContentView(R.layout.activity_pay_1);

		Slidr.attach(PayActivity.this, Utility.mConfig);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView titleView = (TextView) navBar
				.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.pay);

		// 支付宝充值
		aliPay = (LinearLayout) findViewById(R.id.alipay_btn);

		// 话费充值
		billPay = (LinearLayout) findViewById(R.id.bill_btn);
		billPay.setVisibility(View.GONE);

		// 电信充值
		dianxinPay = (LinearLayout) findViewById(R.id.dianxin_btn);

		// 移动充值
		yidongPay = (LinearLayout) findViewById(R.id.yidong_btn);

		// 联通充值
		unionPay = (LinearLayout) findViewById(R.id.union_btn);

		// 微信支付充值
		weixin_btn = (LinearLayout) findViewById(R.id.weixin_btn);
		weixin_btn.setVisibility(View.GONE);

		// The telecom, mobile and union card rows are shown or hidden together, based on one
		// app-wide flag.
		if (!Utility.appBaseInfo.isSupportRechargeCard()) {
			this.dianxinPay.setVisibility(View.GONE);
			this.yidongPay.setVisibility(View.GONE);
			this.unionPay.setVisibility(View.GONE);
		} else {
			this.dianxinPay.setVisibility(View.VISIBLE);
			this.yidongPay.setVisibility(View.VISIBLE);
			this.unionPay.setVisibility(View.VISIBLE);
		}

		// Each row handler sets its own row selected and the other four unselected before starting
		// the next screen, so at most one row stays highlighted.
		aliPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aliPay.setSelected(true);
				dianxinPay.setSelected(false);
				yidongPay.setSelected(false);
				unionPay.setSelected(false);
				weixin_btn.setSelected(false);

				Intent intent = new Intent();

				intent.setClass(instance, AlipayActivity.class);
				intent.putExtra("partnerId", partnerId);
				intent.putExtra("roomId", roomId);
				instance.startActivity(intent);

			}
		});

		// 电信点击事件
		dianxinPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aliPay.setSelected(false);
				dianxinPay.setSelected(true);
				yidongPay.setSelected(false);
				unionPay.setSelected(false);
				weixin_btn.setSelected(false);

				Intent intent = new Intent();

				intent.setClass(instance, MobilepayActivity.class);
				intent.putExtra("roomId", roomId);
				// MobilepayActivity serves all three card rows and tells them apart by cardKind: 3
				// here, 0 for the mobile row and 1 for the union row.
				intent.putExtra("cardKind", 3);
				instance.startActivity(intent);
			}
		});

		// 移动点击事件
		yidongPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aliPay.setSelected(false);
				dianxinPay.setSelected(false);
				yidongPay.setSelected(true);
				unionPay.setSelected(false);
				weixin_btn.setSelected(false);

				Intent intent = new Intent();

				intent.setClass(instance, MobilepayActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("cardKind", 0);
				instance.startActivity(intent);
			}
		});

		unionPay = (LinearLayout) findViewById(R.id.union_btn);
		unionPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aliPay.setSelected(false);
				dianxinPay.setSelected(false);
				yidongPay.setSelected(false);
				unionPay.setSelected(true);
				weixin_btn.setSelected(false);

				Intent intent = new Intent();
				intent.setClass(instance, MobilepayActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("cardKind", 1);
				instance.startActivity(intent);
			}
		});

		// This row is hidden above, so its handler runs only if the row is made visible somewhere
		// else.
		billPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aliPay.setSelected(false);
				dianxinPay.setSelected(false);
				yidongPay.setSelected(false);
				unionPay.setSelected(false);
				weixin_btn.setSelected(false);
				Intent intent = new Intent();
				intent.setClass(instance, BillpayActivity.class);
				intent.putExtra("partnerId", partnerId);
				intent.putExtra("roomId", roomId);
				instance.startActivity(intent);
			}
		});

		weixin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// getInt falls back to 0 when the extras have no "roomId", which matches the field's start
		// value.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			roomId = this.getIntent().getExtras().getInt("roomId");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// partnerId 30 sends "com.telvivex.refreshmoney30"; any other value, including the default
		// 0, sends "com.telvivex.refreshmoney.xiaozhan".
		if (partnerId == 30) {
			BroadcastUtils.sendBroadcast(instance,
					"com.telvivex.refreshmoney30");
		} else {
			BroadcastUtils.sendBroadcast(instance,
					"com.telvivex.refreshmoney.xiaozhan");
		}

	}

	/**
	 * Builds a MyAlertDialog whose positive button opens LoginActivity from the given context and
	 * then dismisses; the negative button is passed a null listener.
	 */
	public void showLoginAlertDialog(final Activity context, String title,
			String text, String okText) {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Uses the static instance as the dialog context and to launch PassWordActivity, so it needs a
	 * PayActivity that has run onCreate.
	 */
	public void showSetPassAlert() {
		String text = "您尚未设置密码，为了您的账号安全，请先设置密码(赠送300点券)";
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(text);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(PayActivity.instance,
								PassWordActivity.class);
						instance.startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}
}
