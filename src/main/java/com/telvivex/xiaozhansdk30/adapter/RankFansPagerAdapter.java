package com.telvivex.xiaozhansdk30.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.xiaozhansdk30.fragment.RankFansFragment;

/**
 * The fans rank of one room, one page for each of the day, week and month tabs of RankPagerAdapter.
 */
public class RankFansPagerAdapter extends FragmentPagerAdapter {

	private final int roomId;

	public RankFansPagerAdapter(FragmentManager fm, int roomId) {
		super(fm);
		this.roomId = roomId;
	}

	@Override
	public Fragment getItem(int position) {
		// The position is the tab, passed with the room to each page.
		return RankFansFragment.newInstance(position, roomId);
	}

	@Override
	public int getCount() {
		// The count and titles both come from CONTENT1, so they stay matched.
		return RankPagerAdapter.CONTENT1.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return RankPagerAdapter.CONTENT1[position];
	}
}
