/*
 * Hosts a paged shop screen: a ViewPager filled by SmallPageAdapter, under a title bar of four nav
 * tabs. Tab clicks set the page, and page changes set the tab selection, so both paths leave one
 * tab selected. Of the four tabs, only the game tab stays visible.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.SmallPageAdapter;

public class ShopMallFragment extends Fragment implements OnPageChangeListener, OnClickListener {
	/**
	 * One shared instance is created lazily and cleared when it is destroyed. It is not thread-safe
	 * and holds its views across uses.
	 */
	private static ShopMallFragment fragment;
	private ViewPager vp_content_small;
	private SmallPageAdapter smallPageAdapter;

	private RelativeLayout home_title_include;
	private LinearLayout nav_btn_game_lay;
	private LinearLayout nav_btn_car_lay;
	private LinearLayout nav_btn_vip_lay;
	private LinearLayout nav_btn_goodnum_lay;

	public ShopMallFragment() {
	}

	/**
	 * Returns the same object on every call until onDestroy clears the field.
	 */
	public static ShopMallFragment getInstance() {
		if (fragment == null) {
			fragment = new ShopMallFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_fragment_small, container, false);

		vp_content_small = (ViewPager) view.findViewById(R.id.vp_content_small);
		// The adapter uses the activity's fragment manager, not this fragment's child manager.
		smallPageAdapter = new SmallPageAdapter(getActivity().getSupportFragmentManager());

		vp_content_small.setAdapter(smallPageAdapter);
		vp_content_small.setOnPageChangeListener(this);

		home_title_include = (RelativeLayout) view.findViewById(R.id.home_title_include);
		nav_btn_game_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_game_lay);
		nav_btn_car_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_car_lay);
		nav_btn_vip_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_vip_lay);
		nav_btn_goodnum_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_goodnum_lay);
		// The car, vip and good-number tabs are hidden, yet each of them still gets the click
		// listener.
		nav_btn_goodnum_lay.setVisibility(View.GONE);
		nav_btn_car_lay.setVisibility(View.GONE);
		nav_btn_vip_lay.setVisibility(View.GONE);
		nav_btn_game_lay.setOnClickListener(this);
		nav_btn_car_lay.setOnClickListener(this);
		nav_btn_vip_lay.setOnClickListener(this);
		nav_btn_goodnum_lay.setOnClickListener(this);
		// Page 0 is shown first, so its tab starts out selected.
		nav_btn_game_lay.setSelected(true);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps the tabs in step with swipes; positions 0 to 3 map to the game, car, vip and
	 * good-number tabs.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			nav_btn_game_lay.setSelected(true);
			nav_btn_car_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			break;
		case 1:
			nav_btn_game_lay.setSelected(false);
			nav_btn_car_lay.setSelected(true);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			break;
		case 2:
			nav_btn_game_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(true);
			nav_btn_car_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			// Reaching page 2 also calls rostoreVipFragmeng on the adapter.
			if (smallPageAdapter != null) {
				smallPageAdapter.rostoreVipFragmeng();
			}
			break;
		case 3:
			nav_btn_game_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(true);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_car_lay.setSelected(false);
			break;
		// Any position outside 0 to 3 falls back to the game tab.
		default:
			nav_btn_game_lay.setSelected(true);
			nav_btn_car_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its own selection and then moves the pager; when the page actually
		// changes, onPageSelected runs too and sets the same state again.
		switch (v.getId()) {
		case R.id.nav_btn_game_lay:
			nav_btn_game_lay.setSelected(true);
			nav_btn_car_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			vp_content_small.setCurrentItem(0);
			break;
		case R.id.nav_btn_car_lay:
			nav_btn_car_lay.setSelected(true);
			nav_btn_game_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			vp_content_small.setCurrentItem(1);
			break;
		case R.id.nav_btn_vip_lay:
			nav_btn_vip_lay.setSelected(true);
			nav_btn_car_lay.setSelected(false);
			nav_btn_game_lay.setSelected(false);
			nav_btn_goodnum_lay.setSelected(false);
			// For the vip tab, rostoreVipFragmeng runs here and runs again in onPageSelected when
			// the page changes to 2.
			if (smallPageAdapter != null) {
				smallPageAdapter.rostoreVipFragmeng();
			}
			vp_content_small.setCurrentItem(2);
			break;
		case R.id.nav_btn_goodnum_lay:
			nav_btn_goodnum_lay.setSelected(true);
			nav_btn_game_lay.setSelected(false);
			nav_btn_vip_lay.setSelected(false);
			nav_btn_car_lay.setSelected(false);
			vp_content_small.setCurrentItem(3);
			break;
		}

	}

	@Override
	public void onDestroy() {
		// the shared instance goes with its activity, so it keeps no destroyed screen
		if (fragment == this)
			fragment = null;
		super.onDestroy();
	}
}
