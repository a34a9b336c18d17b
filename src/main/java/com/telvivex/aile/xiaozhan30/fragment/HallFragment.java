/*
 * Shows a pull-to-refresh list of rooms in one of two modes set by newInstance. Position 0 pages
 * through all rooms, and position 1 loads the rooms the user follows. The layout is built once and
 * handed back on later onCreateView calls. A pull-down restarts at page 1, and reaching the last
 * item requests the next page while fewer rooms are shown than totalSize. isLoading blocks
 * overlapping gestures. In mode 1 a broadcast receiver reloads on login or attention events and is
 * unregistered in onDestroy.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.HomeViewAdapter;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sqillite.UserAttentTableManager;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明 首页显示的所有房间列表
 */
public class HallFragment extends Fragment {

	protected static final String TAG = "HallFragment";

	private com.handmark.pulltorefresh.library.PullToRefreshListView mPullRefreshListView;

	private ListView mainListView;
	
	private LinearLayout addPageLayout;

	private HomeViewAdapter mListAdapter;

	private RelativeLayout mainLayout;

	/**
	 * 1 marks a next-page load started from the end of the list.
	 */
	private int pullType = 0;// 0,下拉刷新

	/**
	 * One-based page number sent as pageNo; a pull-down resets it to 1 and reaching the list end
	 * increments it.
	 */
	private int pager = 1;

	// 当前页面位置，0为全部房间，1为关注的房间
	private int pagerPostion = 0;

	/**
	 * Kept as a string because it goes straight into the request map.
	 */
	private String pageSize = "10";

	/**
	 * Room count that the list end compares against; next-page loads run only while the adapter
	 * holds fewer rooms than this.
	 */
	private int totalSize = 0;

	private ApiHandler apiHandler;

	private LinearLayout loadingView;

	/**
	 * Time the layout was built; getLastUpdateTime measures from it.
	 */
	private Date refreshDate;

	private UserAttentTableManager attDb;

	private ApiHandler attentionsHandler;

	private RelativeLayout headerView;

	/**
	 * Set before each pull or next-page request and cleared in the failure handler, so further
	 * gestures are ignored meanwhile.
	 */
	private boolean isLoading = false;

	private ImageView noAttImageView;
	private BroadcastReceiver receiver;

	public static HallFragment newInstance(String content, int postion) {
		// 每个请求一个新的Fragment
		HallFragment fragment = new HallFragment();

		// 0 selects all rooms and 1 followed rooms; any other value makes doGetRoomData send
		// nothing.
		fragment.pagerPostion = postion;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Detaches the already built layout from its old parent before returning it, since a view
		// with a parent cannot be added to another container.
		if (this.mainLayout != null) {

			ViewGroup mParent = (ViewGroup) this.mainLayout.getParent();

			if (mParent != null) {
				mParent.removeView(mainLayout);
			}
			return mainLayout;
		}

		refreshDate = new Date();
		this.mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_home_pager, container, false);
		this.loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		this.mPullRefreshListView = (PullToRefreshListView) mainLayout.findViewById(R.id.homeItemList);

