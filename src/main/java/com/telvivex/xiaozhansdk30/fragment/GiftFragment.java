/*
 * Shows a list of gifts in a grid: newInstance stores the list on a new fragment, and onCreateView
 * inflates the grid layout and binds that list to a new adapter each time the view is created.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.GiftGridViewAdapter;
import com.telvivex.xiaozhansdk30.dal.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends Fragment{
	
	private GridView mGridView;
	/**
	 * Empty by default, so a fragment built with the no-arg constructor shows an empty grid.
	 */
	private List<Gift> giftList = new ArrayList<Gift>();
	
	public GiftFragment(){
		
	}
	
	public static GiftFragment newInstance(List<Gift> glist,RoomBaseActivity act) {
		GiftFragment newFragment = new GiftFragment();
		// The list is stored as given and must be set before onCreateView, which is where the
		// adapter reads it.
		newFragment.setGiftList(glist);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 System.out.println("GiftFragment == onCreateView,giftList.size=="+giftList.size());
		// Inflate the layout for this fragment
		View v = inflater.inflate(
				R.layout.gg_frag_room_gift_grid_sdk, null);
		
		mGridView = (GridView)v.findViewById(R.id.gg_frag_room_gridview);
		
		GiftGridViewAdapter mAdapter = new GiftGridViewAdapter(getActivity());
		mAdapter.setGiftList(giftList);
		mGridView.setAdapter(mAdapter);
		
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	
	
}
