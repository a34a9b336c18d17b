/*
 * Lets a user pick a phone recharge-card amount for one of three carriers and passes it to the
 * card-entry screen. onCreate reads roomId and cardKind from the intent, picks the preset list for
 * that carrier, and shows as many of the nine buttons as the list has entries. The preset buttons
 * and the amount field stay in step: a button click writes its value into the field, and the
 * field's watcher highlights the matching button and updates amount. The next button passes
 * roomId, cardKind and amount to MobilepayStep2Activity.
 */
package com.telvivex.aile.xiaozhan30;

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
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

public class MobilepayActivity extends TelvivexBaseActivity implements OnClickListener {

	/**
	 * Activity reference used by the anonymous listeners, which call finish and startActivity
	 * through it.
	 */
	private MobilepayActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private Button nextBtn;
	private TextView userAccount;
	private TextView amountTextView;
	private TextView pay_scale;

	private Button pay1, pay2, pay3, pay4, pay5, pay6, pay7, pay8, pay9;

	private EditText payAmount;

	private int roomId = 0;
	private int cardKind = 0;
	/**
	 * Amount handed to the next screen. It starts at 100, which is in every preset list, so the
	 * default field text matches a highlighted button.
	 */
	private int amount = 100;

	/**
	 * Preset list in use, replaced in onCreate by one of the three carrier lists. Its length
	 * decides which buttons are shown, and its entries are the values the buttons and the watcher
	 * assign to amount.
	 */
	private String[] current_pay = { "10", "20", "30", "50", "100", "300", "500" };
	private String[] yidong_money = { "10", "20", "30", "50", "100", "300", "500" };
	private String[] liantong_money = { "20", "30", "50", "100", "200", "300", "500" };
	private String[] dianxin_money = { "50", "100" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_mobile);

		Slidr.attach(this, Utility.mConfig);

		// Without extras both values stay 0, so the screen falls back to the first carrier list
		// and title. Bundle.getInt also yields 0 for a missing key.
		if(getIntent() != null && getIntent().getExtras() != null){
			roomId = getIntent().getExtras().getInt("roomId");
			cardKind = getIntent().getExtras().getInt("cardKind");
		}
		//移动
		if (cardKind == 0) {
			current_pay = yidong_money;
		} else if (cardKind == 3) {//电信
			current_pay = dianxin_money;
		} else {//联通
			// Every cardKind other than 0 and 3 lands here, e.g. 1 or 2 both get the seven-entry
			// list that starts at 20.
			current_pay = liantong_money;
		}

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		if (cardKind == 0) {
			titleView.setText("移动充值卡充值");
		} else if (cardKind == 3) {//电信
			titleView.setText("电信充值卡充值");
		} else {//联通
			titleView.setText("联通充值卡充值");
		}

		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		userAccount = (TextView) findViewById(R.id.user_account);
		userAccount.setText(Utility.user.getNickname());

		amountTextView = (TextView) findViewById(R.id.current_amount);
		amountTextView.setText(Utility.amount + "点券");

		pay_scale = (TextView) findViewById(R.id.pay_scale);
		// A scale of 0 is shown as the 1:10000 text; the scale only affects this label, not
		// amount.
		if(Utility.appBaseInfo.getUnionScale() == 0){
			pay_scale.setText("充值比例:1元=10000点券");
		} else {
			pay_scale.setText("充值比例:1元=" + Utility.appBaseInfo.getUnionScale() + "点券");
		}

