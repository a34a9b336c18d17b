/*
 * Hosts the community tab: a ViewPager filled by CommunityPageAdapter, under a title bar whose hot
 * and attention buttons switch pages. Both swiping and button taps keep the buttons' selected
 * state in step with the shown page. The catalogue button toggles HomeActivity's drawer, and
 * getInstance hands out one shared instance until it is destroyed.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.CommunityPageAdapter;

public class CommunityFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager vp_content_community;
	private RelativeLayout home_title_include;
	private LinearLayout nav_btn_hot_lay;
	private LinearLayout nav_btn_attention_lay;
	private LinearLayout nav_btn_encounter_lay;
	private ImageButton platform_catalogue_btn; 
	private CommunityPageAdapter communityPageAdapter;
	
	private static CommunityFragment fragment;
	
	/**
	 * Public so the system can re-create the fragment on restore; use getInstance, which keeps one
	 * shared instance until it is destroyed.
	 */
	public CommunityFragment() {
	}

	public static CommunityFragment getInstance() {
		if (fragment == null)
			fragment = new CommunityFragment();
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_fragment_community,
				container, false);
		vp_content_community = (ViewPager) view.findViewById(R.id.vp_content_community);
		// Pages are held by the activity's fragment manager rather than this fragment's child
		// manager.
		communityPageAdapter = new CommunityPageAdapter(getActivity().getSupportFragmentManager());
		vp_content_community.setAdapter(communityPageAdapter);
		vp_content_community.setOnPageChangeListener(this);
		
		home_title_include = (RelativeLayout) view.findViewById(R.id.home_title_include);
		nav_btn_hot_lay = (LinearLayout)home_title_include.findViewById(R.id.nav_btn_hot_lay);
		nav_btn_attention_lay = (LinearLayout)home_title_include.findViewById(R.id.nav_btn_attention_lay);
		nav_btn_encounter_lay = (LinearLayout)home_title_include.findViewById(R.id.nav_btn_encounter_lay);
		nav_btn_hot_lay.setOnClickListener(this);
		nav_btn_attention_lay.setOnClickListener(this);
		nav_btn_encounter_lay.setOnClickListener(this);
		
		// Page 0 is shown first, so the hot button starts selected.
		nav_btn_hot_lay.setSelected(true);
		
		// Tapping the catalogue button toggles HomeActivity's drawer; the same toggle also runs
		// once on every view creation, right before the view is returned.
		platform_catalogue_btn = (ImageButton) home_title_include.findViewById(R.id.platform_catalogue_btn);
		platform_catalogue_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				((HomeActivity)getActivity()).DrawerLayoutToogle();
			}
		});
		((HomeActivity)getActivity()).DrawerLayoutToogle();
		return view;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Only position 1 selects the attention button; every other position selects hot, and the
		// encounter button is cleared in each case.
		switch (position) {
		case 0:
			nav_btn_hot_lay.setSelected(true);
			nav_btn_encounter_lay.setSelected(false);
			nav_btn_attention_lay.setSelected(false);
			break;
		case 1:
			nav_btn_attention_lay.setSelected(true);
			nav_btn_encounter_lay.setSelected(false);
			nav_btn_hot_lay.setSelected(false);
			break;
		default:
			nav_btn_hot_lay.setSelected(true);
			nav_btn_encounter_lay.setSelected(false);
			nav_btn_attention_lay.setSelected(false);
			break;
		}
	}
	
	public void setCurrentItem(int position) {
		vp_content_community.setCurrentItem(0);
	}
	
	@Override
	public void onClick(View v) {
		// A tap sets the selection directly and moves the pager, which calls onPageSelected with
		// the same result when the page changes; the encounter button and other views fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.nav_btn_hot_lay:
			nav_btn_hot_lay.setSelected(true);
			nav_btn_attention_lay.setSelected(false);
			vp_content_community.setCurrentItem(0);
			break;
		case R.id.nav_btn_attention_lay:
			nav_btn_attention_lay.setSelected(true);
			nav_btn_hot_lay.setSelected(false);
			vp_content_community.setCurrentItem(1);
			break;
		default:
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
