package com.telvivex.xiaozhansdk30;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The base of the app's and the SDK's screens: a support FragmentActivity without a title bar,
 * which makes sure the image loader that the screens use is ready.
 */
public class TelvivexBaseActivity extends FragmentActivity {

	/** The screen's main view group, for subclasses that add views to it. */
	protected ViewGroup _mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
