/*
 * Shows the followed rooms for the selected platform in a pull-to-refresh list. onCreateView
 * builds the view once and caches it, takes the first station's platform and loads page 1. Pulling
 * down reloads page 1, reaching the last row loads the next page, and a platform click from
 * HomeActivity either reloads or clears the list. Every load goes through doGetRoomData, whose
 * callbacks replace or append rows according to pullType and clear the isLoading flag that keeps
 * requests from overlapping. The "attention_unregist" broadcast and any empty result empty the
 * list and show a tips image.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.view.GifView;
import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.AttentionAdapter;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注列表界面
 */
public class AttentionFragment extends Fragment {
	private String TAG = "AttentionFragment";

	private AttentionAdapter mListAdapter;
	private ListView mainListView;
	private LinearLayout addPageLayout;
	private LinearLayout loadingView;
	private RelativeLayout mainLayout;
	private GifView giftview;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * A single shared instance; newInstance returns the same fragment until it is destroyed.
	 */
	private static AttentionFragment fragment;
	private ImageView noAttImageView;

	private Date refreshDate;
	/**
	 * 0 means the next response replaces the list, 1 means it is appended; the two loaders set it
	 * just before each request.
	 */
	private int pullType = 0;
	private int pager = 1;// 动态数据第一页下标从１开始
	/**
	 * Page count from the last successful response; it starts at 0, so no next page is requested
	 * before a first response arrives.
	 */
	private int maxpage;
	/**
	 * Integer.MAX_VALUE sent as text for the page size.
	 */
	private String pageSize = String.valueOf(Integer.MAX_VALUE);
	/**
	 * Set before a request starts and cleared by its callback, or at once when no bound user
	 * exists; every trigger checks it first.
	 */
	private boolean isLoading = false;
	/**
	 * Platform whose bound account the request uses; 12 until the first station or a platform
	 * click sets it.
	 */
	private int partnerId = 12;
	private BroadcastReceiver receiver;

