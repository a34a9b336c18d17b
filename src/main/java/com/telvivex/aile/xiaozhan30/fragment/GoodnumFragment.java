/*
 * Shows a grid of number strings from Constants.GOODNUMS and records which cell was tapped last;
 * the buy button shows a toast.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.GoodnumAdapter;
import com.telvivex.xiaozhansdk30.util.Constants;

public class GoodnumFragment extends Fragment{

	private GridView gv_goodnum;
	private TextView tv_goodnum_buy;
	private GoodnumAdapter goodnumAdapter;
	/**
	 * Index of the last tapped grid cell; it is 0 until the first tap.
	 */
	private int posi;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.xz_fragment_goodnum, container,false);
		gv_goodnum=(GridView) view.findViewById(R.id.gv_goodnum);
		tv_goodnum_buy=(TextView) view.findViewById(R.id.tv_goodnum_buy);
		
		// The adapter outlives the view while the fragment instance lives, so a rebuilt view
		// reuses it. Its strings are set again on every call.
		if(goodnumAdapter==null){
			goodnumAdapter=new GoodnumAdapter(getActivity());
		}
		goodnumAdapter.setConStrings(Constants.GOODNUMS);
		gv_goodnum.setAdapter(goodnumAdapter);
		
		gv_goodnum.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			// A tap marks the cell's view as selected and overwrites posi with its position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//设置选中的存为点中的position
				view.setSelected(true);
				//posi是定义得到点击时的position
				posi=position;
			}
			
		});
		
		//开始购买靓号
		tv_goodnum_buy.setOnClickListener(new View.OnClickListener(){

			// Shows a long toast on every tap, whatever posi holds.
			@Override
			public void onClick(View v) {
				
					Toast.makeText(getActivity(), "敬请期待~~~", Toast.LENGTH_LONG).show();
				
				
			}
		});
		
		return view;
	}
}