		this.mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					String label = getLastUpdateTime();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					pullType = 0;
					pager = 1;
					doGetRoomData(String.valueOf(pager), pageSize);
				}
			}
		});

		this.mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (mListAdapter != null) {
							int curSize = mListAdapter.getRoomList().size();
							// With 10 rooms shown and totalSize 25, for example, page 2 is
							// requested; while totalSize is 0, no page is loaded.
							if (curSize < totalSize) {
								if (!isLoading) {
									isLoading = true;
									pullType = 1;
									pager += 1;
									// 到底时
									doGetRoomData(String.valueOf(pager), pageSize);
									addPageLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});

		mainListView = mPullRefreshListView.getRefreshableView();

		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
		// The footer is added before any setAdapter call, the order that older list views require.
		mainListView.addFooterView(addPageLayout);

		if (pagerPostion == 0)
			getHeaderView();

		mListAdapter = new HomeViewAdapter((HomeActivity) getActivity());

		// For position 0 on API level 13 or lower, no adapter is attached here.
		if (pagerPostion != 0 || Build.VERSION.SDK_INT > 13){
			mainListView.setAdapter(mListAdapter);
		}

		// The two true flags pause image loading while the list scrolls and while it flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true);
		mPullRefreshListView.setOnScrollListener(listener);

		apiHandler = new ApiHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				MyLog.e(TAG, error.toString());
				// Resets the spinner, footer and loading view and clears isLoading so that the
				// user can retry.
				mPullRefreshListView.onRefreshComplete();
				addPageLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				isLoading = false;
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(String content) {

			}
		};

		attDb = new UserAttentTableManager(getActivity());

		attentionsHandler = new ApiHandler() {
			@Override
			public void onSuccess(String content) {

			}

		};

		// The first load asks for page 1, which matches pager's starting value.
		doGetRoomData("1", pageSize);

		noAttImageView = (ImageView) mainLayout.findViewById(R.id.no_att_tips);
		// 注册登录成功广播

		if (pagerPostion == 1) {
			setBroadCastRecever();
		}

		return mainLayout;
	}

	private void setBroadCastRecever() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String action = arg1.getAction();

				// Either action reloads the followed rooms from page 1.
				if (pagerPostion == 1
						&& (("com.telvivex.loginok").equals(action) || ("com.telvivex.refrushattention")
								.equals(action))) {

					doGetRoomData("1", pageSize);
				} else if (pagerPostion == 1 && ("com.telvivex.loginok").equals(action)) {

					mListAdapter.setRoomList(null);
					Utility.attList.clear();
					mListAdapter.notifyDataSetChanged();
					noAttImageView.setVisibility(View.VISIBLE);
				}
			}
		};
		IntentFilter filter = new IntentFilter("com.telvivex.loginok");
		IntentFilter filter1 = new IntentFilter("com.telvivex.refrushattention");

		IntentFilter filter2 = new IntentFilter("com.telvivex.loginok");
		getActivity().registerReceiver(receiver, filter);

		getActivity().registerReceiver(receiver, filter1);
		getActivity().registerReceiver(receiver, filter2);
	}

	@Override
	public void onDestroy() {
		this.pullType = 0;

		// receiver is set only in mode 1, so other modes skip the unregister.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}

		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 刷新页面
	 */
	public void reFresh() {
		// Only mode 1 reacts; the int maximum used as page size asks for every followed room in
		// one page.
		if (pagerPostion == 1) {
			this.pullType = 0;
			doGetRoomData("1", String.valueOf(Integer.MAX_VALUE));
		}
	}

	private void getHeaderView() {

	}

	/**
	 * Every request sends pageNo. Mode 0 adds the caller's pageSize and calls getAllRoomList. Mode
	 * 1 ignores the given size and sends Utility.user's id, a fixed sid of 2 and the int maximum
	 * as page size to getAttentions.
	 */
	public void doGetRoomData(String pageNo, String pageSize) {

		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);

		// 加载首页房间
		if (pagerPostion == 0) {

			pas.put("pageSize", pageSize);

			ApiClient.getInstance().getAllRoomList(apiHandler, pas);
		} else if (pagerPostion == 1) {
			// 加载自己关注的房间
			pas.put("userId", String.valueOf(Utility.user.getUserid()));
			pas.put("sid", String.valueOf("2"));
			pas.put("pageSize", String.valueOf(Integer.MAX_VALUE));

			ApiClient.getInstance().getAttentions(attentionsHandler, pas);

		}

	}

	public void showLoadingView() {

		this.loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		this.loadingView.setVisibility(View.GONE);
	}

	public HomeViewAdapter getmListAdapter() {
		return mListAdapter;
	}

	/**
	 * Formats the time since refreshDate as hours and minutes when they are nonzero, otherwise as
	 * seconds plus one, then appends the updated-ago suffix. For example, 3,725,000 ms gives 1
	 * hour 2 minutes and no seconds, and 400 ms gives 1 second.
	 */
	private String getLastUpdateTime() {
		Date date = new Date();
		long diff = date.getTime() - refreshDate.getTime();

		StringBuffer bufferTime = new StringBuffer();

		long _hour = diff / (3600000 * 1);
		long _mini = (diff % (3600000 * 1)) / (60000 * 1);
		// Seconds appear only when both hours and minutes are zero; the +1 keeps the label from
		// reading 0 seconds.
		long _second = (diff % (60000 * 1)) / 1000;
		if (_hour > 0) {
			bufferTime.append(String.valueOf(_hour) + "小时");
		}

		if (_mini > 0) {
			bufferTime.append(String.valueOf(_mini) + "分钟");
		}
		if (_hour == 0 && _mini == 0 && _second >= 0) {
			bufferTime.append(String.valueOf(_second + 1) + "秒");
		}

		bufferTime.append("前更新");

		return bufferTime.toString();
	}
}
