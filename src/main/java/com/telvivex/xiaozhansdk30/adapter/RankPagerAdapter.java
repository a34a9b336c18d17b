/*
 * Supplies RankFragment pages to a ViewPager. Category 3 gives two pages titled from CONTENT2; any
 * other category gives three pages titled from CONTENT1. instantiateItem pushes the current
 * category into each fragment, whether FragmentPagerAdapter creates it or finds it again. Because
 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged after setCategory rebuilds the
 * pages so they pick up the new category.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.xiaozhansdk30.fragment.RankFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {

	protected static final String[] CONTENT1 = new String[] { "日榜", "周榜", "月榜" };
	protected static final String[] CONTENT2 = new String[] { "本周礼物之星", "上周礼物之星" };

	/**
	 * Compared only against 3, in getCount, getPageTitle and the value handed to fragments.
	 */
	private int category = 1;
	
	public RankPagerAdapter(FragmentManager fm, int kind) {
		super(fm);
		
		this.category = kind;
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment gets only its position here; its category is set afterwards, in
		// instantiateItem.
		return RankFragment.newInstance(position);
	}

	// 分类3为礼物榜
	@Override
	public int getCount() {
		return category == 3 ? CONTENT2.length : CONTENT1.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range even if the page count and the category disagree for
		// a moment.
		return category == 3 ? CONTENT2[position % CONTENT2.length] : CONTENT1[position % CONTENT1.length];
	}

	public void setCategory(int category){
		this.category = category;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment that already exists, so the category is set again on every
		// instantiation.
		RankFragment frag = (RankFragment) super.instantiateItem(container, position);
		
		frag.setCategory(category);
		
		return frag;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so a refresh recreates all of them instead of keeping stale
		// fragments.
		return POSITION_NONE;
	}
	
}
