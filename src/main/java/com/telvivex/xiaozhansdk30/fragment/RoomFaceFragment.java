/*
 * Shows a paged face picker: a ViewPager whose FaceFragmentAdapter is built with childpid. The
 * fragment also keeps childpid in its arguments, so a re-created instance reads it back in
 * onCreateView. A transparent button in the layout has a click listener attached.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.FaceFragmentAdapter;

public class RoomFaceFragment extends Fragment {
	
	private FaceFragmentAdapter mAdapter;
	private ViewPager mPager;
	private RelativeLayout mLayout;
	private Button spaceBtn;
	private int childpid;
	
	public RoomFaceFragment(int childpid){
		this.childpid = childpid;
		Bundle args = new Bundle();
		args.putInt("childpid", childpid);
		setArguments(args);
	}

	/** For the system to re-create the fragment; onCreateView takes childpid back from the arguments. */
	public RoomFaceFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null)
			childpid = getArguments().getInt("childpid");
		// Inflated with a null root, so the layout's root parameters are not resolved against a
		// container.
		mLayout = (RelativeLayout)inflater.inflate(R.layout.gg_frag_room_face,null);
		// The adapter manages its pages with the activity's support fragment manager, not this
		// fragment's child manager.
		mAdapter = new FaceFragmentAdapter(getActivity().getSupportFragmentManager(), getActivity(),childpid);
		mPager = (ViewPager)mLayout.findViewById(R.id.room_face_pager);
		mPager.setAdapter(mAdapter);
		spaceBtn = (Button)mLayout.findViewById(R.id.space_touming_btn);
		spaceBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
	    	public void onClick(View v) {
	    		RoomBaseActivity activity = (RoomBaseActivity) getActivity();
	    	}
		});
		return mLayout;
	}
	
	@Override  
    public void onDetach() {  
        super.onDetach();   
    }
}
