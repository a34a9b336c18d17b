/*
 * Shows a paged, pull-to-refresh list of rooms for the currently selected platform. onCreateView
 * builds the view once and hands the same view back on later calls, wiring pull-down refresh,
 * last-item paging and the activity's platform click listener, then loads the first station's
 * rooms. refreshPlatformRoomData and pageAddPlatformRoomData set pullType and pager before calling
 * doGetRoomData, whose success callback reads pullType to either replace or append the adapter's
 * list. isLoading is the shared guard against overlapping requests, and partnerId decides which
 * response still applies.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.view.GifView;
import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.HomeViewAdapter;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.Station;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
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

//热播fragment
public class HotFragment extends Fragment{
	protected static final String Tag = "HotFragment";

	private ListView mainListView;
	private PullToRefreshListView mPullRefreshListView;
	private HomeViewAdapter mListAdapter;
	private Date refreshDate;
	private LinearLayout addPageLayout,loadingView;
	private RelativeLayout mainLayout;
	private GifView giftview;
	
	/**
	 * Read when the response arrives, not captured per request: 0 replaces the list and scrolls to
	 * the top, 1 appends the new page.
	 */
	private int pullType = 0;
	
	/**
	 * Number of the last page requested. A refresh resets it to 1 and each page load adds one
	 * first, so after two paging scrolls it is 3.
	 */
	private int pager = 1 ;
	private String pageSize = "10";
	/**
	 * Total room count reported by the server. Paging stops once the adapter holds this many
	 * rooms.
	 */
	private int totalSize = 0;
	
	/**
	 * Set before every request and cleared only by the callback of a request whose platform is
	 * still current. It blocks overlapping pull, paging and initial loads.
	 */
	private boolean isLoading = false;
	
	/**
	 * Platform id sent with each request. It stays 12 until the first station or a platform click
	 * replaces it.
	 */
	private int partnerId = 12;
	
	public static HotFragment newInstance(){
		HotFragment fragment = new HotFragment();
		return fragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        ViewGroup parent;
        // The view is built only once. On later calls it is detached from its old parent, since
        // adding a view that already has a parent throws an IllegalStateException.
        if (mainLayout != null) {
            parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
        } else {
        	// Gives getLastUpdateTime a base time before any load has succeeded.
        	refreshDate = new Date();
        	mainLayout = (RelativeLayout)inflater.inflate( R.layout.xz_fragment_hot, container, false );
        	//获取propullrefreshlistview
        	loadingView = (LinearLayout)mainLayout.findViewById(R.id.loading_view);
        	giftview = (GifView)mainLayout.findViewById(R.id.loading_gift);
        	giftview.setGifImage(R.drawable.gg_bule_title_dialog_bg_custom);
        	mPullRefreshListView = (PullToRefreshListView) mainLayout.findViewById(R.id.homeItemList);
        	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
    			@Override
    			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    				if (!isLoading) {
    					// The pull header shows how long ago the list last loaded successfully.
    					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateTime());
    					isLoading = true;
    					refreshPlatformRoomData(0,false);
    				}
    			}
    		});
    		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
    			@Override
    			public void onLastItemVisible() {
    				// Pages only while fewer rooms are shown than the server total. For example,
    				// with 20 of 35 shown, page 3 is requested.
    				if(mListAdapter != null && mListAdapter.getRoomList().size() < totalSize){
    					if (!isLoading) {
    						isLoading = true;
    						pageAddPlatformRoomData(0,false);
    						addPageLayout.setVisibility(View.VISIBLE);
    					}
    				}
    			}
    		});
    		mainListView = mPullRefreshListView.getRefreshableView();
    		// Footer progress bar is shown while a page loads and hidden by both callbacks.
    		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new HomeViewAdapter((HomeActivity)getActivity());
			// The adapter is attached only when SDK_INT is 14 or higher.
			if (Build.VERSION.SDK_INT > 13){
				mainListView.setAdapter(mListAdapter);
			}
    		// Universal Image Loader pauses image loading while the list scrolls and while it
    		// flings.
    		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);  
    		mPullRefreshListView.setOnScrollListener(listener);
			// The first load uses the first station's platform. With no stations nothing loads and
			// partnerId keeps its default.
			if (!isLoading && Utility.appBaseInfo.getStations().size() > 0 ) {
				Station station = Utility.appBaseInfo.getStations().get(0);
				partnerId = station.getPlatFormId();
				isLoading = true;
				refreshPlatformRoomData(0,false);
			}
			HomeActivity.OnPlatformClickListener monPlatformClickListener = new HomeActivity.OnPlatformClickListener() {
				@Override
				public void onItemClick(int platformid,int stationPosition,boolean refresh) {
					// A click on another platform starts a new request even while one is running.
					// The older response is then ignored, since its platform id no longer matches.
					boolean changed = partnerId != platformid;
					partnerId = platformid;
					if (!isLoading || changed) {
						isLoading = true;
						refreshPlatformRoomData(stationPosition,refresh);
					}
				}
			};
			(((HomeActivity)getActivity())).setmOnPlatformClickListenerHot(monPlatformClickListener);
        }
        return mainLayout;
    }
	
	public void onDestroy() {
		pullType = 0;
		super.onDestroy();
	}
	
	/**
	 * stationPosition and refresh do not affect the request. They are only passed to the
	 * activity's refreshListView after a current response succeeds.
	 */
	public void doGetRoomData(String pageNo ,String pageSize,final int stationPosition,final boolean refresh){
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", pageSize);
		// Captured at request time so that each callback can tell whether the user has since
		// switched platform.
		final int requestPartnerId = partnerId;
		pas.put("platFormId", requestPartnerId+"");
		ApiClient.getInstance().getAllRoomList( new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// A stale response is dropped without touching isLoading, which now belongs to the
				// newer request.
				if (requestPartnerId != partnerId) {
					return;
				}
				isLoading = false;
				Map<String, Object> map = ApiData.getInstance().doParseRoomList(response ,requestPartnerId);
				if (map != null && map.size()>0) {
					totalSize = Integer.parseInt(map.get("totalSize").toString());
					List<Room> rooms = (List<Room>)map.get("roomList");
					// An empty page leaves the list and refreshDate unchanged, but the loading UI
					// below is still reset.
					if (rooms != null && rooms.size()>0) {
						refreshDate = new Date();
						if (pullType == 0) {
							//刷新
							mListAdapter.setRoomList(rooms);
							mListAdapter.showPager(pager);
							mListAdapter.notifyDataSetChanged();
							// A refresh jumps back to the top of the replaced list.
							mainListView.setSelection(0);
						}else{
							//加载更多
							mListAdapter.addRoomList(rooms);
							mListAdapter.showPager(pager);
							mListAdapter.notifyDataSetChanged();
						}
					}
				}
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				if (addPageLayout != null) {
					addPageLayout.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				Utility.closeProgressDialog();
				// Skipped when the fragment is no longer attached, because getActivity then
				// returns null.
				HomeActivity activity = (HomeActivity)getActivity();
				if (activity != null) {
					activity.refreshListView(stationPosition,refresh);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				MyLog.e(Tag, error.toString());
				// The error is logged before this check, so stale failures still appear in the
				// log.
				if (requestPartnerId != partnerId) {
					return;
				}
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				if (addPageLayout != null) {
					addPageLayout.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				isLoading = false;
				Utility.closeProgressDialog();
			}
		}, pas);
	}
	
	/**
	 * Formats the time since refreshDate. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5
	 * seconds, which prints as "1小时2分钟前更新". Seconds appear only when hours and minutes are both
	 * zero, and they are shown plus one, so 0 ms gives "1秒前更新".
	 */
	private String getLastUpdateTime(){
		Date _now = new Date();
		long diff = _now.getTime() - refreshDate.getTime();
		StringBuffer bufferTime = new StringBuffer();
		long _hour = diff/(1000*60*60);
		long _mini = (diff%(1000*60*60))/(1000*60);
		long _second = (diff%(1000*60))/1000;
		if (_hour > 0) {
			bufferTime.append(String.valueOf(_hour)+"小时");
		}
		if (_mini > 0) {
			bufferTime.append(String.valueOf(_mini)+"分钟");
		}
		if(_hour == 0 && _mini ==0 && _second >=0){
			bufferTime.append(String.valueOf(_second+1)+"秒");
		}
		bufferTime.append("前更新");
		return bufferTime.toString();
	}
	
	/**
	 * A refresh always asks for page 1 in replace mode.
	 */
	private void refreshPlatformRoomData(int stationPosition ,boolean refresh){
		pullType = 0;
		pager = 1;
		doGetRoomData("1",pageSize ,stationPosition,refresh);
	}
	
	/**
	 * The page number is advanced before the request, and the new value is sent.
	 */
	private void pageAddPlatformRoomData(int stationPosition ,boolean refresh){
		pullType = 1;
		pager = pager + 1;
		doGetRoomData(String.valueOf(pager),pageSize,stationPosition,refresh);
	}
}
