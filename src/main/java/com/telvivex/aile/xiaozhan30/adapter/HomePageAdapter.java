/*
 * Supplies four ViewPager pages: two HallFragment pages built with 0 and 1, a CarFragment and a
 * VipFragment. instantiateItem records the pager container. rostoreVipFragmeng uses it to find the
 * live VipFragment by the tag FragmentPagerAdapter gives it, then calls showVip(0).
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.aile.xiaozhan30.fragment.CarFragment;
import com.telvivex.aile.xiaozhan30.fragment.HallFragment;
import com.telvivex.aile.xiaozhan30.fragment.VipFragment;

public class HomePageAdapter extends FragmentPagerAdapter {
	private VipFragment vipFragment;
	private FragmentManager fm;
	private ViewGroup container;

	public HomePageAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment curFragment;
		// FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet;
		// any index beyond 3 falls back to the first hall page.
		switch (index) {
		case 0:
			curFragment = HallFragment.newInstance("", 0);
			break;
		case 1:
			curFragment = HallFragment.newInstance("", 1);
			break;
		case 2:
			curFragment = CarFragment.newInstance();
			break;
		case 3:
			vipFragment = VipFragment.newInstance();
			curFragment = vipFragment;
			break;
		default:
			curFragment = HallFragment.newInstance("", 0);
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
		return 4;
	}

	/**
	 * 恢复VipFragment的显示
	 */
	public void rostoreVipFragmeng(){
		if(fm != null){
			// The lookup needs instantiateItem to have run, because container supplies the view ID
			// in the tag; the vipFragment field holds only the instance getItem built last.
			VipFragment mVipFragment = (VipFragment) fm.findFragmentByTag(makeFragmentName(3));
			if(mVipFragment != null){
				mVipFragment.showVip(0);
			}
		}
	}
	
	 private String makeFragmentName(int index)
	    {
	        // Matches FragmentPagerAdapter's own tag, whose last part is the item ID; that ID is
	        // the position here because getItemId is not overridden.
	        return "android:switcher:" + container.getId() + ":"
	                + index;
	    }
	
}
