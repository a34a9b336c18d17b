/*
 * Shows a room's fans ranking: newInstance sets the room id and a timespan from the page index,
 * and onCreateView attaches an empty adapter and starts a background fetch. The task's result
 * fills the adapter and hides the loading view. The fetched list is also kept in roomRichList,
 * which item clicks use to find the user id passed to the hosting activity.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RankFansPagerBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.RankFansAdapter;
import com.telvivex.xiaozhansdk30.dal.RoomRich;
import com.telvivex.xiaozhansdk30.data.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFansFragment extends Fragment {

	
	private RelativeLayout mainLayout;
	private ListView rankListView;
	private RankFansAdapter adapter;
	private LinearLayout loadingView;
	private List<RoomRich> roomRichList = new ArrayList<RoomRich>();
	private int roomId = 0;
	private int timespan = 1;
	
	public RankFansFragment() {
	}

	public static RankFansFragment newInstance(int index,int room_id) {
		RankFansFragment newFragment = new RankFansFragment();
		// Page indexes are zero-based and timespan one-based: index 0 sends timespan 1, index 2
		// sends 3.
		newFragment.timespan = index + 1;
		newFragment.roomId = room_id;
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.gg_frag_rank_fans, null);
		
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		rankListView = (ListView) mainLayout.findViewById(R.id.rankList);
		adapter = new RankFansAdapter(getActivity(), new ArrayList<RoomRich>());
		rankListView.setAdapter(adapter);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				RankFansPagerBaseActivity baseActivity = (RankFansPagerBaseActivity) getActivity();
				// The host must be a RankFansPagerBaseActivity; positions line up with
				// roomRichList because the adapter gets that same list in onPostExecute.
				baseActivity.goUserDetailAction(roomRichList.get(position).getUserid());
			}
		});
		
		new GetDataTask().execute();
		return mainLayout;
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... param) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("roomId", String.valueOf(roomId));
			params.put("timespan", String.valueOf(timespan));
			// Runs off the main thread and replaces the field directly; the null return is
			// ignored, and onPostExecute reads the field on the main thread.
			roomRichList = ApiClient.getInstance().getFansRankList(
					getActivity(), params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			adapter.setRankList(roomRichList);
			adapter.notifyDataSetChanged();
			
			loadingView.setVisibility(View.GONE);
		}
		
	}
}
