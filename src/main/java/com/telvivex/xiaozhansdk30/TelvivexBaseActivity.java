package com.telvivex.xiaozhansdk30;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The base of the app's and the SDK's screens: a support FragmentActivity without a title bar. The
 * first screen that starts sets up the image loader that all screens use.
 */
public class TelvivexBaseActivity extends FragmentActivity {

	/** The screen's main view group, for subclasses that add views to it. */
	protected ViewGroup _mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which subclasses call after this method returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The application context, so the loader does not hold this screen.
		RoomBaseActivity.initImageLoader(getApplicationContext());
	}
}
