/*
 * Builds a custom dialog with a three-slot bonus strip, an optional title message and one confirm
 * button. Callers chain setters on the nested Builder, which holds the text, the listener and the
 * slot arrays, and then call create() or show(). setInfo must run before create() for the slots to
 * carry text, because create() copies coinsText, coinsInfo and the daySel highlight flags into
 * fixed view ids of the inflated layout.
 */
package com.telvivex.xiaozhansdk30.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;

public class MyAlertinfoDialog extends Dialog {

	public MyAlertinfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertinfoDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String message;
		/**
		 * Amount text for the three slots, filled by setInfo. The entries stay null if setInfo is
		 * not called or if its input matches no case.
		 */
		private String[] coinsText;
		private String[] coinsInfo ;
		/**
		 * Highlight flags for slots two and three, read by create(). Slot one is always selected
		 * and index 0 is never read. The default {1,1,0} highlights the first two slots, and
		 * setInfo keeps it for days 2 to 6.
		 */
		private int[] daySel ={1,1,0};
		
		private int hlCnt;

		private View contentView;

		DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.coinsText = new String [3];
			this.coinsInfo = new String [3];
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * Picks a window of three consecutive entries from bonusCoins around hasDay. Index k holds
		 * day k's amount and index 0 holds the registration amount. Nothing is set unless
		 * bonusCoins has exactly 8 entries, and a hasDay outside 1 to 7 leaves every slot
		 * unchanged. For hasDay 4 the slots take indices 3, 4 and 5, labelled with days 3, 4 and
		 * 5.
		 */
		public Builder setInfo (int hasReg ,int hasDay,String[] bonusCoins){

            	if(bonusCoins.length == 8)
            	{
            		// When hasReg is 0, day 1 starts the window at index 1 and skips the
            		// registration entry. Otherwise day 1 starts at index 0, with the registration
            		// label first.
            		if(hasReg == 0)
                	{       
                		switch(hasDay)
            		    {
                		case 1:
                			coinsText[0] = bonusCoins[1] +"点券";
                			coinsText[1] = bonusCoins[2] +"点券";
                			coinsText[2] = bonusCoins[3] +"点券";
                			coinsInfo[0] = "1天";
                			coinsInfo[1] = "2天";
                			coinsInfo[2] = "3天";
                			// On the first day only slot one stays highlighted.
                			daySel[1] = 0;
                			break;
                		case 2:
                		case 3:		
                		case 4:
                		case 5:
                		case 6:
                			// Middle days put hasDay in the centre slot, so indices hasDay-1 to
                			// hasDay+1 stay within 1 to 7.
                			coinsText[0] = bonusCoins[hasDay - 1] +"点券";
                			coinsText[1] = bonusCoins[hasDay] +"点券";
                			coinsText[2] = bonusCoins[hasDay + 1] +"点券";
                			coinsInfo[0] = (hasDay - 1 ) + "天";
                			coinsInfo[1] = hasDay + "天";
                			coinsInfo[2] = (hasDay +1) +"天";
                			break; 
                		case 7:				
                			// Day 7 cannot be centred because index 8 is past the end. The window
                			// shifts back to indices 5, 6 and 7, with day 7 in the last slot, and
                			// that slot is marked highlighted.
                			coinsText[0] = bonusCoins[hasDay - 2] +"点券";
                			coinsText[1] = bonusCoins[hasDay - 1] +"点券";
                			coinsText[2] = bonusCoins[hasDay] +"点券";
                			coinsInfo[0] = (hasDay - 2 ) + "天";
                			coinsInfo[1] = (hasDay - 1 ) + "天";
                			coinsInfo[2] = hasDay + "天";
                			daySel[2] = 1; 
                			break;
                		}
                	}else
                	{
                		switch(hasDay)
            		    {
                		case 1:
                			coinsText[0] = bonusCoins[0] +"点券";
                			coinsText[1] = bonusCoins[1] +"点券";
                			coinsText[2] = bonusCoins[2] +"点券";
                			coinsInfo[0] = "注册";
                			coinsInfo[1] = "1天";
                			coinsInfo[2] = "2天";
                			break;
                		case 2:
                		case 3:	
                		case 4:
                		case 5:
                		case 6:
                			coinsText[0] = bonusCoins[hasDay - 1] +"点券";
                			coinsText[1] = bonusCoins[hasDay] +"点券";
                			coinsText[2] = bonusCoins[hasDay + 1] +"点券";
                			coinsInfo[0] = (hasDay - 1 ) + "天";
                			coinsInfo[1] = hasDay + "天";
                			coinsInfo[2] = (hasDay +1) +"天";
                			break; 
                		case 7:				
                			coinsText[0] = bonusCoins[hasDay - 2] +"点券";
                			coinsText[1] = bonusCoins[hasDay - 1] +"点券";
                			coinsText[2] = bonusCoins[hasDay] +"点券";
                			coinsInfo[0] = (hasDay - 2 ) + "天";
                			coinsInfo[1] = (hasDay - 1 ) + "天";
                			coinsInfo[2] = hasDay + "天";
                			daySel[2] = 1;   
                			break;
                		}
                	}
            	}
			return this;
		}
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		/**
		 * Inflates the layout, fills it from the builder's fields and styles the window, then
		 * returns the dialog without showing it.
		 */
		public MyAlertinfoDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyAlertinfoDialog dialog = new MyAlertinfoDialog(context, R.style.GGDialog);
			View layout = inflater.inflate(R.layout.gg_room_handle_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.sure_btn)).setText(positiveButtonText);
				// The click handler only forwards to the listener, so dismissing the dialog is
				// left to the listener. With no button text set, the button keeps its layout
				// default and gets no handler.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.sure_btn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} 
			// The title view is made visible only when a message is set.
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_title)).setText(message);
				((TextView) layout.findViewById(R.id.dialog_title)).setVisibility(View.VISIBLE);
			}
			((TextView) layout.findViewById(R.id.day_one_money)).setText(coinsText[0]);
			((TextView) layout.findViewById(R.id.day_two_money)).setText(coinsText[1]);
			((TextView) layout.findViewById(R.id.day_three_money)).setText(coinsText[2]);
			((TextView) layout.findViewById(R.id.day_one_text)).setText(coinsInfo[0]);
			((TextView) layout.findViewById(R.id.day_two_text)).setText(coinsInfo[1]);
			((TextView) layout.findViewById(R.id.day_three_text)).setText(coinsInfo[2]);
			// Slot one is selected unconditionally, and the other two follow daySel.
			layout.findViewById(R.id.day_one).setSelected(true);
			if(daySel[1] == 1)
			layout.findViewById(R.id.day_two).setSelected(true);
			if(daySel[2] == 1)
			layout.findViewById(R.id.day_three).setSelected(true);
			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
	        // Replaces the window background with a transparent one, so only the inflated layout
	        // is drawn.
	        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
	        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			return dialog;
		}
		public MyAlertinfoDialog show() {
			MyAlertinfoDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
