/*
 * A relative layout for a video tile. It is sized to 4:3 from its measured height, or, when
 * horizonCut is false, sized to the screen width with a 3:4 height. onMeasure and onLayout both
 * read horizonCut, and so does MyVideoContainerLayout when it places this view.
 */
package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.util.Utility;

public class MyVideoRelativeView extends RelativeLayout {

	int screenWidth;
	private boolean horizonCut = true;
	
	public MyVideoRelativeView(Context context) {
		super(context, null);		
	}
	public MyVideoRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	
	public boolean isHorizonCut() {
		return horizonCut;
	}
	public void setHorizonCut(boolean horizonCut) {
		this.horizonCut = horizonCut;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (horizonCut) {
			super.onLayout(changed,l,t,r,b);
		}else{
			// Children are laid out in a box whose bottom is width*3/4 below the top, which
			// matches the height chosen in onMeasure.
			super.onLayout(changed,l,t, r,t+((int)((r-l)*3.0f/4)));
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heigth = getMeasuredHeight();
		int width = (int) (heigth*4.0f/3);
		if(horizonCut){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			heigth = getMeasuredHeight();
			width = (int) (heigth*4.0f/3);
		}else{
			int measurewidth = MeasureSpec.getSize(widthMeasureSpec);
			int widthmode = MeasureSpec.getMode(widthMeasureSpec);
			String str = "";
		   if(widthmode == MeasureSpec.AT_MOST )
		   {
			   str = "AT_MOST";
		   }else if(widthmode == MeasureSpec.EXACTLY )
		   {
			   str = "EXACTLY";
			   
		   }else if(widthmode == MeasureSpec.UNSPECIFIED)
		   {
			  str = "UNSPECIFIED";
		   }
		   
			Log.e("MyVideoRelativeView", String.format("onMeasure not horizon w=%d,h=%d,measurewidth = %d,widthmode = %s" , width,heigth,measurewidth,str) );
			
			
			// The size comes from Utility.screenWidth, not from the parent's spec; for example,
			// 1080 gives a height of 810. The AT_MOST specs cap the children to that box.
			width = Utility.screenWidth ;
			heigth = (int)(width * 3.0f/4);
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
			int heightSpec = MeasureSpec.makeMeasureSpec(heigth, MeasureSpec.AT_MOST);
			super.onMeasure(widthSpec, heightSpec);
		}
	
		setMeasuredDimension(width, heigth);
		
	    requestLayout();
	}
}
