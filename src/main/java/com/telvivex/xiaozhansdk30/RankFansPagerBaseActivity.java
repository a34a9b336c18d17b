/*
 * Shows fan rankings for one room as tabbed pages. The room id from the launching intent goes into
 * RankFansPagerAdapter, the ViewPager shows its pages and TabPageIndicator draws the tabs. The nav
 * bar gets a title and a back button that closes the screen. goUserDetailAction is an empty hook
 * that RankFansPagerActivity overrides.
 */
package com.telvivex.xiaozhansdk30;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.adapter.RankFansPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class RankFansPagerBaseActivity extends TelvivexBaseActivity {

	protected RankFansPagerBaseActivity instance;
	
	private LinearLayout navBar;
	private Button leftBtn;
	
	private RankFansPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private int roomId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gg_activity_rank_fans);
		
		// The launching intent must carry extras. getInt gives 0 when the extras have no roomId
		// entry, and the adapter then gets room 0.
		roomId = getIntent().getExtras().getInt("roomId");
		mAdapter = new RankFansPagerAdapter(getSupportFragmentManager(), roomId);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The listener goes on the indicator rather than the pager, since the indicator takes the
		// pager's listener slot; all three callbacks are empty.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		TextView titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.gg_rank_fans);
		
		leftBtn = (Button)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void goUserDetailAction(int userId) {}
}
