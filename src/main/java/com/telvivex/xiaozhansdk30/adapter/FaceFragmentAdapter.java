/*
 * Pages one face set: each page is a FacePagerFragment built from the page index, the host
 * activity and the set id childpid. The page count is three for set 12. For any other set it is
 * the ceiling of faceTotalSize over pagerSize.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.fragment.FacePagerFragment;

public class FaceFragmentAdapter extends FragmentStatePagerAdapter {
	private RoomBaseActivity instance;
	private int childpid;
	private int pagerSize = 28;
	private int faceTotalSize  = 49;
	
	public FaceFragmentAdapter(FragmentManager fm, Activity act , int childpid) {
		super(fm);
		// The cast throws ClassCastException unless the activity is a RoomBaseActivity.
		instance = (RoomBaseActivity) act;
		this.childpid = childpid;

	}

	@Override
	public Fragment getItem(int position) {
		return FacePagerFragment.newInstance(position  ,instance ,childpid);
	}

	@Override
	public int getCount() {
		// face set 12 always spans three pages
		if(childpid==12){
			return 3;
		}else{
			 // Ceiling division: 49 / 28 = 1 and 49 % 28 = 21, which is not 0, so one more page is
			 // added, for 2 pages.
			 int s =  (faceTotalSize / pagerSize) + ( (faceTotalSize % pagerSize == 0) ? 0 : 1);
			return s;
		}
	}
}