		//充值金额
		payAmount = (EditText) findViewById(R.id.pay_amount);
		// Set before the watcher is attached, so it does not fire here; the initial highlight
		// comes from the loop that marks the "100" button.
		payAmount.setText(String.valueOf(amount));
		payAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an exact match after trimming highlights a button. "0100" or "100.0" clears
				// every highlight. A typed preset becomes the amount sent on, as a click on it does.
				String textstr = s.toString().trim();
				Boolean flag = false;
				for (int i = 0; i < current_pay.length; i++) {
					if (textstr.equals(current_pay[i])) {
						flag = true;
						amount = Integer.parseInt(current_pay[i]);
						selectBtnIndex(i);
						break;
					}
				}
				// Text that matches nothing, e.g. "25", clears the highlights but leaves amount at
				// its last value, such as 100.
				if (!flag) {
					selectBtnIndex(-1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pay1 = (Button) findViewById(R.id.pay_money_1);
		pay2 = (Button) findViewById(R.id.pay_money_2);
		pay3 = (Button) findViewById(R.id.pay_money_3);
		pay4 = (Button) findViewById(R.id.pay_money_4);
		pay5 = (Button) findViewById(R.id.pay_money_5);
		pay6 = (Button) findViewById(R.id.pay_money_6);
		pay7 = (Button) findViewById(R.id.pay_money_7);
		pay8 = (Button) findViewById(R.id.pay_money_8);
		pay9 = (Button) findViewById(R.id.pay_money_9);
		// Both seven-entry lists hide pay8 and pay9. The two-entry list keeps pay1 and pay2, makes
		// pay3 INVISIBLE so it still holds its layout space, and removes the rest with GONE.
		if (current_pay.length == yidong_money.length) {
			pay8.setVisibility(View.INVISIBLE);
			pay9.setVisibility(View.INVISIBLE);
		} else {
			pay3.setVisibility(View.INVISIBLE);
			pay4.setVisibility(View.GONE);
			pay5.setVisibility(View.GONE);
			pay6.setVisibility(View.GONE);
			pay7.setVisibility(View.GONE);
			pay9.setVisibility(View.GONE);
			pay8.setVisibility(View.GONE);
		}
		// Labels the first current_pay.length buttons in order and pre-selects the one reading
		// 100: pay5 for the first list, pay4 for the 20-based list, pay2 for the two-entry list.
		for (int i = 0; i < current_pay.length; i++) {
			getButtonByIndex(i).setText(current_pay[i]);
			if (current_pay[i].equals("100")) {
				getButtonByIndex(i).setSelected(true);
			}
		}
		pay1.setOnClickListener(listener);
		pay2.setOnClickListener(listener);
		pay3.setOnClickListener(listener);
		pay4.setOnClickListener(listener);
		pay5.setOnClickListener(listener);
		pay6.setOnClickListener(listener);
		pay7.setOnClickListener(listener);
		pay8.setOnClickListener(listener);
		pay9.setOnClickListener(listener);
	}

	/**
	 * Maps list index 0..6 to pay1..pay7, and any other index falls through to pay1. The callers
	 * pass only indexes of current_pay, which has at most seven entries.
	 */
	private Button getButtonByIndex(int index) {
		Button btn = pay1;
		switch (index) {
			case 0:
				btn = pay1;
				break;
			case 1:
				btn = pay2;
				break;
			case 2:
				btn = pay3;
				break;
			case 3:
				btn = pay4;
				break;
			case 4:
				btn = pay5;
				break;
			case 5:
				btn = pay6;
				break;
			case 6:
				btn = pay7;
				break;
		}
		return btn;
	}

	/**
	 * Clears every highlight, then highlights the button for index 0..8. An index of -1, or any
	 * other value, leaves none selected; the watcher uses this for unmatched text.
	 */
	private void selectBtnIndex(int index) {
		pay1.setSelected(false);
		pay2.setSelected(false);
		pay3.setSelected(false);
		pay4.setSelected(false);
		pay5.setSelected(false);
		pay6.setSelected(false);
		pay7.setSelected(false);
		pay8.setSelected(false);
		pay9.setSelected(false);
		switch (index) {
			case 0:
				pay1.setSelected(true);
				break;
			case 1:
				pay2.setSelected(true);
				break;
			case 2:
				pay3.setSelected(true);
				break;
			case 3:
				pay4.setSelected(true);
				break;
			case 4:
				pay5.setSelected(true);
				break;
			case 5:
				pay6.setSelected(true);
				break;
			case 6:
				pay7.setSelected(true);
				break;
			case 7:
				pay8.setSelected(true);
				break;
			case 8:
				pay9.setSelected(true);
				break;
		}
	}

	/**
	 * Shared by all nine preset buttons: it highlights only the clicked one, reads its value from
	 * current_pay by position, then writes that value into the field. The setText call fires the
	 * watcher, which finds the same entry and selects the same button again, so the field and the
	 * highlight stay consistent.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			pay1.setSelected(false);
			pay2.setSelected(false);
			pay3.setSelected(false);
			pay4.setSelected(false);
			pay5.setSelected(false);
			pay6.setSelected(false);
			pay7.setSelected(false);
			pay8.setSelected(false);
			pay9.setSelected(false);
			v.setSelected(true);
			switch (v.getId()) {
				case R.id.pay_money_1:
					amount = Integer.parseInt(current_pay[0]);
					break;
				case R.id.pay_money_2:
					amount = Integer.parseInt(current_pay[1]);
					break;
				case R.id.pay_money_3:
					amount = Integer.parseInt(current_pay[2]);
					break;
				case R.id.pay_money_4:
					amount = Integer.parseInt(current_pay[3]);
					break;
				case R.id.pay_money_5:
					amount = Integer.parseInt(current_pay[4]);
					break;
				case R.id.pay_money_6:
					amount = Integer.parseInt(current_pay[5]);
					break;
				case R.id.pay_money_7:
					amount = Integer.parseInt(current_pay[6]);
					break;
				case R.id.pay_money_8:
					amount = Integer.parseInt(current_pay[7]);
					break;
				case R.id.pay_money_9:
					amount = Integer.parseInt(current_pay[8]);
					break;
				default:
					amount = Integer.parseInt(current_pay[0]);
					break;
			}
			payAmount.setText(String.valueOf(amount));
		}
	};

	/**
	 * Sends the amount of the last preset clicked or typed.
	 */
	@Override
	public void onClick(View v) {
		// Values go out as int extras under the keys that MobilepayStep2Activity reads with
		// getInt.
		Intent intent = new Intent();
		intent.setClass(instance, MobilepayStep2Activity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("cardKind", cardKind);
		intent.putExtra("amount", amount);

		instance.startActivity(intent);
	}
}
