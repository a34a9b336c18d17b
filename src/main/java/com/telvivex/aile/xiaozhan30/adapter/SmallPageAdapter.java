/*
 * Feeds a ViewPager. getCount returns 1, so only index 0, a GameFragment, is ever requested,
 * though getItem maps 1 to 3 to car, VIP and GoodnumFragment pages and other indexes to a car
 * page. instantiateItem saves the container so rostoreVipFragmeng can look up the VipFragment
 * under the pager's tag for index 2 and reset it with showVip(0).
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.aile.xiaozhan30.fragment.CarFragment;
import com.telvivex.aile.xiaozhan30.fragment.GameFragment;
import com.telvivex.aile.xiaozhan30.fragment.GoodnumFragment;
import com.telvivex.aile.xiaozhan30.fragment.VipFragment;

public class SmallPageAdapter extends FragmentPagerAdapter {
	private VipFragment vipFragment;
	private FragmentManager fm;
	private ViewGroup container;

	public SmallPageAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment curFragment;
		switch (index) {
		case 0:
			curFragment = GameFragment.newInstance();
			break;
		case 1:
			curFragment = CarFragment.newInstance();
			break;
		case 2:
			vipFragment = VipFragment.newInstance();
			curFragment = vipFragment;
			break;
		case 3:
			curFragment = new GoodnumFragment();
			break;
		default:
			curFragment = CarFragment.newInstance();
			break;
		}
		return curFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		this.container = container;
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * 恢复VipFragment的显示
	 */
	public void rostoreVipFragmeng(){
		if(fm != null){
			// Needs instantiateItem to have run first, because the tag is built from the
			// container's view ID; it finds nothing unless a page at index 2 has been
			// instantiated.
			VipFragment mVipFragment = (VipFragment) fm.findFragmentByTag(makeFragmentName(2));
			if(mVipFragment != null){
				mVipFragment.showVip(0);
			}
		}
	}
	
	 private String makeFragmentName(int index)
	    {
	        // Reproduces FragmentPagerAdapter's tag from the view ID and the item ID, which
	        // defaults to the position.
	        return "android:switcher:" + container.getId() + ":"
	                + index;
	    }
	
}
