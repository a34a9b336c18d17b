/*
 * Runs an egg-smashing screen. The user picks one of three hammers. The fragment plays a hammer
 * GIF and an egg GIF while a background task sends the request over TCP. The reply updates the
 * shared balance and may reveal a prize. Views are sized at creation as fractions of
 * Utility.screenWidth, with 640 as the design width. isHammerProcess is raised when a smash starts
 * and cleared when the reply is applied, and each hammer click checks it, so only one request runs
 * at a time. onDestroy frees view bitmaps and GIF bitmaps.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.HitEggActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.common.ParterEnum;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.TcpUtil;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.GifPlayFinish;
import com.telvivex.xiaozhansdk30.view.GifView;

import java.util.Date;

import org.json.JSONObject;

public class RoomOutEggFragment extends Fragment {
	private RelativeLayout mLayout;
	private ImageView eggView;
	private GifView eggGifView;
	private GifView hammerGifView;
	private ImageView eggGiftView;
	private RelativeLayout eggLayout;
	private TextView amountText;
	private ImageView eggProcessView;
	private ImageView eggTipsView;
	private ImageView goldBtn;
	private ImageView silverBtn;
	private ImageView woodBtn;
	private HitEggActivity instance;
	/**
	 * Holds 1, 2 or 3 as set by the gold, silver and wood buttons; it picks the hammer GIF and the
	 * command sent.
	 */
	private int hammerKind = 0;
	/**
	 * True from the start of a smash until onPostExecute; it blocks further hammer clicks and
	 * keeps the egg hidden when the prize animation ends.
	 */
	private Boolean isHammerProcess = false;
	/**
	 * One shared fade set, played on both the gift image and its text.
	 */
	private AnimationSet animation;
	private TextView giftTextView;
	private ImageView againView;
	private ApiHandler apiHandler ;
	
	/**
	 * Public and null-checked, so it can run before onCreateView has found the GIF views.
	 */
	public void release() {
		if(eggGifView != null) {
			eggGifView.releaseBitmap();
		}
		if(hammerGifView != null) {
			hammerGifView.releaseBitmap();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Views are unbound first, then the GIF bitmaps are released.
		unbindDrawables(mLayout);
		release();
	}

	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				// The cast assumes a BitmapDrawable; any other background throws here, and the
				// catch below then skips this view's children.
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				// The background is cleared before its bitmap is recycled, so the view no longer
				// draws it.
				view.setBackgroundResource(0);
				bd.getBitmap().recycle();
			}
			// Children are unbound one by one before all of them are detached.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = (HitEggActivity) getActivity();
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.xz_pop_room_out_egg, container, false);
		eggLayout = (RelativeLayout) mLayout.findViewById(R.id.egg_layout);
		// The egg area is 52/64 of the screen width; on a 640-px-wide screen it is 520, and
		// _margin is 520*21/52 = 210.
		int _height = (Utility.screenWidth * 52) / 64;
		int _margin = (_height * 21) / 52;
		eggLayout.getLayoutParams().height = _height;
		eggLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(
				R.drawable.xiu_egg_bg, instance));
		eggView = (ImageView) mLayout.findViewById(R.id.egg_img);
		eggGifView = (GifView) mLayout.findViewById(R.id.egg_gif);
		hammerGifView = (GifView) mLayout.findViewById(R.id.egg_hammer_gif);
		eggGiftView = (ImageView) mLayout.findViewById(R.id.egg_gift_lay);
		RelativeLayout.LayoutParams eggGiftViewP = (RelativeLayout.LayoutParams) eggGiftView
				.getLayoutParams();
		// Sizes are 480/640 and 270/640 of the width, so 480x270 on a 640 screen.
		eggGiftViewP.width = (Utility.screenWidth * 480) / 640;
		eggGiftViewP.height = (Utility.screenWidth * 270) / 640;
		eggGiftViewP.setMargins(0, 0, 0, _margin);
		eggGiftView.setLayoutParams(eggGiftViewP);

		againView = (ImageView) mLayout.findViewById(R.id.egg_gift_again);
		RelativeLayout.LayoutParams againViewP = (RelativeLayout.LayoutParams) againView
				.getLayoutParams();
		// 228/520 of the area height, which is 228 px when the height is 520.
		int _marginAgain = (_height * 228) / 520;
		againViewP.setMargins(0, 0, 0, _marginAgain);
		againView.setLayoutParams(againViewP);
		// The replay button restores the idle egg and hides the prize overlay.
		againView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				eggView.setVisibility(View.VISIBLE);
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				againView.setVisibility(View.GONE);
			}
		});

		amountText = (TextView) mLayout.findViewById(R.id.egg_amount_text);
		// Shows the shared Utility.amount at creation; later changes arrive through onPostExecute
		// or setAmountText.
		amountText.setText("余额:" + Utility.amount);
		
		giftTextView = (TextView) mLayout.findViewById(R.id.egg_gift_text);
		RelativeLayout.LayoutParams giftTextViewP = (RelativeLayout.LayoutParams) giftTextView
				.getLayoutParams();
		// 29/52 of the height gives 290 px at height 520, which places the text above the gift
		// image's 210.
		int _marginText = (_height * 29) / 52;
		giftTextViewP.setMargins(0, 0, 0, _marginText);
		giftTextView.setLayoutParams(giftTextViewP);
		
		eggProcessView = (ImageView) mLayout.findViewById(R.id.egg_process_lay);
		RelativeLayout.LayoutParams eggProcessViewP = (RelativeLayout.LayoutParams) eggProcessView
				.getLayoutParams();
		// The progress image and the tips image share one 296x158 size on a 640 screen.
		eggProcessViewP.width = (Utility.screenWidth * 296) / 640;
		eggProcessViewP.height = (Utility.screenWidth * 158) / 640;
		eggProcessView.setLayoutParams(eggProcessViewP);

		eggTipsView = (ImageView) mLayout.findViewById(R.id.egg_tips_lay);
		RelativeLayout.LayoutParams eggTipsViewP = (RelativeLayout.LayoutParams) eggTipsView
				.getLayoutParams();
		eggTipsViewP.width = (Utility.screenWidth * 296) / 640;
		eggTipsViewP.height = (Utility.screenWidth * 158) / 640;
		// 17/52 of the height, which is 170 px at height 520.
		int _marginTips = (_height * 17) / 52;
		eggTipsViewP.setMargins(0, 0, 0 , _marginTips);
		eggTipsView.setLayoutParams(eggTipsViewP);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) eggView
				.getLayoutParams();
		// The egg is 134x178 on a 640 screen, lifted by the same _margin as the gift image.
		lp1.width = (Utility.screenWidth * 134) / 640;
		lp1.height = (Utility.screenWidth * 178) / 640;
		lp1.setMargins(0, 0, 0, _margin);
		eggView.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lpGif = (RelativeLayout.LayoutParams) eggGifView
				.getLayoutParams();
		// 15/52 of the height, which is 150 px at height 520.
		int _marginGif= (_height * 15) / 52;
		lpGif.setMargins(0, 0, 0 , _marginGif);
		eggGifView.setLayoutParams(lpGif);
		// Both GIF views get the same LayoutParams object, so they sit at the same spot.
		hammerGifView.setLayoutParams(lpGif);

		// Only the egg GIF reports its end, and that hides both GIFs at once.
		GifPlayFinish gifPlayFinish = new GifPlayFinish() {
			@Override
			public void onfinish() {
				hideGifView();
			}
		};
		eggGifView.setGifPlayFinish(gifPlayFinish);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) eggGiftView
				.getLayoutParams();
		lp2.setMargins(0, 0, 0, _margin);
		eggGiftView.setLayoutParams(lp2);
		
		goldBtn = (ImageView) mLayout.findViewById(R.id.gold_lay);
		silverBtn = (ImageView) mLayout.findViewById(R.id.silver_lay);
		woodBtn = (ImageView) mLayout.findViewById(R.id.wood_lay);
		
		// Each hammer button does nothing during a smash and sends a user who is not logged in to
		// login. If the balance is under the hammer's threshold, it opens payment. Otherwise it
		// marks itself selected and starts the smash. Gold needs 5000, so a balance of 4999 opens
		// payment.
		goldBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isHammerProcess) {
					if(Utility.IS_LOGIN) {
						if(Utility.amount < 5000) {
							instance.gotoPayActivity(30);
						}else{
							hammerKind = 1;
			                v.setSelected(true);
			                clickHammerAction(hammerKind);
						}
					} else {
						instance.gotoLoginActivity();
					}
				}
			}
		});
		
		// Silver needs a balance of at least 2000.
		silverBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isHammerProcess) {
					if(Utility.IS_LOGIN) {
						if(Utility.amount < 2000) {
							instance.gotoPayActivity(30);
						}else{
							hammerKind = 2;
			                v.setSelected(true);
			                clickHammerAction(hammerKind);
						}
					} else {
						instance.gotoLoginActivity();
					}
				}
			}
		});
		
		// Wood needs a balance of at least 1000.
		woodBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isHammerProcess) {
					if(Utility.IS_LOGIN) {
						if(Utility.amount < 1000) {
							instance.gotoPayActivity(30);
						}else{
							hammerKind = 3;
							v.setSelected(true);
							clickHammerAction(hammerKind);
						}
					} else {
						instance.gotoLoginActivity();
					}
				}
			}
		});

		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);

		// The empty listener makes the button clickable, so it takes the touches that land on it.
		spaceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Fades in over 1000 ms, holds, then fades out from 2000 to 3000 ms.
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);
		// false lets each child keep its own interpolator.
		animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				// If a new smash began while the prize was fading, the egg stays hidden behind the
				// running GIFs.
				if(!isHammerProcess) {
					eggView.setVisibility(View.VISIBLE);
				}
			}
		});
		return mLayout;
	}

	private void hideGifView() {
		eggGifView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.GONE);
	}

	/**
	 * Clears the selection that the clicked hammer button set, once the reply arrives.
	 */
	private void refreshHammer() {
		goldBtn.setSelected(false);
		silverBtn.setSelected(false);
		woodBtn.setSelected(false);
	}

	private void clickHammerAction(int _hammerKind) {
		// Clears any overlay left from the last smash before the flag is raised.
		eggView.setVisibility(View.VISIBLE);
        eggGiftView.setVisibility(View.GONE);
        giftTextView.setVisibility(View.GONE);
        againView.setVisibility(View.GONE);
        eggTipsView.setVisibility(View.GONE);
		
		isHammerProcess = true;
		eggProcessView.setVisibility(View.VISIBLE);
		
		int hammerId = 0;
		// The hammer GIF is chosen and the request is sent only for partner id 30; kinds 1, 2 and
		// 3 map to the gold, silver and wood GIFs.
		if(30 == ParterEnum.getCurrentParter().getParterId()) {
			if(_hammerKind == 1) {
				hammerId = R.drawable.xiu_egg_gold_gif_animation;
			} else if(_hammerKind == 2) {
				hammerId = R.drawable.xiu_egg_sliver_gif_animation;
			} else if(_hammerKind == 3) {
				hammerId = R.drawable.xiu_egg_wood_gif_animation;
			}
			new GetDataTask().execute(String.valueOf(_hammerKind));
		} 

		// Both streams are set before the two GIFs are shown and started together.
		hammerGifView.setGifStream(getActivity().getResources()
				.openRawResource(hammerId));
		eggGifView.setGifStream(getActivity().getResources().openRawResource(
				R.drawable.xiu_egg_gif_animation));

		eggView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.VISIBLE);
		eggGifView.setVisibility(View.VISIBLE);
		hammerGifView.playGif();
		eggGifView.playGif();
	}
	
	/**
	 * Null-checked because amountText exists only after onCreateView.
	 */
	public void setAmountText(String text) {
		if(amountText != null) {
			amountText.setText(text);
		}
	}

	/**
	 * Sends one smash request off the UI thread and applies the reply back on it.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				JSONObject json = new JSONObject();
				// Hammer kinds 1, 2 and 3 send commands 1003, 1002 and 1001.
				if(params[0].equals("1")) {
					json.put("cmd", 1003);
				} else if(params[0].equals("2")) {
					json.put("cmd", 1002);
				} else if(params[0].equals("3")) {
					json.put("cmd", 1001);
				}
				json.put("sign", Utility.user.getSign());
				json.put("pid", ParterEnum.getCurrentParter().getParterId());
				// num carries the current time in milliseconds.
				json.put("num", new Date().getTime());
				// Any exception while building or sending leaves result empty, so parsing in
				// onPostExecute fails and shows the error prize.
				result = TcpUtil.getResultFromTcpServer(json);
			}catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			 // The lock and the progress image are cleared before parsing, so a failed reply still
			 // frees the buttons.
			 refreshHammer();
			 isHammerProcess = false;
			 eggProcessView.setVisibility(View.GONE);
			 MyLog.i("zadan:",result.toString());
			 try {
					JSONObject json = new JSONObject(result);
					// If the success key is missing or its value is not 1, only a toast is shown.
					if (json.has("success") && json.getInt("success") == 1) {
						if(json.getInt("getamount") > 0) {
	                        giftTextView.setText("您砸中"+ json.getInt("getamount") + "点券");
	                        String s = "恭喜您砸中 "+ json.getInt("getamount") + " 点券!";
						}
						// The balance is taken from upoint as sent, not computed by adding
						// getamount.
						Utility.amount = json.getInt("upoint");
						amountText.setText("余额:" + Utility.amount);
						Intent mIntent = new Intent(
								Utility.ACTION_NAME);
						mIntent.putExtra("amount", String.valueOf(Utility.amount));
						// The new balance goes to other receivers as a string extra named amount.
						instance.sendBroadcast(mIntent);
						// the prize shows only when something is won
						if(json.getInt("getamount") > 0) {
							eggGiftView.setImageResource(R.drawable.xiu_room_egg_gift);
							eggGiftView.startAnimation(animation);
							giftTextView.startAnimation(animation);
							eggGiftView.setVisibility(View.VISIBLE);
							giftTextView.setVisibility(View.VISIBLE);
						}
				    }else {
					    Utility.showToast(instance,"出现异常!");
				    }
			 }catch (Exception e) {
				  // Any exception while parsing shows the error image and text with the same fade
				  // animation.
				  Utility.showToast(instance,"出现异常!");
				  eggGiftView.setImageResource(R.drawable.xiu_room_egg_error);
				  giftTextView.setText("网络不给力!");
				  eggGiftView.startAnimation(animation);
				  giftTextView.startAnimation(animation);
				  eggGiftView.setVisibility(View.VISIBLE);
				  giftTextView.setVisibility(View.VISIBLE);
			 }
		}
	}
}
