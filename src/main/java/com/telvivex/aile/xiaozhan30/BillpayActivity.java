/*
 * Lets the user pick a top-up amount and then requests a payment page for it. The editable field
 * holds the amount: each preset button writes its value into the field, and a text watcher maps
 * the typed text back to the matching preset button by its position in alipay_money. Pressing next
 * checks that the field is a positive integer with no leading zero. It then builds a GET URL from
 * the partner's endpoint, the user's sign, the amount, the room and the partner. Any reply other
 * than "Error" opens MyWebView2Activity, with the returned string as its url extra.
 */
package com.telvivex.aile.xiaozhan30;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillpayActivity extends TelvivexBaseActivity implements OnClickListener {
	private BillpayActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private Button nextBtn;
	private ProgressDialog mProgress = null;
	private int partnerId;
	private TextView userAccount, pay_scale, amountTextView, info1, info2;
	private EditText payAmount;
	private int roomId = 0;
	/**
	 * Starts at 100 so that it agrees with the pay100 button selected in onCreate and with the
	 * text first placed in the field.
	 */
	private int amount = 100;
	/**
	 * Order matters here: the index i of each entry must be the button that selectBtnIndex(i)
	 * selects, so "100" at index 5 selects pay100.
	 */
	private String alipay_money[] = { "5", "10", "15", "30", "50", "100",
			"200", "500","1000","5000",
			"10000" };
	private Button pay1000,pay5000,pay10000,pay200,pay500,pay100,pay50,pay30,pay15,pay10,pay5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		// Defaults to 0 when the extra is absent; doPayAction chooses the endpoint from this value
		// and also sends it as SourceID.
		partnerId = getIntent().getIntExtra("partnerId", 0);
		setContentView(R.layout.xiu_activity_alipay);
		Slidr.attach(this, Utility.mConfig);
		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		((TextView) navBar.findViewById(R.id.home_tag_title))
				.setText(R.string.bill_pay);

		nextBtn = (Button) this.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		userAccount = (TextView) this.findViewById(R.id.user_account);
		userAccount.setText(Utility.user.getNickname());

		pay_scale = (TextView) this.findViewById(R.id.pay_scale);
		// A scale of 0 shows a fixed ratio text instead of the configured scale.
		if (Utility.appBaseInfo.getUnionScale() == 0) {
			pay_scale.setText("充值比例:1元=10000点券");
		} else {
			pay_scale.setText("充值比例:1元="
					+ Utility.appBaseInfo.getUnionScale() + "点券");
		}

		amountTextView = (TextView) this.findViewById(R.id.current_amount);
		amountTextView.setText(Utility.amount+"点券");
		
		info1=(TextView)this.findViewById(R.id.info_line_1);
		info1.setVisibility(View.GONE);
		info2=(TextView)this.findViewById(R.id.info_line_2);
		info2.setVisibility(View.GONE);
		
		payAmount = (EditText) this.findViewById(R.id.pay_amount);
		// This text is set before the watcher is added, so it does not trigger the watcher; pay100
		// is highlighted separately further down.
		payAmount.setText(String.valueOf(amount));
		// highlight the preset button matching the typed amount, if any
		payAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is by exact string after trimming, so "100" selects pay100, while
				// "0100" or "100.0" clears every button through index -1.
				String tempStr = s.toString().trim();
				Boolean isHave = false;
				for (int i = 0; i < alipay_money.length; i++) {
					if (tempStr.equals(alipay_money[i])) {
						isHave = true;
						selectBtnIndex(i);
						break;
					}
				}
				if (!isHave)
					selectBtnIndex(-1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// roomId stays 0 when the launching intent carries no extras.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			this.roomId = this.getIntent().getExtras().getInt("roomId");
		}
		this.pay5=(Button)this.findViewById(R.id.pay_money_5);
		this.pay10=(Button)this.findViewById(R.id.pay_money_10);
		this.pay15=(Button)this.findViewById(R.id.pay_money_15);
		this.pay30=(Button)this.findViewById(R.id.pay_money_30);
		this.pay50=(Button)this.findViewById(R.id.pay_money_50);
		this.pay100=(Button)this.findViewById(R.id.pay_money_100);
		this.pay200=(Button)this.findViewById(R.id.pay_money_200);
		this.pay500=(Button)this.findViewById(R.id.pay_money_500);
		this.pay1000=(Button)this.findViewById(R.id.pay_money_1000);
		this.pay5000=(Button)this.findViewById(R.id.pay_money_5000);
		this.pay10000=(Button)this.findViewById(R.id.pay_money_10000);
		
		this.pay100.setSelected(true);
		
		pay5.setOnClickListener(listener);
		this.pay10.setOnClickListener(listener);
		this.pay15.setOnClickListener(listener);
		this.pay30.setOnClickListener(listener);
		this.pay50.setOnClickListener(listener);
		this.pay100.setOnClickListener(listener);
		this.pay200.setOnClickListener(listener);
		this.pay500.setOnClickListener(listener);
		this.pay1000.setOnClickListener(listener);
		this.pay5000.setOnClickListener(listener);
		this.pay10000.setOnClickListener(listener);
	}
	
	/**
	 * All eleven preset buttons share this listener. It clears every selection, selects the
	 * pressed view, then writes the amount into the field; that setText runs the text watcher,
	 * which selects the same button again by index.
	 */
	private OnClickListener listener=new OnClickListener(){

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
			v.setSelected(true);
			switch (v.getId()) {
			case R.id.pay_money_5:
				amount=5;
				break;
			case R.id.pay_money_10:
				amount=10;
				break;
			case R.id.pay_money_15:
				amount=15;
				break;
			case R.id.pay_money_30:
				amount=30;
				break;
			case R.id.pay_money_50:
				amount=50;
				break;
			case R.id.pay_money_100:
				amount=100;
				break;
			case R.id.pay_money_200:
				amount=200;
				break;
			case R.id.pay_money_500:
				amount=500;
				break;
			case R.id.pay_money_1000:
				amount=1000;
				break;
			case R.id.pay_money_5000:
				amount=5000;
				break;
			case R.id.pay_money_10000:
				amount=10000;
				break;
			// Runs only for a view id outside the eleven cases above; it still selects that view
			// and puts 50 in the field.
			default:
				amount=50;
				break;
			}
			payAmount.setText(String.valueOf(amount));
		}
		
	};
	

	private boolean isNumber(String strEmail) {
		// Accepts one digit 1-9 followed by any number of digits, and matches() requires the whole
		// string to fit, so "", "0", "05", " 5" and "-5" are all rejected.
		String strPattern = "^[1-9]\\d*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * An index of -1, or any value outside 0..10, leaves every button unselected.
	 */
	private void selectBtnIndex(int index){
		this.pay5.setSelected(false);
		this.pay10.setSelected(false);
		this.pay15.setSelected(false);
		this.pay30.setSelected(false);
		this.pay50.setSelected(false);
		this.pay100.setSelected(false);
		this.pay200.setSelected(false);
		this.pay500.setSelected(false);
		this.pay1000.setSelected(false);
		this.pay5000.setSelected(false);
		this.pay10000.setSelected(false);
		switch (index) {
		case 0:
			this.pay5.setSelected(true);
			break;
		case 1:
			this.pay10.setSelected(true);
			break;
		case 2:
			this.pay15.setSelected(true);
			break;
		case 3:
			this.pay30.setSelected(true);
			break;
		case 4:
			this.pay50.setSelected(true);
			break;
		case 5:
			this.pay100.setSelected(true);
			break;
		case 6:
			this.pay200.setSelected(true);
			break;
		case 7:
			this.pay500.setSelected(true);
			break;
		case 8:
			this.pay1000.setSelected(true);
			break;
		case 9:
			this.pay5000.setSelected(true);
			break;
		case 10:
			this.pay10000.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The amount is read from the field and not from the field set by the presets, so a typed
		// value overrides the last preset pressed.
		String payMoney=payAmount.getText().toString();
		if (!isNumber(payMoney)) {
			Utility.showToast(instance, "请输入正确的充值金额!");
		} else {
			// The pattern puts no limit on length, so a digit string above Integer.MAX_VALUE makes
			// parseInt throw NumberFormatException.
			amount = Integer.parseInt(payMoney);
			// The progress dialog opened here is closed in both ApiHandler callbacks below.
			Utility.showProgressDialog(instance, "加载中...", "加载中...");
			doPayAction();
		}
	}

	private void doPayAction() {
		StringBuffer url = new StringBuffer();
		// Partner 30 has its own recharge endpoint, and 12, 16, 20 and 22 each map to a separate
		// host; any other id appends no endpoint.
		if (partnerId==30){
			url.append("http://pay.alpha-pay.example/YeePayMobileBank/YeePayMobileBankRecharge?sign=");
		}else{
			switch (partnerId) {
			case 12:
				url.append("http://newpay.beta-pay.example/YeepayMobileWeb/MobileYeePayInterface.aspx?sign=");
				break;
			case 16:
				url.append("http://payce.gamma-pay.example/YeepayMobileWeb/MobileYeePayInterface.aspx?sign=");
				break;
			case 20:
				url.append("http://newpay.delta-pay.example/YeepayMobileWeb/MobileYeePayInterface.aspx?sign=");
				break;
			case 22:
				url.append("http://newpay.gamma-pay.example/YeepayMobileWeb/MobileYeePayInterface.aspx?sign=");
				break;
			default:
				break;
			}
		}
		// Example: sign "abc", amount 50, roomId 7 and partner 12 give the partner-12 endpoint
		// followed by abc&Money=50&RoomID=7&SourceID=12.
		url.append(Utility.user.getSign());
		url.append("&Money=");
		url.append(amount);
		url.append("&RoomID=");
		url.append(roomId);
		url.append("&SourceID=");
		url.append(partnerId);
		MyLog.i("bill pay:", "Money=" + amount + "&RoomID=" + roomId + "&SourceID=" + partnerId);
		ApiClient.getInstance().doGetJsonByUrl(new ApiHandler() {

			@Override
			public void onSuccess(String datas) {
				Utility.closeProgressDialog();
				// The literal reply "Error" means the server could not create the payment; any
				// other reply is taken as the payment page address and passed on together with the
				// partner id.
				if (datas.equals("Error")) {
					Utility.showToast(instance, "发生异常,请稍后再试!");
				} else {
					Intent intentLogin = new Intent(instance, MyWebView2Activity.class);
					intentLogin.putExtra("partnerId", partnerId);
					intentLogin.putExtra("url", datas);
					startActivity(intentLogin);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "发生异常,请稍后再试!");
			}
		}, url.toString());
	}

}
