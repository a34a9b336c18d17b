/*
 * Pager adapter with two pages, the hot rooms and the followed rooms, each a new fragment from its
 * newInstance factory.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.aile.xiaozhan30.fragment.AttentionFragment;
import com.telvivex.aile.xiaozhan30.fragment.HotFragment;

/**
 * The community tab's pages: 0 the hot rooms, 1 the followed rooms.
 */
public class CommunityPageAdapter extends FragmentPagerAdapter {

	public CommunityPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Any index other than 1, including 0, gives the hot page.
		if (index == 1) {
			return AttentionFragment.newInstance();
		}
		return HotFragment.newInstance();
	}

	@Override
	public int getCount() {
		// Fixed at two pages, which must match the cases in getItem.
		return 2;
	}
}
