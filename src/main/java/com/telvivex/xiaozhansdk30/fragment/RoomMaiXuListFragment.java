/*
 * Shows the room's mike-order list and lets a tap switch which mike video is on. mikeList is kept
 * sorted by mike index. addMikeList and removeMikeList keep it current, and the adapter shows it.
 * A tap looks up the live MikeUserInfo for the row's user id, first in the SocketsServer public
 * array and then in its private map. Indices up to 2 go down the public path and higher ones down
 * the private path. Within each path, the info's video state picks between switching to that mike,
 * stopping it or restarting it. A "close_simai" broadcast, listened for only while the view
 * exists, resets the row states.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.RoomMikeListAdapter;
import com.telvivex.xiaozhansdk30.dal.ChangeableMikeInfo;
import com.telvivex.xiaozhansdk30.dal.MikeUser;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomMaiXuListFragment extends Fragment {
	private LinearLayout nav_bar;
	private ImageButton nav_left_btn;
	private TextView home_tag_title;
	private ListView mListView_mike;
	private RoomMikeListAdapter roomMikeListAdapter;
	/**
	 * Sorted ascending by mike index, with one entry per index after addMikeList runs. The adapter
	 * gets this same list reference, so edits made here show on the next notifyDataSetChanged.
	 */
	private  List<MikeUser> mikeList=new ArrayList<MikeUser>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered on each view creation and unregistered in onDestroyView, so the receiver's
		// lifetime matches the view's.
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_simai");
		getActivity().registerReceiver(receiver, filter);
		
		
		Log.e("RoomMaiXuListFragment", "onCreateView");
		View mLayout = inflater.inflate(R.layout.gg_frag_room_maixu, null);
		
		 nav_bar= (LinearLayout) mLayout.findViewById(R.id.nav_bar);
		 nav_left_btn = (ImageButton)nav_bar.findViewById(R.id.nav_left_btn);
		 home_tag_title = (TextView)nav_bar.findViewById(R.id.home_tag_title);
		 btnListener();
		 
		 home_tag_title.setText(getResources().getString(R.string.maixu));
		 mListView_mike = (ListView) mLayout.findViewById(R.id.room_mike_listview);
		 doWithMikeList();
		return mLayout;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
	private void btnListener() {
		nav_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_enter,
						R.anim.fragment_pop_keypad_out);
				// The fragment is hidden rather than removed, so its view and list survive and
				// reappear on the next show.
				fragmentTransaction.hide(fragmentManager
						.findFragmentByTag("3"));
				fragmentTransaction.commit();
			
			}
		});
	}
	private void doWithMikeList() {// 上麦列表
		// Built from the current mikeList, so entries added through addMikeList before the view
		// existed appear at once.
		roomMikeListAdapter = new RoomMikeListAdapter(getActivity());
		roomMikeListAdapter.setMikeList(mikeList);
		mListView_mike.setAdapter(roomMikeListAdapter);
		mListView_mike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// The row is read from the adapter's list, which is mikeList itself, so position
				// lines up with the sorted order.
				MikeUser mikeUser=roomMikeListAdapter.getMikeList().get(position);
				MikeUserInfo mikeUserInfo = null;
				if(mikeUser!=null){
					// The public array is searched first, and the private map only when that finds
					// nothing. A user in both is always treated through the public entry.
					if(SocketsServer.getInstance().m_arrMikeUserInfo!=null){
						for(MikeUserInfo userInfo: SocketsServer.getInstance().m_arrMikeUserInfo) {
							if(mikeUser.getUserId()==userInfo.getM_nUserId()){
								mikeUserInfo=userInfo;
								break;
							}
						}
					}
					if(mikeUserInfo==null&&SocketsServer.getInstance().m_arrMikeUserInfo_private!=null)
					{
						Iterator<Map.Entry<Integer, MikeUserInfo>> iter = SocketsServer.getInstance().m_arrMikeUserInfo_private.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Integer, MikeUserInfo> entry = iter.next();
							MikeUserInfo userInfo = entry.getValue();
							Log.i("====", "mikeUserInfo--->"+userInfo.getM_nRoomId());
							if(mikeUser.getUserId()==userInfo.getM_nUserId()){
								mikeUserInfo=userInfo;
								break;
							}
						}
					}
				}
				if(mikeUserInfo!=null){
					// The branch tests the video state on the looked-up MikeUserInfo but writes
					// the new state to the tapped row's MikeUser. The UI flag and the live info
					// are therefore held separately.
					if(mikeUserInfo.getM_nMikeIndex()<=2){//公麦
						RoomBaseActivity roomBaseActivity = (RoomBaseActivity) getActivity(); 
						if(mikeUserInfo.getVideoState()==0){
							 // State 0 switches the room back to public video. The row of whoever
							 // ChangeableMikeInfo holds drops to 0, all three public rows become
							 // 1, and the private AV module is closed before this mike's output is
							 // inserted.
							 MikeUser roomMiKUser=roomMikeListAdapter.getMikeUser(roomBaseActivity.getChangeableMikeInfo().getMikeUserInfo());
							 roomMiKUser.setVideoState(0);
							 roomBaseActivity.closeSimai();
							 setGongMaiVideoState(1);
							 roomMikeListAdapter.notifyDataSetChanged();
							 roomBaseActivity.CloseChangeableMaiAvModule();//关闭私麦视频
							 roomBaseActivity.InSertSinglePublicMaiOutput(mikeUserInfo, true);
							
						} else if(mikeUserInfo.getVideoState()==1){
							 mikeUser.setVideoState(2);
							 roomMikeListAdapter.notifyDataSetChanged();
							 roomBaseActivity.StopPublicSingleVideo(mikeUserInfo);
						} else if(mikeUserInfo.getVideoState()==2){
							mikeUser.setVideoState(1);
							roomMikeListAdapter.notifyDataSetChanged();
							roomBaseActivity.StartPublicSingleVideo(mikeUserInfo);
						}
						roomBaseActivity.hideFragment();
						
					}else if(mikeUserInfo.getM_nMikeIndex()>2){//私麦
						RoomBaseActivity roomBaseActivity = (RoomBaseActivity) getActivity(); 
						// State 0 on a private mike turns every public row off and marks only this
						// row on. The previous private module is closed before ChangeableMikeInfo
						// is pointed at the new user, so the close acts on the old one.
						if(mikeUserInfo.getVideoState()==0){
							roomMikeListAdapter.getMikeUser(roomBaseActivity.getChangeableMikeInfo().getMikeUserInfo()).setVideoState(0);
							setGongMaiVideoState(0);//同时关闭所以公麦
							mikeUser.setVideoState(1);
							roomMikeListAdapter.notifyDataSetChanged();
							roomBaseActivity.CloseChangeableMaiAvModule();
							ChangeableMikeInfo changeableMikeInfo = roomBaseActivity.getChangeableMikeInfo();
							changeableMikeInfo.setMikeUserInfo(mikeUserInfo);
							roomBaseActivity.showPrivateMikeVedio(mikeUserInfo);
							
						} else if(mikeUserInfo.getVideoState()==1){
							 mikeUser.setVideoState(2);
							 roomMikeListAdapter.notifyDataSetChanged();
							 roomBaseActivity.StopPrivateSingleVideo(mikeUserInfo);
						} else if(mikeUserInfo.getVideoState()==2){
							mikeUser.setVideoState(1);
							roomMikeListAdapter.notifyDataSetChanged();
							roomBaseActivity.StartPrivateSingleVideo(mikeUserInfo);
						}
						roomBaseActivity.hideFragment();
					}
				}
				
			}
		});
	}
	// 视频打开是指1，关闭是0
	public void setGongMaiVideoState(int state){
		// Reads entries 0, 1 and 2 of the public array, which are the indices the tap handler
		// treats as public. The array must hold at least three entries.
		MikeUserInfo mikeUserInfo0=SocketsServer.getInstance().m_arrMikeUserInfo.get(0);
		MikeUserInfo mikeUserInfo1=SocketsServer.getInstance().m_arrMikeUserInfo.get(1);
		MikeUserInfo mikeUserInfo2=SocketsServer.getInstance().m_arrMikeUserInfo.get(2);
		MikeUser mikeUser0 = roomMikeListAdapter.getMikeUser(mikeUserInfo0);
		MikeUser mikeUser1=roomMikeListAdapter.getMikeUser(mikeUserInfo1);
		MikeUser mikeUser2=roomMikeListAdapter.getMikeUser(mikeUserInfo2);
		mikeUser0.setVideoState(state);
		mikeUser1.setVideoState(state);
		mikeUser2.setVideoState(state);
	}
	/**
	 * Kept in a field so the same instance is passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	private BroadcastReceiver receiver = new BroadcartReceiverImplement();
	private class BroadcartReceiverImplement extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Resets the row flags the same way a public state-0 tap does, but it only repaints
			// the list. It stops and starts no video module.
			if ("close_simai".equals(action)) {
				RoomBaseActivity roomBaseActivity = (RoomBaseActivity) getActivity(); 
				 MikeUser roomMiKUser=roomMikeListAdapter.getMikeUser(roomBaseActivity.getChangeableMikeInfo().getMikeUserInfo());
				 roomMiKUser.setVideoState(0);
				 setGongMaiVideoState(1);//同时打开所以公麦
				 roomMikeListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Replaces any entry with the same mike index, then re-sorts. For example, with indices [0,3],
	 * adding a user at 3 swaps that entry and leaves [0,3], while adding 1 gives [0,3,1], sorted
	 * to [0,1,3]. Before onCreateView the adapter is null and only the list changes.
	 */
	public void addMikeList(MikeUser mikeUser){
		for (MikeUser mikelistuser:mikeList) {
			if(mikelistuser.getMikeIndex()==mikeUser.getMikeIndex()){
				mikeList.remove(mikelistuser);
				break;
			} 
		}
		mikeList.add(mikeUser);
		Collections.sort(mikeList,new comparator());
		Log.e("RoomMaiXuListFragment", "addMikeList");
		if(roomMikeListAdapter!=null){
			roomMikeListAdapter.setMikeList(mikeList);
			roomMikeListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Matches on mike index, not user id, and removes at most one entry. No match leaves the list
	 * unchanged.
	 */
	public void removeMikeList(MikeUser mikeUser){
		Log.e("RoomMaiXuListFragment", "removeMikeList");
		for (MikeUser mikelistuser:mikeList) {
			if(mikelistuser.getMikeIndex()==mikeUser.getMikeIndex()){
				mikeList.remove(mikelistuser);
				break;
			} 
		}
		Collections.sort(mikeList,new comparator());
		if(roomMikeListAdapter!=null){
			roomMikeListAdapter.setMikeList(mikeList);
			roomMikeListAdapter.notifyDataSetChanged();
		}
		
	}
	/*
	 * 按麦序升序排列的比较器。
	 */  
	class comparator implements Comparator<MikeUser> {  
	  
	    /**
	     * A negative difference puts lhs first, so lower indices come first. For example, 1
	     * against 3 gives -2, putting 1 ahead of 3.
	     */
	    public int compare(MikeUser lhs, MikeUser rhs) {  
	        return lhs.getMikeIndex()-rhs.getMikeIndex();  
	    }  
	  
	} 
	
}
