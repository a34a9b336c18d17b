/*
 * Shows one page of a paged intro sequence. The page index is set in newInstance, restored from
 * the arguments in onCreate, and picks one of four backgrounds in onCreateView. Only page 3
 * reveals a button that opens HomeActivity and finishes the hosting activity. Indexes outside 0 to
 * 3 keep the layout's own background and leave the button as the layout defines it.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;

public final class FirstTimeFragment extends Fragment {

	/**
	 * Zero-based page index; it stays 1 when neither newInstance nor the arguments set it.
	 */
	private int mPager = 1;//页数  
	 /**
	  * Activity that the last page's button starts HomeActivity from and then finishes.
	  */
	 private Activity instance;
	/**
	 * mPager is also kept in the arguments, so a fragment recreated by the system keeps its page;
	 * instance then falls back to the hosting activity.
	 */
	public static FirstTimeFragment newInstance(int pager,Activity act) {
		FirstTimeFragment fragment = new FirstTimeFragment();
		fragment.mPager = pager;  
		 fragment.instance=act;
		Bundle args = new Bundle();
		args.putInt("pager", pager);
		fragment.setArguments(args);
	    return fragment;
	}

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps whatever newInstance
            // set.
            mPager = getArguments().getInt("pager", mPager);
        }
        if (instance == null) {
            instance = getActivity();
        }
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater,  
        ViewGroup container, Bundle savedInstanceState) {  
    	FrameLayout mLayout =(FrameLayout)inflater.inflate(R.layout.item_first_time, container, false); 
    	RelativeLayout rela=(RelativeLayout) mLayout.findViewById(R.id.info_id);
    	 // Each index from 0 to 3 maps to one background; for example page 2 gets info3.
    	 if(mPager==0){
    		 rela.setBackgroundResource(R.drawable.info1);
    	 }else if(mPager==1){
    		 rela.setBackgroundResource(R.drawable.info2); 
    	 }else if(mPager==2){
    		 rela.setBackgroundResource(R.drawable.info3); 
    	 }else if(mPager==3){
    		 rela.setBackgroundResource(R.drawable.info4);
    		 //show the 'go in app button'
    		 ImageButton goApp=(ImageButton) mLayout.findViewById(R.id.go_in_app);
    		 goApp.setVisibility(View.VISIBLE);
    		 goApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the stored activity after starting HomeActivity takes the intro
					// off the back stack, so Back from HomeActivity does not return here.
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent=new Intent();
							intent.setClass(instance, HomeActivity.class);
							instance.startActivity(intent);
							instance.finish();
							
						}
					});
				}
			});
    	 }
       return mLayout;  
    }  
  
      
    @Override  
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
    }  

}
