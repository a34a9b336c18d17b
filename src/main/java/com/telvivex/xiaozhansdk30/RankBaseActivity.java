/*
 * Shows rankings as tabbed pages with a drop-down for picking one of three categories. onCreate
 * builds the nav bar and then calls sharePopViewAction, which needs rightText already found,
 * before creating RankPagerAdapter with the current category and linking the pager and the
 * indicator. A tap on the right-hand text opens the drop-down. Picking an item updates the label,
 * the selection marks and the category, and makes the adapter and the indicator redraw.
 */
package com.telvivex.xiaozhansdk30;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.adapter.RankPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class RankBaseActivity extends TelvivexBaseActivity {

	/**
	 * Set to this in onCreate; subclasses use it as the Context for dialogs and intents.
	 */
	protected RankBaseActivity instance;
	private LinearLayout navBar;
	private Button leftBtn;
	private TextView rightText;
	private RankPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	/**
	 * Selected category, 1 to 3; it starts at 1, matching item1 being preselected.
	 */
	private int category = 1;
	
	private PopupWindow rankKindWindow;
	
	private LinearLayout rankKindView;
	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.gg_activity_rank);
		
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		TextView titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.gg_fans_rank);
		
		leftBtn = (Button)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		rightText = (TextView)navBar.findViewById(R.id.nav_right_text);
		// Same label that item1 sets, so the text matches the default category.
		rightText.setText("\u93c4\u5ea2\u69e6");
		
		sharePopViewAction();
		
		mAdapter = new RankPagerAdapter(getSupportFragmentManager(), category);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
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
	}
	
	private void sharePopViewAction(){
		LayoutInflater inflater = LayoutInflater.from(instance);
		// The popup content is inflated once and reused by every PopupWindow the right text
		// creates, so the selection marks carry over between openings.
		rankKindView = (LinearLayout) inflater.inflate(R.layout.gg_pop_rank_kind, null);
		item1 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind1);
		item1.setSelected(true);
		// Each item handler uses item2, item3 and rankKindWindow. item2 and item3 are assigned
		// later in this method, and the window is created on the first tap of the right text,
		// before any item can be shown. Choosing category 2, for example, sets the label, marks
		// only item2, closes the popup, passes 2 to the adapter and refreshes both the pages and
		// the tab titles.
		item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightText.setText("\u93c4\u5ea2\u69e6");
				item1.setSelected(true);
				item2.setSelected(false);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				
				category = 1;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		item2 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind2);
		item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightText.setText("\u7035\u5c83\u8c79");
				item1.setSelected(false);
				item2.setSelected(true);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				
				category = 2;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		item3 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind3);
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightText.setText("\u7ec0\u80a9\u58bf");
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(true);
				rankKindWindow.dismiss();
				
				category = 3;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new window is built on every tap but reuses the same content view. The
				// background drawable, together with outside-touchable and focusable, lets a touch
				// outside the window or the back key dismiss it.
				rankKindWindow = new PopupWindow(
						rankKindView, 
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						false);
				rankKindWindow.setBackgroundDrawable(new BitmapDrawable());
				rankKindWindow.setOutsideTouchable(true);
				rankKindWindow.setFocusable(true);
				rankKindWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);
				rankKindWindow.showAsDropDown(navBar);
			}
		});		
	}
	
	/**
	 * Empty here; RankActivity overrides it to open a user's details.
	 */
	public void goUserDetailAction(int userId) {}
}
