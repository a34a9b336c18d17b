/*
 * Lets the user pick or type a recharge amount and opens a payment web page for it. Eleven preset
 * buttons and the amount field stay in sync: a button click writes its value into the field, and
 * the field's watcher highlights the button whose value matches the text, or none. The next button
 * checks the text, stores it in amount, builds a URL whose base depends on partnerId, and starts
 * MyWebView3Activity with it. A Handler shows the outcome of pay-result messages and, on success,
 * reloads the balance shown on screen.
 */
package com.telvivex.aile.xiaozhan30;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.aile.xiaozhan30.alipay.PayResult;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayActivity extends TelvivexBaseActivity implements View.OnClickListener{

	/**
	 * Kept so the anonymous listeners can reach the activity to finish it and to show toasts.
	 */
	private AlipayActivity instance;
	private ProgressDialog mProgress = null;
	private static final int SDK_PAY_FLAG = 1 ;
	private static final int SDK_CHECK_FLAG = 2 ;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	
	private int roomId = 0;
	/**
	 * Starts at 100 to match the field text and the pay100 selection set in onCreate; each preset
	 * click and each valid submit overwrites it.
	 */
	private int amount = 100;
	private Button nextBtn;
	private TextView userAccount,amountTextView,pay_scale;
	private EditText payAmount;
	private String[] alipay_money;
	private Button pay5,pay10,pay15,pay30,pay50,pay100,pay200,pay500,pay1000,pay5000,pay10000;
	private int partnerId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		partnerId = getIntent().getIntExtra("partnerId", 0);
		setContentView(R.layout.xiu_activity_alipay);
		// Attaches the Slidr swipe-to-close behaviour, using the shared configuration held in
		// Utility.
		Slidr.attach(this,Utility.mConfig);
		// Entry i matches the ith preset button and case i of selectBtnIndex, so this order must
		// stay in step with both.
		alipay_money= new String[] { "5", "10", "15", "30", "50", "100",
				"200", "500", "1000", "5000", "10000" };
		
		
		
		//初始化导航栏
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		TextView title = (TextView)navBar.findViewById(R.id.home_tag_title);
		title.setText(R.string.alipay_1);
		nextBtn = (Button)findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		userAccount = (TextView)findViewById(R.id.user_account);
		userAccount.setText(Utility.user.getNickname());
		amountTextView = (TextView)findViewById(R.id.current_amount);
		amountTextView.setText(Utility.amount+"点券");
		pay_scale = (TextView)findViewById(R.id.pay_scale);
		// A scale of 0 is shown as the 1 to 10000 ratio; any other value is shown as it is.
		if (Utility.appBaseInfo.getUnionScale() == 0) {
			pay_scale.setText("充值比例:1元=10000点券");	
		}else{
			pay_scale.setText("充值比例:1元="+Utility.appBaseInfo.getUnionScale()+"点券");
		}
		
		payAmount = (EditText)findViewById(R.id.pay_amount);
		// Set before the watcher is attached and before the buttons are looked up, so this text
		// never reaches selectBtnIndex while the buttons are still null; pay100 is selected by
		// hand near the end instead.
		payAmount.setText(String.valueOf(amount));
		payAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed exact match, so "100" selects pay100 while "0100" or "100.0" clears
				// every button.
				String text = s.toString().trim();
				Boolean isExist = false;
				for (int i = 0; i < alipay_money.length; i++) {
					if (text.equals(alipay_money[i])) {
						isExist = true;
						selectBtnIndex(i);
						break;
					}
				}
				if (!isExist) {
					selectBtnIndex(-1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// getInt yields 0 when the key is absent, the same as the field's default.
		if (getIntent() != null && getIntent().getExtras() != null) {
			roomId = getIntent().getExtras().getInt("roomId");
		}
		pay5 = (Button)findViewById(R.id.pay_money_5);
		pay10 = (Button)findViewById(R.id.pay_money_10);
		pay15 = (Button)findViewById(R.id.pay_money_15);
		pay30 = (Button)findViewById(R.id.pay_money_30);
		pay50 = (Button)findViewById(R.id.pay_money_50);
		pay100 = (Button)findViewById(R.id.pay_money_100);
		pay200 = (Button)findViewById(R.id.pay_money_200);
		pay500 = (Button)findViewById(R.id.pay_money_500);
		pay1000 = (Button)findViewById(R.id.pay_money_1000);
		pay5000 = (Button)findViewById(R.id.pay_money_5000);
		pay10000 = (Button)findViewById(R.id.pay_money_10000);
		
		pay100.setSelected(true);
		pay5.setOnClickListener(listener);
		pay10.setOnClickListener(listener);
		pay15.setOnClickListener(listener);
		pay30.setOnClickListener(listener);
		pay50.setOnClickListener(listener);
		pay100.setOnClickListener(listener);
		pay200.setOnClickListener(listener);
		pay500.setOnClickListener(listener);
		pay1000.setOnClickListener(listener);
		pay5000.setOnClickListener(listener);
		pay10000.setOnClickListener(listener);
	}
	
	/**
	 * Accepts only a nonzero leading digit followed by digits: "50" passes, while "", "0", "050",
	 * "-5", "5.5" and " 50" fail. Despite the parameter name, it checks amount text.
	 */
	private boolean isNumber(String strEmail) {
		  String strPattern = "^[1-9]\\d*";
		  Pattern p = Pattern.compile(strPattern);
		  Matcher m = p.matcher(strEmail);
		  return m.matches();
		 }
	
	/**
	 * Clears all eleven buttons, then selects the one at idx in alipay_money order; -1 or any
	 * other value outside 0..10 leaves none selected.
	 */
	private void selectBtnIndex(int idx) {
		pay5.setSelected(false);
		pay10.setSelected(false);
		pay15.setSelected(false);
		pay30.setSelected(false);
		pay50.setSelected(false);
		pay100.setSelected(false);
		pay200.setSelected(false);
		pay500.setSelected(false);
		pay1000.setSelected(false);
		pay5000.setSelected(false);
		pay10000.setSelected(false);
		switch (idx) {
		case 0:
			pay5.setSelected(true);
			break;
		case 1:
			pay10.setSelected(true);
			break;
		case 2:
			pay15.setSelected(true);
			break;
		case 3:
			pay30.setSelected(true);
			break;
		case 4:
			pay50.setSelected(true);
			break;
		case 5:
			pay100.setSelected(true);
			break;
		case 6:
			pay200.setSelected(true);
			break;
		case 7:
			pay500.setSelected(true);
			break;
		case 8:
			pay1000.setSelected(true);
			break;
		case 9:
			pay5000.setSelected(true);
			break;
		case 10:
			pay10000.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pay5.setSelected(false);
			pay10.setSelected(false);
			pay15.setSelected(false);
			pay30.setSelected(false);
			pay50.setSelected(false);
			pay100.setSelected(false);
			pay200.setSelected(false);
			pay500.setSelected(false);
			pay1000.setSelected(false);
			pay5000.setSelected(false);
			pay10000.setSelected(false);
			// The clicked view itself is selected, so an id missing from the switch stays
			// highlighted while amount falls back to 50.
			v.setSelected(true);
			switch(v.getId()){
			case R.id.pay_money_5:
				amount = 5;
				break;
			case R.id.pay_money_10:
				amount = 10;
				break;
			case R.id.pay_money_15:
				amount = 15;
				break;
			case R.id.pay_money_30:
				amount = 30;
				break;
			case R.id.pay_money_50:
				amount = 50;
				break;
			case R.id.pay_money_100:
				amount = 100;
				break;
			case R.id.pay_money_200:
				amount = 200;
				break;
			case R.id.pay_money_500:
				amount = 500;
				break;
			case R.id.pay_money_1000:
				amount = 1000;
				break;
			case R.id.pay_money_5000:
				amount = 5000;
				break;
			case R.id.pay_money_10000:
				amount = 10000;
				break;
				default:
					amount = 50;
					break;
			}
			
			// Writing the field fires the text watcher, which selects this same button again
			// through selectBtnIndex.
			payAmount.setText(String.valueOf(amount));
		}
	};

	@Override
	public void onClick(View v) {
		// Not trimmed, unlike the watcher's text, so leading or trailing spaces fail isNumber.
		String amout = payAmount.getText().toString();
		if (!isNumber(amout)) {
			Utility.showToast(instance,"请输入正确的充值金额!");
		}else{
			try {
				// Text such as "3000000000" passes isNumber but overflows int, so it lands in the
				// catch and no page opens.
				amount = Integer.parseInt(amout);
			} catch (NumberFormatException e) {
				// digits only, but too large for an int
				Utility.showToast(instance,"请输入正确的充值金额!");
				return;
			}
			doPayAction();
		}
	}
	
	/**
	 * Any exception thrown by dismiss is printed rather than passed on; the field is reset so a
	 * second call does nothing.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doPayAction(){
		StringBuffer url = new StringBuffer();
		// Only ids 30, 12, 16, 20 and 22 get a base address; each base ends in userid= so the user
		// id appended next completes that first parameter.
		if (partnerId == 30) {
			url.append("http://pay.partner30.example/AliPayMoblie/AliPayMoblieWebPageRecharge?userid=");
		}else{
			switch (partnerId) {
			case 12:
				url.append("http://newpay.partner12.example/alipayMobile/ChargealipayMobile.aspx?userid=");
				break;
			case 16:
				url.append("http://newpay.partner16.example/alipayMobile/ChargealipayMobile.aspx?userid=");
				break;
			case 20:
				url.append("http://newpay.partner20.example/alipayMobile/ChargealipayMobile.aspx?userid=");
				break;
			case 22:
				url.append("http://newpay.partner22.example/alipayMobile/ChargealipayMobile.aspx?userid=");
				break;
			default:
				break;
			}
		}
		// E.g. user 7, amount 100, roomId 0 and partnerId 12 give
		// ...userid=7&money=100&roomid=0&sourceid=12&parterid= followed by the client kind.
		url.append(Utility.user.getUserid());
		url.append("&money=");
		url.append(amount);
		url.append("&roomid=");
		url.append(roomId);
		url.append("&sourceid=");
		url.append(partnerId);
		url.append("&parterid=");
		url.append(Utility.report.getClientKind());
		MyLog.e("url_pay", url.toString());
		Intent intent = new Intent(instance,MyWebView3Activity.class);
		intent.putExtra("url", url.toString());
		startActivity(intent);
	}
	
	/**
	 * The user id is sent under the key username; on success ApiData handles the response, and the
	 * label is then rebuilt from Utility.amount.
	 */
	private void doGetUserAccount(){
		Map<String,String> pas = new HashMap<String,String>();
		pas.put("username", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {
			@Override
			public void onSuccess(String rs) {
				ApiData.getInstance().getUserAccount(rs);
				amountTextView.setText(Utility.amount+"点券");
			}
		}, pas);
	}
	

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; it reacts only to the two flag values.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the raw result string; any other object type fails this cast.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				// "9000" counts as success, "8000" as still being confirmed, and any other status,
				// null included, as failure.
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AlipayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Sets the shared refresh flag first, then reloads the balance shown on this
					// screen.
					Utility.IS_NEED_REFRESH_MENU = true;
					doGetUserAccount();
				} else {
					// “8000”代表支付结果确认中，其他则为支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AlipayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {

						Toast.makeText(AlipayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj through string concatenation, so a null obj appears as "null".
				Toast.makeText(AlipayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
