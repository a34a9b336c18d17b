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
		if(params != null && params.height >= 0){
			// An explicit LayoutParams height overrides the measured one; MATCH_PARENT and
			// WRAP_CONTENT are negative, so the measured height is kept for them.
			heigth  = params.height;
			width = (int) (heigth*4.0f/3);
		}
		setMeasuredDimension(width, heigth);
	}
}
