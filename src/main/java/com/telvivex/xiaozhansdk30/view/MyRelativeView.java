package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout kept at a 4:3 width-to-height ratio derived from its height.
 */
public class MyRelativeView extends RelativeLayout {

	int screenWidth;
	
	public MyRelativeView(Context context) {
		super(context, null);		
	}
	public MyRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heigth = getMeasuredHeight();
		int width = (int) (heigth*4.0f/3);
		LayoutParams params = (LayoutParams) getLayoutParams();
		if(params != null){
			// A non-null LayoutParams height overrides the measured one; with MATCH_PARENT or
			// WRAP_CONTENT this is negative and gives a negative width.
			heigth  = params.height;
			width = (int) (heigth*4.0f/3);
		}
		setMeasuredDimension(width, heigth);
	}
}
