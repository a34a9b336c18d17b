/*
 * Adapter for the first-run guide. Each of its pages is a FirstTimeFragment built from the page
 * index and the activity held here.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.aile.xiaozhan30.fragment.FirstTimeFragment;

/**
 * The four pages of the first-run guide.
 */
public class FirstTimeAdapter extends FragmentPagerAdapter {
	/**
	 * Handed to every page on creation.
	 */
	private Activity act;

	public FirstTimeAdapter(FragmentManager fm, Activity act) {
		super(fm);
		this.act = act;
	}

	@Override
	public Fragment getItem(int index) {
		return FirstTimeFragment.newInstance(index, act);
	}

	@Override
	public int getCount() {
		// Four pages, so getItem receives indexes 0 to 3.
		return 4;
	}
}
