/*
 * Shows the list of users currently in a room inside a fragment with a back button in its nav bar.
 * The hosting activity must be a RoomBaseActivity, because the room's manager id and room flag and
 * the guest count are read from it. The user array comes from the SocketsServer singleton and is
 * handed to a RoomUserListAdapter. Reaching the last row asks the adapter for the next page.
 * Tapping a row expands or collapses that row's action bar. The host calls refreshUserList and
 * refreshUserIdFlag to push later changes, and both do nothing until onCreateView has built the
 * adapter.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.RoomUserListAdapter;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The view fields are set in onCreateView, so the public refresh methods must tolerate being
 * called before it has run.
 */
public class RoomUserFragment extends Fragment {
	private LinearLayout nav_bar;
	private ImageButton nav_left_btn;
	private TextView home_tag_title;
	private PullToRefreshListView mListView;
	private ListView mainListView;
	private LinearLayout addPageLayout;
	private RoomUserListAdapter mListViewAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from the XML are not applied
		// against the container.
		View mLayout = inflater.inflate(R.layout.gg_frag_room_onlineuser, null);
		
		nav_bar = (LinearLayout) mLayout.findViewById(R.id.nav_bar);
		nav_left_btn = (ImageButton) nav_bar.findViewById(R.id.nav_left_btn);
		home_tag_title = (TextView) nav_bar.findViewById(R.id.home_tag_title);
		
		// Must run after nav_left_btn is looked up above, or setOnClickListener would hit a null
		// field.
		btnListener();
		home_tag_title.setText(getResources().getString(R.string.maiuser));
		
		mListView = (PullToRefreshListView) mLayout.findViewById(R.id.room_user_listview);
		
		doWithUserList();
		
		return mLayout;
	}
	
	private void btnListener() {
		nav_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_enter, R.anim.fragment_pop_keypad_out);
				// Hides, rather than removes, whichever fragment was added under tag "4", so it
				// keeps its state and can be shown again.
				fragmentTransaction.hide(fragmentManager.findFragmentByTag("4"));
				fragmentTransaction.commit();
			}
		});
	}
	
	private void doWithUserList() {
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page into the adapter, and the following notify redraws the list
				// with the new rows.
				mListViewAdapter.showNextPager();
				mListViewAdapter.notifyDataSetChanged();
				
				// The paging footer is hidden after the first page load, so the progress row no
				// longer shows.
				addPageLayout.setVisibility(View.GONE);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		mainListView = mListView.getRefreshableView();
		addPageLayout = Utility.addPageProgressBarLayout(getActivity());
		// The footer is added before setAdapter; older ListView versions reject addFooterView once
		// an adapter is set.
		mainListView.addFooterView(addPageLayout);
		
		mListViewAdapter = new RoomUserListAdapter(getActivity());
		mListViewAdapter.setRoomUserId(((RoomBaseActivity) getActivity()).get_room().getMngerid());
		mListViewAdapter.setRoomFlag(((RoomBaseActivity) getActivity()).get_room().getRoomflag());
		mListViewAdapter.refreshUserChangeList();
		// The guest count passed here comes from the activity, while refreshUserList later takes
		// it as an argument.
		mListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(), ((RoomBaseActivity) getActivity()).getYoukeCount());
		mainListView.setAdapter(mListViewAdapter);
		
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With a footer added, the list wraps the adapter in a HeaderViewListAdapter,
				// which reports id -1 for the footer row, so taps on the progress row are ignored.
				if (id != -1) {
					int showBarPos = (int) id;
					// Tapping a different row moves the open position to it and redraws every row.
					// Tapping the same row again clears the position to -1 and toggles only the
					// tapped view, so no full redraw happens.
					if(mListViewAdapter.getShowBarPos() != showBarPos){
						mListViewAdapter.setShowBarPostion(showBarPos);
						mListViewAdapter.notifyDataSetChanged();
					}else{
						mListViewAdapter.setShowBarPostion(-1);
						
						LinearLayout item = (LinearLayout)v;
						LinearLayout actionBar = (LinearLayout)item.findViewById(R.id.action_bar);
						ImageView arrowImg = (ImageView)item.findViewById(R.id.item_arrow);
						if(actionBar.getVisibility() == View.GONE){
							actionBar.setVisibility(View.VISIBLE);
							arrowImg.setImageResource(R.drawable.gg_arrow_up);
						}else{
							actionBar.setVisibility(View.GONE);
							arrowImg.setImageResource(R.drawable.gg_arrow_down1);
						}
						
					}
				}
			}
		});
	}
	
	/**
	 * Re-reads the manager id and room flag from the hosting activity's room rather than from the
	 * arguments.
	 */
	public void refreshUserIdFlag(final int mngerid, final int roomflag) {
		if (mListViewAdapter != null) {
			mListViewAdapter.setRoomUserId(((RoomBaseActivity) getActivity()).get_room().getMngerid());
			mListViewAdapter.setRoomFlag(((RoomBaseActivity) getActivity()).get_room().getRoomflag());
		}
	}
	
	/**
	 * Re-reads the user array from SocketsServer and redraws the list. It is a no-op before the
	 * view exists.
	 */
	public void refreshUserList(int youkeCount) {
		if (mListViewAdapter != null) {
			mListViewAdapter.refreshUserChangeList();
			mListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(), youkeCount);
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
}
