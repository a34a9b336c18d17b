/*
 * Builds a box popup sized from the screen width, shows the host activity's total and user box
 * counts, and forwards taps on either box image to doOpenBox and taps on the transparent button to
 * hideBoxFragment. reFresh re-reads both counts from the activity and can play boxAni on the
 * background image, and stopAni clears it. showPriceMess takes a BaoxiangInfoObj result, shows and
 * stores its counts, sends a message through the activity's handler, sets Utility.amount and plays
 * a fade of the gift image and text over the open box. The host must be a RoomBaseActivity.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.sockets.BaoxiangInfoObj;
import com.telvivex.xiaozhansdk30.util.Utility;

public class RoomBoxFragment extends Fragment {

	private RoomBaseActivity instance;
	private RelativeLayout mLayout;
	private RelativeLayout boxLayout;
	private Animation boxAni;
	private ImageView boxImg;
	private ImageView boxImgOpen;
	private ImageView boxBeginImg;
	private ImageView boxBg;
	private TextView totalBoxCnt;
	private TextView usrBoxCnt;
	private ImageView eggGiftView;
	private TextView giftTextView;
	private AnimationSet animation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		instance = (RoomBaseActivity) getActivity();
		mLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.gg_pop_room_box, null);
		boxLayout = (RelativeLayout) mLayout.findViewById(R.id.box_layout);

		// Box height is 52/64 of the screen width and the gift margin 15/52 of that height, with
		// integer division: width 640 gives height 520 and margin 150.
		int _height = 52 * Utility.screenWidth / 64;
		int _margin = 15 * _height / 52;

		boxLayout.getLayoutParams().height = _height;

		boxImg = (ImageView) mLayout.findViewById(R.id.box_img);
		boxImgOpen = (ImageView) mLayout.findViewById(R.id.box_img_p);
		boxBg = (ImageView) mLayout.findViewById(R.id.box_img_bg);

		boxAni = AnimationUtils.loadAnimation(instance, R.anim.gg_box_round);

		boxAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});

		totalBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_total);
		usrBoxCnt = (TextView) mLayout.findViewById(R.id.more_box_text_r1);

		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));

		eggGiftView = (ImageView) mLayout.findViewById(R.id.egg_gift_lay);

		RelativeLayout.LayoutParams eggGiftViewP = (RelativeLayout.LayoutParams) eggGiftView
				.getLayoutParams();
		// The gift image is 3/4 of the screen width wide and 270/640 of it tall, so 480 by 270 at
		// width 640.
		eggGiftViewP.width = 480 * Utility.screenWidth / 640;
		eggGiftViewP.height = 270 * Utility.screenWidth / 640;
		eggGiftViewP.setMargins(0, 0, 0, _margin);

		eggGiftView.setLayoutParams(eggGiftViewP);

		giftTextView = (TextView) mLayout.findViewById(R.id.egg_gift_text);

		RelativeLayout.LayoutParams giftTextViewP = (RelativeLayout.LayoutParams) giftTextView
				.getLayoutParams();
		// At width 640 the text gets a bottom margin of 23 * 520 / 52 = 230.
		int _marginText = 23 * _height / 52;
		giftTextViewP.setMargins(0, 0, 0, _marginText);
		giftTextView.setLayoutParams(giftTextViewP);

		boxBeginImg = (ImageView) mLayout.findViewById(R.id.box_img_kai);
		boxBeginImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.doOpenBox();
			}
		});

		boxImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.doOpenBox();
			}
		});

		// Fades in over the first second, stays visible until 2000 ms, then fades out by 3000 ms.
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);

		// false lets each fade keep its own accelerating interpolator.
		animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);

		animation.setRepeatCount(1);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Once the gift display ends, the open box is swapped back for the closed one and the
			// gift image and text are hidden again.
			@Override
			public void onAnimationEnd(Animation animation) {
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				boxImgOpen.setVisibility(View.GONE);
				boxImg.setVisibility(View.VISIBLE);
			}
		});

		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.hideBoxFragment();
			}
		});

		return mLayout;
	}

	/**
	 * Guarded so it can be called before the view exists; reFresh and showPriceMess need
	 * onCreateView to have run.
	 */
	public void stopAni() {
		if (boxBg != null)
			boxBg.clearAnimation();
	}

	public void reFresh(Boolean withAni) {
		totalBoxCnt.setText(String.valueOf(instance.getBoxTotalCnt()));
		usrBoxCnt.setText(String.valueOf(instance.getBoxUserCnt()));

		// withAni must not be null, since it is unboxed here.
		if (withAni)
			boxBg.startAnimation(boxAni);
	}

	public void showPriceMess(BaoxiangInfoObj boxInfo) {

		totalBoxCnt.setText(String.valueOf(boxInfo.nLuckyChestDotMoney));
		usrBoxCnt.setText(String.valueOf(boxInfo.nUserLuckyChestCount));

		// Writes the new counts back to the activity so a later reFresh shows the same values.
		instance.setBoxTotalCnt(boxInfo.nLuckyChestDotMoney);
		instance.setBoxUserCnt(boxInfo.nUserLuckyChestCount);

		giftTextView.setText("开宝箱获得" + boxInfo.nDotMoney + "点券");

		Message msg = new Message();
		Bundle b = new Bundle();
		// The handler gets code 1000 with the message text in the bundle.
		b.putInt("code", 1000);
		b.putString("message", "恭喜您开宝箱获得 " + boxInfo.nDotMoney + " 点券!");
		msg.setData(b);
		instance.getHandler().sendMessage(msg);

		// The user's total from the result becomes the shared balance in Utility.amount.
		Utility.amount = boxInfo.nUserTotalDotMoney;

		// The open box shows until the animation end handler switches back.
		boxImg.setVisibility(View.GONE);
		boxImgOpen.setVisibility(View.VISIBLE);

		eggGiftView.startAnimation(animation);
		giftTextView.startAnimation(animation);

		eggGiftView.setVisibility(View.VISIBLE);
		giftTextView.setVisibility(View.VISIBLE);
	}

}
