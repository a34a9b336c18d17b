/*
 * Shows one ranking list whose kind comes from category: 3 means a gift ranking requested by
 * timespan alone, and any other value means a ranking requested by category and timespan.
 * onCreateView attaches one of two adapters by category and starts a fetch, so setCategory has to
 * be called before the view is created. The task's result replaces rankList, which item clicks
 * also use to find the user id for the hosting activity.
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
import com.telvivex.xiaozhansdk30.RankBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.RankGiftAdapter;
import com.telvivex.xiaozhansdk30.adapter.RankRichAdapter;
import com.telvivex.xiaozhansdk30.dal.RoomRich;
import com.telvivex.xiaozhansdk30.data.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends Fragment {

	
	private RelativeLayout mainLayout;
	private ListView rankListView;
	private RankRichAdapter adapter;
	private RankGiftAdapter adapterGift;	
	private LinearLayout loadingView;
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	/**
	 * Defaults to 1, so without setCategory the rich adapter and a category-1 request are used.
	 */
	private int category = 1;
	private int timespan = 1;
	private int timespan_gift = 1;
	
	public RankFragment() {
	}

	public static RankFragment newInstance(int index) {
		RankFragment newFragment = new RankFragment();
		newFragment.timespan = index + 1;
		// Both timespans get the same one-based value: page index 1 sends timespan 2 to either
		// request.
		newFragment.timespan_gift = index + 1;
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.gg_frag_rank_fans, null);
		
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		rankListView = (ListView) mainLayout.findViewById(R.id.rankList);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				RankBaseActivity activity = (RankBaseActivity) getActivity();
				activity.goUserDetailAction(rankList.get(position).getUserid());
			}
		});
		
		adapterGift = new RankGiftAdapter(getActivity(), new ArrayList<RoomRich>());
		adapter = new RankRichAdapter(getActivity(), new ArrayList<RoomRich>());
		// The adapter is chosen once here; a later setCategory does not swap it in this view.
		if(category == 3){
			rankListView.setAdapter(adapterGift);
		}else{
			rankListView.setAdapter(adapter);
		}
		
		new GetDataTask().execute();
		return mainLayout;
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// The category when the task starts: the kind menu may change the fragment's own while
		// the request runs.
		private final int kind = category;
		@Override
		protected String[] doInBackground(Void... param) {
			
			if(kind == 3){
				Map<String, String> params = new HashMap<String, String>();
				params.put("timespan", String.valueOf(timespan_gift));
				// The gift request carries no category parameter.
				rankList = ApiClient.getInstance().getGiftRankList(getActivity(), params);
				
			}else{
				Map<String, String> params = new HashMap<String, String>();
				params.put("category", String.valueOf(kind));
				params.put("timespan", String.valueOf(timespan));
				rankList = ApiClient.getInstance().getRankList(
						getActivity(), params);
			}
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			
			// Rows go to the adapter of the kind they were asked for; a list since switched to the
			// other kind has a new task of its own.
			if(kind == 3){
				adapterGift.setRankList(rankList);
				adapterGift.notifyDataSetChanged();
			}else{
				// The rich adapter is told which category its rows came from, since one adapter
				// serves every non-gift category.
				adapter.setKind(kind);
				adapter.setRankList(rankList);
				adapter.notifyDataSetChanged();
			}
			
			
			loadingView.setVisibility(View.GONE);
		}
		
	}


	
	/**
	 * Only stores the value; it takes effect at the next view creation and the next task.
	 */
	public void setCategory(int category) {
		this.category = category;
	}
}