	{
		// Created in an instance initializer so it exists before onCreateView registers it; the
		// same object is passed to unregisterReceiver in onDestroyView.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("attention_unregist".equals(intent.getAction())) {
					NotifyNoAttention();
				}
			}
		};
	}

	public static AttentionFragment newInstance() {
		if (fragment == null) {
			fragment = new AttentionFragment();
		}
		return fragment;
	}

	/****
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("attention_unregist");
		getActivity().registerReceiver(receiver, mIntentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Runs on every onCreateView, including reuse of the cached layout, and is matched by the
		// unregister in onDestroyView.
		registerBoradcastReceiver();
		// The layout survives view re-creation: detaching it from its old parent lets it be
		// attached again without an IllegalStateException, and no reload is started.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
			return mainLayout;
		} else {
			// Start time for the pull-down "updated ago" label.
			refreshDate = new Date();
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.xz_fragment_attention, container, false);
			loadingView = (LinearLayout) mainLayout
					.findViewById(R.id.loading_view);
			giftview = (GifView) mainLayout.findViewById(R.id.loading_gift);
			giftview.setGifImage(R.drawable.gg_bule_title_dialog_bg_custom);
			noAttImageView = (ImageView) mainLayout
					.findViewById(R.id.no_att_tips);

			mPullRefreshListView = (PullToRefreshListView) mainLayout
					.findViewById(R.id.homeItemList);
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Ignored while a request is running; otherwise the label shows the
							// time since refreshDate and page 1 is reloaded.
							if (!isLoading) {
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(getLastUpdateTime());
								isLoading = true;
								refreshPlatformRoomData(0);
							}
						}
					});

			mPullRefreshListView
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// Needs a response first: with pager 1 and maxpage 3, page 2 is loaded
							// and the footer spinner shown; with pager 3 of 3 nothing happens.
							if (mListAdapter != null && pager < maxpage
									&& !isLoading) {
								isLoading = true;

								pageAddPlatformRoomData(0, false);
								addPageLayout.setVisibility(View.VISIBLE);
							}
						}
					});

			mainListView = mPullRefreshListView.getRefreshableView();
			// Footer spinner shown during next-page loads and hidden by both callbacks.
			addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new AttentionAdapter((HomeActivity) getActivity());
			mainListView.setAdapter(mListAdapter);

			// Pauses image loading while the list scrolls or flings.
			PauseOnScrollListener listener = new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true);
			mPullRefreshListView.setOnScrollListener(listener);

			if (!isLoading) {
				// With no stations, partnerId keeps its default and no request is made.
				if (Utility.appBaseInfo.getStations().size() > 0) {
					Station stationSelectItem = Utility.appBaseInfo
							.getStations().get(0);
					partnerId = stationSelectItem.getPlatFormId();
					isLoading = true;
					refreshPlatformRoomData(0);
				}
			}

			HomeActivity.OnPlatformClickListener monPlatformClickListener = new HomeActivity.OnPlatformClickListener() {
				public void onItemClick(int platformid, int stationPosition,
										boolean refreshData) {
					partnerId = platformid;
					MyLog.i(TAG, "refreshData = " + refreshData
							+ " isLoading = " + isLoading);
					// refreshData false clears the list instead of loading.
					if (refreshData) {
						if (!isLoading) {
							isLoading = true;
							refreshPlatformRoomData(0);
						}
					} else {
						NotifyNoAttention();
					}
				}
			};

			((HomeActivity) getActivity())
					.setmOnPlatformClickListenerAtten(monPlatformClickListener);

			// When logged out, the no-attention tips replace the loading view.
			if (!Utility.IS_LOGIN) {
				NotifyNoAttention();
				loadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}

			return mainLayout;
		}
	}

	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		pullType = 0;
		if (fragment == this)
			fragment = null;
		super.onDestroy();
	}

	// 刷新动态信息
	private void refreshPlatformRoomData(int stationPosition) {
		// Resets paging so the response replaces the list.
		pullType = 0;
		pager = 1;
		doGetRoomData("1", pageSize, stationPosition);
	}

	private void pageAddPlatformRoomData(int stationPosition, boolean refresh) {
		pullType = 1;
		// Advanced before the request, so pager holds the page being fetched.
		pager = pager + 1; // 在此增加下一页
		doGetRoomData(String.valueOf(pager), pageSize, stationPosition);
	}

	/**
	 * 获取关注列表数据
	 * 
	 * @param pageNo
	 *            页码，从1开始
	 * @param pageSize
	 *            一次取多少条
	 * @param stationPosition
	 *            站点位置
	 */
	public void doGetRoomData(String pageNo, String pageSize, int stationPosition) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("sid", "2");
		pas.put("pageSize", pageSize);
		// The request uses the account bound to partnerId; with none bound nothing is requested,
		// only isLoading is cleared and the shown rows stay as they are.
		User userBind = UserListKeeper.getUser(getActivity(),partnerId);
		if(userBind!=null){
			int userId = userBind.getUserid();
			ApiClient.getInstance().getUserAttentionList30(
					new ApiHandler() {
						@Override
						public void onSuccess(String responseString) {
							isLoading = false;
							MyLog.i(TAG, responseString);
							// The map carries "maxpage" and "attentionList"; a null or empty map
							// leaves the rows untouched but still ends the spinners below, and a
							// maxpage that is not an integer makes parseInt throw.
							Map<String, Object> map = ApiData.getInstance().getAttentions(responseString);
							if (map != null && map.size() > 0) {
								maxpage = Integer.parseInt(map.get("maxpage").toString());
								List<Room> attentionList = (List<Room>) map.get("attentionList");
								// An empty page clears the whole list, even when it was a next
								// page.
								if (attentionList != null && attentionList.size() > 0) {
									// A refresh replaces the list; a next page (pullType 1) is added to it.
									if (pullType == 0) {
										mListAdapter.setRoomList(attentionList);
									} else {
										mListAdapter.addRoomList(attentionList);
									}
									mListAdapter.notifyDataSetChanged();
									noAttImageView.setVisibility(View.GONE);
								} else {
									NotifyNoAttention();
								}
							}
							// Ends every progress indicator, whatever the response held.
							if (mPullRefreshListView != null) {
								mPullRefreshListView.onRefreshComplete();
							}
							if (addPageLayout != null) {
								addPageLayout.setVisibility(View.GONE);
							}
							if (loadingView != null) {
								loadingView.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(Throwable error, String responseString) {
							super.onFailure(error, responseString);
							isLoading = false;
							if (mPullRefreshListView != null) {
								mPullRefreshListView.onRefreshComplete();
							}
							if (addPageLayout != null) {
								addPageLayout.setVisibility(View.GONE);
							}
							if (loadingView != null) {
								loadingView.setVisibility(View.GONE);
							}
						}
					}, String.valueOf(userId), partnerId, Integer.parseInt(pageNo));
		}else{
			isLoading = false;
		}

	}

	private void NotifyNoAttention() {
		MyLog.e(TAG, " NotifyNoAttention");
		// Null is passed as the empty state, and refreshDate restarts so the next pull label
		// counts from now.
		mListAdapter.setRoomList(null);
		mListAdapter.notifyDataSetChanged();
		refreshDate = new Date();
		noAttImageView.setVisibility(View.VISIBLE);
		// Picks one of two tips images by login state.
		if (Utility.IS_LOGIN) {
			noAttImageView
					.setImageResource(R.drawable.xiu_att_tips);
		} else {
			noAttImageView.setImageResource(R.drawable.xiu_att_tips2);
		}
	}

	private String getLastUpdateTime() {
		Date _now = new Date();
		// Splits the elapsed milliseconds into hours, minutes and seconds: 3,725,000 ms gives 1
		// hour and 2 minutes, read "1小时2分钟前更新", with the 5 seconds dropped.
		long diff = _now.getTime() - refreshDate.getTime();
		StringBuffer bufferTime = new StringBuffer();
		long _hour = diff / (3600 * 1000);
		long _mini = diff % (3600 * 1000) / (60 * 1000);
		long _second = diff % (60 * 1000) / 1000;
		if (_hour > 0) {
			bufferTime.append(String.valueOf(_hour) + "小时");
		}
		if (_mini > 0) {
			bufferTime.append(String.valueOf(_mini) + "分钟");
		}
		// Seconds appear only under one minute and are shown plus one, so a fresh refresh never
		// reads 0: 42,500 ms gives "43秒前更新".
		if (_hour == 0 && _mini == 0 && _second >= 0) {
			bufferTime.append(String.valueOf(_second + 1) + "秒");
		}
		bufferTime.append("前更新");
		return bufferTime.toString();
	}
}
