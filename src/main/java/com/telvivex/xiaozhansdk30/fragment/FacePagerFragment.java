/*
 * Builds one face-picker page as a seven-column GridView whose adapter gets the host activity, the
 * page number and childpid. newInstance stores both values in fields and in the argument Bundle.
 * onCreateView reads them back from the arguments, so they survive when the framework recreates
 * the fragment through the empty constructor.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.FaceImgViewAdapter;

/**
 * One page of the face picker: a grid of the 28 faces of that page.
 */
public class FacePagerFragment extends Fragment {

	private int page;
	private int childpid;

	public FacePagerFragment() {
	}

	public static Fragment newInstance(int page, RoomBaseActivity activity, int childpid) {
		FacePagerFragment fragment = new FacePagerFragment();
		fragment.page = page;
		fragment.childpid = childpid;
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putInt("childpid", childpid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			page = args.getInt("page");
			childpid = args.getInt("childpid");
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		// The host is cast to RoomBaseActivity, so any other kind of host activity makes this line
		// throw ClassCastException.
		grid.setAdapter(new FaceImgViewAdapter((RoomBaseActivity) getActivity(), page, childpid));
		return grid;
	}
}
