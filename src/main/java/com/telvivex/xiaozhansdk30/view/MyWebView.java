package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The room's chat and notice page: a WebView with JavaScript on.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set in the constructor that layout inflation uses, so every page in a layout runs
		// scripts.
		getSettings().setJavaScriptEnabled(true);
	}
}
