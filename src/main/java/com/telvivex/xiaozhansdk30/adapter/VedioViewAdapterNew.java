/*
 * Pages a ViewPager through a list of prebuilt RelativeLayouts. instantiateItem attaches the
 * layout for a position and returns that same view as the page key, so isViewFromObject is an
 * identity check. destroyItem detaches the view again, and a null or empty list yields zero pages.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class VedioViewAdapterNew extends PagerAdapter {
	private List<RelativeLayout> playMediaList;

	@Override
	public int getCount() {
		return (playMediaList != null && playMediaList.size() > 0) ? playMediaList
				.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(playMediaList.get(position));
		return playMediaList.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(playMediaList.get(position));
	}

	public List<RelativeLayout> getPlayMediaList() {
		return playMediaList;
	}

	public void setPlayMediaList(List<RelativeLayout> playMediaList) {
		this.playMediaList = playMediaList;
	}

}
