package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.xiaozhansdk30.adapter.CarGridViewPagerAdapter;

/**
 * The shop's car page: the cars of Utility.allCarList in a grid, bought through the home screen.
 */
public class CarFragment extends Fragment {

	public static Fragment newInstance() {
		return new CarFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		// Three cars per row.
		grid.setNumColumns(3);
		// The grid keeps no state; it is rebuilt each time the view is created.
		grid.setAdapter(new CarGridViewPagerAdapter(getActivity()));
		return grid;
	}
}
