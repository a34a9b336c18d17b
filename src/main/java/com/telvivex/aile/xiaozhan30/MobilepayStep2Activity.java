/*
 * Second recharge step: it takes the card number and password, posts them with the chosen amount,
 * room and carrier to a recharge endpoint, and reports the outcome. onCreate reads the three int
 * extras sent by MobilepayActivity. onClick checks the fields, shows a progress dialog and sends
 * an asynchronous POST whose callbacks close that dialog.
 */
package com.telvivex.aile.xiaozhan30;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.r0adkll.slidr.Slidr;

public class MobilepayStep2Activity extends TelvivexBaseActivity implements OnClickListener{

	private MobilepayStep2Activity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private Button nextBtn;
	private int roomId = 0;
	private EditText cardNo;
	private EditText cardPass;

	private int cardKind = 0;
	private int amount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_mobile_2);

		Slidr.attach(this, Utility.mConfig);

		// Reads the int extras put by MobilepayActivity; a missing key reads as 0.
		roomId = getIntent().getExtras().getInt("roomId");
		cardKind = getIntent().getExtras().getInt("cardKind");
		amount = getIntent().getExtras().getInt("amount");

		navBar = (LinearLayout)this.findViewById(R.id.nav_bar);
		TextView titleText = (TextView)navBar.findViewById(R.id.home_tag_title);
		// Only kinds 0, 3 and 1 set a title; any other kind keeps the layout's title text.
		if(cardKind == 0){
			titleText.setText("神州行充值卡");
		} else if (cardKind == 3) {//电信
			titleText.setText("电信充值卡");
		} else if (cardKind == 1) {//联通
			titleText.setText("联通充值卡");
		}
		
		leftBtn = (ImageButton)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobilepayStep2Activity.this.finish();
			}
		});
		
		nextBtn = (Button)this.findViewById(R.id.next_btn);
		nextBtn.setText("确定");
		nextBtn.setOnClickListener(this);
		
		cardNo = (EditText) findViewById(R.id.card_no);
		cardPass = (EditText) findViewById(R.id.card_pass);
		
		roomId = getIntent().getExtras().getInt("roomId");
	}

	@Override
	public void onClick(View v) {
		// Both fields must be non-empty; otherwise nothing is sent and no progress dialog opens.
		if ("".equals(cardNo.getText().toString())
				|| "".equals(cardPass.getText().toString())) {
			Utility.showToast(instance, "请输入卡号和密码!");
			return;
		}
		// Opened before the request and closed first in both callbacks below.
		Utility.showProgressDialog(instance, "充值中", "充值中...");
		String url = "https://recharge.example/YeePayMobileCard/YeePayMobileCardRecharge";
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("money", String.valueOf(amount));
		params.put("roomid", String.valueOf(roomId));
		params.put("sourceid", String.valueOf(Utility.report.getPartnerId()));
		params.put("serialNumber", cardNo.getText().toString().trim());
		params.put("Password", cardPass.getText().toString().trim());
		// cardtype carries cardKind as received from the first screen, and money is the preset
		// amount as a decimal string, e.g. "50".
		params.put("cardtype", String.valueOf(cardKind));
		params.put("parterid", String.valueOf(Utility.report.getClientKind()));
		
		MyLog.i("charge pay:", url);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String response) {
			Utility.closeProgressDialog();
			try {
				// Only a body equal to Success, ignoring case, counts as accepted. The fields are
				// then cleared, so another tap is stopped by the empty check.
				if (response != null
						&& response.equalsIgnoreCase("Success")) {
					Utility.showAlertDialog(instance, "正在为您充值,请十分钟后重新登录查看点券是否加上!", "确定");
					cardNo.setText("");
					cardPass.setText("");
				} else {
					Utility.showToast(instance, "充值请求提交失败，请重新提交!");
				}

				// Set after either outcome of a handled response, flagging shared state for a menu
				// refresh elsewhere.
				Utility.IS_NEED_REFRESH_MENU = true;
			} catch (Exception e) {
				Utility.showToast(instance, "充值异常,请稍后重试!");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Utility.closeProgressDialog();
			Utility.showToast(instance, "充值异常,请稍后重试!");
		}
	});
	}
}
