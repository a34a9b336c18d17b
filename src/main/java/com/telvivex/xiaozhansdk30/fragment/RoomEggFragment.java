/*
 * Runs an egg-smashing draw in a room screen. The user picks one of three hammers that need a
 * balance of 5000, 2000 or 1000. Below that the pay screen opens; otherwise the hammer and egg
 * GIFs play while GetDataTask sends a JSON command over TCP to the server of the station matching
 * parterid. On the reply, back on the UI thread, Utility.amount takes the server's balance, the
 * activity's handler and a broadcast are told, and a win fades in and out. isHammerProcess lets
 * one draw run at a time, and view sizes scale from the screen width.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.common.ParterEnum;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.TcpUtil;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.GifPlayFinish;
import com.telvivex.xiaozhansdk30.view.GifView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.json.JSONObject;

public class RoomEggFragment extends Fragment {
	
	private RelativeLayout eggLayout;
	private ImageView silverBtn,goldBtn,woodBtn;
	private ImageView eggGiftView,eggProcessView,eggTipsView;
	
	private GifView eggGifView;
	private GifView hammerGifView;
	
	private int parterid = 0;
	
	/**
	 * Hammer chosen by the last accepted click: 1 gold, 2 silver, 3 wood. The point-string reply
	 * handler uses it to subtract that hammer's cost.
	 */
	private int hammerKind = 0;
	
	/**
	 * True from clickHammerAction until a reply is handled. While it is set, hammer clicks are
	 * ignored and the end of the prize animation leaves the egg hidden.
	 */
	private Boolean isHammerProcess = false;
	
	
	private RoomBaseActivity instance;
	
	/**
	 * parterid selects which station's break-egg address and port GetDataTask contacts.
	 */
	public RoomEggFragment(int parterid){
		
		this.parterid = parterid;
		Bundle args = new Bundle();
		args.putInt("parterid", parterid);
		setArguments(args);
	}

	/** For the system to re-create the fragment; onCreateView takes parterid back from the arguments. */
	public RoomEggFragment(){
	}
	
	
	private RelativeLayout mLayout;
	
	
	
	/**
	 * The null checks let this run even if onCreateView never created the GIF views.
	 */
	public void release() {
        if (eggGifView != null)
        	eggGifView.releaseBitmap();
        if (hammerGifView != null)
        	hammerGifView.releaseBitmap();
    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(mLayout);
		release();
    }
	
	/**
	 * Walks the view tree depth first. Each background is detached from its view (callback
	 * cleared, background reset to none) before its bitmap is recycled, so the view no longer
	 * draws the recycled bitmap; then the children are handled and removed. Any exception, such as
	 * a background that is not a BitmapDrawable, is swallowed and ends the walk for that view and
	 * its subtree.
	 */
	private void unbindDrawables(View view) {
		try{
	        if (view.getBackground() != null){
	        	view.getBackground().setCallback(null);
	        	BitmapDrawable bd = (BitmapDrawable)view.getBackground();
	        	view.setBackgroundResource(0);
	        	bd.getBitmap().recycle();
	        }
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
	                unbindDrawables(((ViewGroup) view).getChildAt(i));

	            ((ViewGroup) view).removeAllViews();
	        }
		}catch(Exception e){
			
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The host must be a RoomBaseActivity, since its handler, pay screen and hideEggFragment
		// are used below.
		instance = (RoomBaseActivity)getActivity();
		if (getArguments() != null)
			parterid = getArguments().getInt("parterid");
		
        
        mLayout = (RelativeLayout) inflater.inflate(R.layout.xz_pop_room_egg, container, false);
        eggLayout = (RelativeLayout)mLayout.findViewById(R.id.egg_layout);
        
        // Heights follow the screen width so the panel keeps its proportions: with a width of 640,
        // _height is 520 and _margin is 210.
        int _height = Utility.screenWidth*52/64;
        int _margin = _height*21/52;
	    
        eggLayout.getLayoutParams().height = _height;
        eggLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_egg_bg,instance));
        eggView = (ImageView)mLayout.findViewById(R.id.egg_img);
        eggGifView = (GifView)mLayout.findViewById(R.id.egg_gif);
        hammerGifView =(GifView) mLayout.findViewById(R.id.egg_hammer_gif);
        eggGiftView = (ImageView)mLayout.findViewById(R.id.egg_gift_lay);
        
        RelativeLayout.LayoutParams eggGiftViewP = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams();
        
        eggGiftViewP.width = Utility.screenWidth*480/640;
        eggGiftViewP.height = Utility.screenWidth*270/640;
        eggGiftViewP.setMargins(0, 0, 0, _margin);
        eggGiftView.setLayoutParams(eggGiftViewP);
        
        againView = (ImageView)mLayout.findViewById(R.id.egg_gift_again);
        RelativeLayout.LayoutParams againViewP = (RelativeLayout.LayoutParams)againView.getLayoutParams();
        
        // With the same 640 width, _marginAgain is 228, _marginText 290, _marginTips 170 and
        // _marginGif 150.
        int _marginAgain = _height*228/520;
        againViewP.setMargins(0, 0, 0, _marginAgain);
        againView.setLayoutParams(againViewP);
        
        // The again button resets the panel to the plain egg and hides the prize and its text.
        againView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eggView.setVisibility(View.VISIBLE);
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				againView.setVisibility(View.GONE);
			}
		});
        
        amountText = (TextView)mLayout.findViewById(R.id.egg_amount_text);
        // Shows the shared balance as it is at creation; a finished draw or setAmountText updates
        // it later.
        amountText.setText("余额:"+Utility.amount);
        
        giftTextView = (TextView)mLayout.findViewById(R.id.egg_gift_text);
        
        RelativeLayout.LayoutParams giftTextViewP = (RelativeLayout.LayoutParams)giftTextView.getLayoutParams();
        
        int _marginText = _height*29/52;
        giftTextViewP.setMargins(0, 0, 0, _marginText);
        giftTextView.setLayoutParams(giftTextViewP);
        
        eggProcessView = (ImageView)mLayout.findViewById(R.id.egg_process_lay);
        
        RelativeLayout.LayoutParams eggProcessViewP = (RelativeLayout.LayoutParams)eggProcessView.getLayoutParams();
        
        eggProcessViewP.width = Utility.screenWidth*296/640;
        eggProcessViewP.height = Utility.screenWidth*158/640;
        eggProcessView.setLayoutParams(eggProcessViewP);
        
        eggTipsView = (ImageView)mLayout.findViewById(R.id.egg_tips_lay);
        
        RelativeLayout.LayoutParams eggTipsViewP = (RelativeLayout.LayoutParams)eggTipsView.getLayoutParams();
        
        eggTipsViewP.width = Utility.screenWidth*296/640;
        eggTipsViewP.height = Utility.screenWidth*158/640;
        
        int _marginTips = _height*17/52;
        eggTipsViewP.setMargins(0, 0, 0, _marginTips);
        eggTipsView.setLayoutParams(eggTipsViewP);
        
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)eggView.getLayoutParams();
        
		lp1.width = Utility.screenWidth*134/640;
		lp1.height = Utility.screenWidth*178/640;
    	lp1.setMargins(0, 0, 0, _margin);
    	eggView.setLayoutParams(lp1);
        
        RelativeLayout.LayoutParams lpGif = (RelativeLayout.LayoutParams)eggGifView.getLayoutParams();
        int _marginGif = _height*15/52;
        lpGif.setMargins(0, 0, 0, _marginGif);
        eggGifView.setLayoutParams(lpGif);
        // Both GIF views get the same LayoutParams object, so a later change to it moves both.
        hammerGifView.setLayoutParams(lpGif);
        
        // Only the egg GIF reports its end, and when it finishes both the egg and hammer GIFs are
        // hidden together.
        GifPlayFinish gifPlayFinish = new GifPlayFinish(){

			@Override
			public void onfinish() {
				hideGifView();
			}
    	};
        
        eggGifView.setGifPlayFinish(gifPlayFinish);
        
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams();
    	lp2.setMargins(0, 0, 0, _margin);
    	eggGiftView.setLayoutParams(lp2);
        
        goldBtn = (ImageView)mLayout.findViewById(R.id.gold_lay);
        silverBtn = (ImageView)mLayout.findViewById(R.id.silver_lay);
        woodBtn = (ImageView)mLayout.findViewById(R.id.wood_lay);
        
        
        // Handles a reply of &-separated key=value pairs. A point= entry counts as a win of that
        // many points, and the balance changes by the win less the chosen hammer's cost: a gold
        // hammer (5000) that wins 3000 lowers it by 2000. A reply without point= shows the error
        // picture.
        hander = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				refreshHammer();
				isHammerProcess = false;
				eggProcessView.setVisibility(View.GONE);
				Utility.showToast(instance, "网络请求异常!",Gravity.BOTTOM);
				eggView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String response) {
				refreshHammer();
				isHammerProcess = false;
				eggProcessView.setVisibility(View.GONE);
				MyLog.i("zadan:", response.toString());
				if(response.indexOf("point=")>-1){
					int price = getMessPoint(response);
					giftTextView.setText("您砸中"+price+"点券");
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("code", 1000);
					b.putString("message", "恭喜您砸中 "+price+" 点券!");
					msg.setData(b);
					// Code 1000 and the win message are passed to the host activity's handler.
					instance.getHandler().sendMessage(msg);
					
					if(hammerKind == 1)
						Utility.amount=Utility.amount+(price-5000);
					else if(hammerKind == 2)
						Utility.amount=Utility.amount+(price-2000);
					else if(hammerKind == 3)
						Utility.amount=Utility.amount+(price-1000);
					
					amountText.setText("余额:"+Utility.amount);
					Utility.IS_NEED_REFRESH_MENU = true;
					eggGiftView.setImageResource(R.drawable.xiu_room_egg_gift);
					eggGiftView.startAnimation(animation);
					giftTextView.startAnimation(animation);
					eggGiftView.setVisibility(View.VISIBLE);
					giftTextView.setVisibility(View.VISIBLE);
				}else{
					eggGiftView.setImageResource(R.drawable.xiu_room_egg_error);
					giftTextView.setText("网络不给力!");
					eggGiftView.startAnimation(animation);
					giftTextView.startAnimation(animation);
					eggGiftView.setVisibility(View.VISIBLE);
					giftTextView.setVisibility(View.VISIBLE);
				}
			}
        	
        };
        // All three hammer buttons follow one rule. A click is ignored while a draw runs or when
        // not logged in, and opens the pay screen when the balance is below that hammer's cost.
        // Otherwise the button marks itself selected and starts the draw, and refreshHammer clears
        // the mark when the reply comes.
        goldBtn.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				if(!isHammerProcess&&Utility.IS_LOGIN){
					if(Utility.amount < 5000){
						instance.gotoPayActivity();
					}else{
						hammerKind = 1;
						v.setSelected(true);
						clickHammerAction(hammerKind);
					}
				}
			}
		});
        
        silverBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isHammerProcess&&Utility.IS_LOGIN){
					if(Utility.amount < 2000){
						instance.gotoPayActivity();
					}else{
						hammerKind = 2;
						v.setSelected(true);
						clickHammerAction(hammerKind);
					}
				}
			}
		});
        
        woodBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isHammerProcess&&Utility.IS_LOGIN){
					if(Utility.amount < 1000){
						instance.gotoPayActivity();
					}else{
						hammerKind = 3;
						v.setSelected(true);
						clickHammerAction(hammerKind);
					}
				}
			}
		});
        
        Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);//防止点击下面的view
        
        spaceBtn.setOnClickListener(new View.OnClickListener(){
        	
        	@Override
	    	public void onClick(View v) {
	        	instance.hideEggFragment();
	    	}
        });
        
        // One pass fades the prize in over 1 s, holds it, and fades it out from 2 s to 3 s. The
        // set is built with false, so each alpha animation keeps its own interpolator.
        Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);						
		
		Animation fadeOut  = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);						

		animation = new  AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);							
		animation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			// When the fade ends, the prize and its text are hidden, and the egg returns unless
			// another draw has started meanwhile.
			@Override
			public void onAnimationEnd(Animation animation) {
				eggGiftView.setVisibility(View.GONE);
				giftTextView.setVisibility(View.GONE);
				if(!isHammerProcess)
					eggView.setVisibility(View.VISIBLE);
			}
		});
        
        return mLayout;
	}
	
	/**
	 * Runs the network call off the UI thread with the hammer kind as a string in params[0], then
	 * applies the result on the UI thread in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				JSONObject json = new JSONObject();
				// hammer kind 1/2/3 (gold/silver/wood) maps to its own command
				if(params[0].equals("1")){
					json.put("cmd", 1003);
				}else if(params[0].equals("2")){
					json.put("cmd", 1002);
				}else if(params[0].equals("3")){
					json.put("cmd", 1001);
				}
				json.put("sign", Utility.user.getSign());
				json.put("pid", ParterEnum.getCurrentParter().getParterId());
				// num is the current time in milliseconds.
				json.put("num", new Date().getTime());
				String ip = null;
				int port = 0;
				// Takes the first station whose platform id equals parterid. With no match, ip
				// stays null, no request is sent and the empty result is returned.
				for(Station station : Utility.appBaseInfo.getStations()){
					if(station.getPlatFormId() == parterid){
						ip = station.getBreakEggIp();
						port = station.getBreakEggPort();
						break;
					}
				}
				if(ip != null)
					result = TcpUtil.getResultFromTcpServer(json,ip,port);
				return result;


			} catch (Exception e) {
			}
			// An exception leaves result empty, which then fails JSON parsing in onPostExecute and
			// ends in the error display.
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The buttons are reset and the lock released before parsing, so a new draw can start
			// even when the reply is an error.
			refreshHammer();
			isHammerProcess = false;
			eggProcessView.setVisibility(View.GONE);
			MyLog.i("zadan:", result.toString());
			try{
				JSONObject json = new JSONObject(result); 
				// A reply counts as success only when success is 1. getamount is the win and
				// upoint the balance after the draw, which replaces the local amount rather than
				// adjusting it.
				if(json.has("success") && json.getInt("success") == 1){
					// With a zero win the handler still gets code 1000, but with an empty message.
					String messStr = "";
					if(json.getInt("getamount")>0){
						giftTextView.setText("您砸中"+json.getInt("getamount")+"点券");
						messStr = "恭喜您砸中 "+json.getInt("getamount")+" 点券!";
					}
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("code", 1000);
					b.putString("message", messStr);
					msg.setData(b);
					instance.getHandler().sendMessage(msg);
						
					Utility.amount=json.getInt("upoint");
					amountText.setText("余额:"+Utility.amount);
					// The new balance is also broadcast as a string under the action
					// refresh_room_egg_money for any receiver of that action.
					Intent mIntent = new Intent("refresh_room_egg_money");
					mIntent.putExtra("amount", String.valueOf(Utility.amount));
					//发送广播
					instance.sendBroadcast(mIntent);
					// the prize shows only when something is won
					if(json.getInt("getamount")>0){
						eggGiftView.setImageResource(R.drawable.xiu_room_egg_gift);
						eggGiftView.startAnimation(animation);
						giftTextView.startAnimation(animation);
						eggGiftView.setVisibility(View.VISIBLE);
						giftTextView.setVisibility(View.VISIBLE);
					}
				}else{	
					Utility.showToast(instance, "出现异常!");
				}  
			}catch(Exception e){
				// An unparsable reply, including the empty one from a failed or skipped request,
				// shows a toast plus the error picture and text with the same fade.
				Utility.showToast(instance, "出现异常!");
				eggGiftView.setImageResource(R.drawable.xiu_room_egg_error);
				giftTextView.setText("网络不给力!");
				eggGiftView.startAnimation(animation);
				giftTextView.startAnimation(animation);
				eggGiftView.setVisibility(View.VISIBLE);
				giftTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private ImageView eggView;
	
	private ImageView againView;
	
	private TextView amountText;
	
	private TextView giftTextView;
	
	private AsyncHttpResponseHandler hander;
	
	private ApiHandler apiHandler;
	
	private AnimationSet animation;

	private void hideGifView(){
		eggGifView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.GONE);
	}

	/**
	 * Clears the selected mark on all three hammer buttons.
	 */
	private void refreshHammer(){
		goldBtn.setSelected(false);
		silverBtn.setSelected(false);
		woodBtn.setSelected(false);
	}
	
	/**
	 * The lock and progress view are set before the task starts, and the task starts before the
	 * GIFs play, so the reply is handled independently of the animation. The buttons only pass
	 * kinds 1 to 3, each mapped to its own hammer GIF.
	 */
	private void clickHammerAction(int _hammerKind){
		eggView.setVisibility(View.VISIBLE);
		againView.setVisibility(View.GONE);
		eggGiftView.setVisibility(View.GONE);
		giftTextView.setVisibility(View.GONE);
		eggTipsView.setVisibility(View.GONE);
		isHammerProcess = true;
		eggProcessView.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		int hammerId = 0;
		if(_hammerKind==1){
			hammerId = R.drawable.xiu_egg_gold_gif_animation;
		}else if(_hammerKind==2){
			hammerId = R.drawable.xiu_egg_sliver_gif_animation;
		}else if(_hammerKind==3){
			hammerId = R.drawable.xiu_egg_wood_gif_animation;
		}
		
        new GetDataTask().execute(String.valueOf(_hammerKind));
        
        // The raw streams of the chosen hammer GIF and the egg GIF go to their views, which then
        // take the place of the static egg image.
        hammerGifView.setGifStream(this.getActivity().getResources().openRawResource(hammerId));
        eggGifView.setGifStream(this.getActivity().getResources().openRawResource(R.drawable.xiu_egg_gif_animation));
		eggView.setVisibility(View.GONE);
		hammerGifView.setVisibility(View.VISIBLE);
		eggGifView.setVisibility(View.VISIBLE);
		hammerGifView.playGif();
		eggGifView.playGif();
	}
	
	/**
	 * Returns the number after the first &-separated segment containing "point="; for
	 * "code=0&point=3000" it returns 3000. A segment with nothing after = is skipped, and a
	 * missing or non-numeric value gives -1.
	 */
	private int getMessPoint(String message){
		int point = -1;
		String codeStr = "";
		String[] messes = message.split("&");
		for(int i=0;i<messes.length;i++){
			if(messes[i].contains("point=")){
				String[] inMesses = messes[i].split("=");
				if(inMesses.length>=2){
					codeStr = inMesses[1];
					break;
				}
			}
		}
		try{
			point = Integer.parseInt(codeStr);
		}catch(Exception e){
			Log.d("getMessPoint",e.toString());
		}
		return point; 
	}

	/**
	 * Before onCreateView has created the balance text, the call does nothing.
	 */
	public void setAmountText(String text) {
		if(amountText!=null)
			amountText.setText(text);
	}

}
