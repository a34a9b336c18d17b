/*
 * Splits the gift list into pages of eight, each page a GiftFragment given its own sublist and the
 * host activity. It implements IconPagerAdapter for the page indicator, with empty titles and icon
 * id 0.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.fragment.GiftFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	private RoomBaseActivity instance;
	private List<Gift> giftList = new ArrayList<Gift>();
	private int pagerSize = 8;

	public GiftFragmentAdapter(FragmentManager fm, Activity act) {
		super(fm);
		instance = (RoomBaseActivity) act;

	}

	@Override
	public Fragment getItem(int position) {

		int _beg = position * pagerSize;
		// Math.min caps the last page, e.g. with 19 gifts page 2 covers indices 16 to 18. A fresh
		// list is built, so the fragment does not share the backing list.
		int _end = Math.min((position + 1) * pagerSize, giftList.size());
		List<Gift> tempGiftList = new ArrayList<Gift>();
		for (int i = _beg; i < _end; i++) {
			Gift gift = giftList.get(i);
			tempGiftList.add(gift);
		}
		return GiftFragment.newInstance(tempGiftList, instance);
	}

	@Override
	public int getCount() {
		// Ceiling division: 19 gifts give 19 / 8 = 2 plus 1 for the remainder 3, so 3 pages; an
		// empty list gives 0.
		int s = (giftList.size() / pagerSize) + ((giftList.size() % pagerSize == 0) ? 0 : 1);
		return s;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing page is
		// dropped and rebuilt from the current gift list.
		return -2;
	}
}
