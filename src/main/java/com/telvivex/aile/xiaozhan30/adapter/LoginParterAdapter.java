/*
 * Grid adapter over a list of stations held by reference; each cell is a centred TextView showing
 * the station's platform name. The cell is built by the same helper as the other text grids.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The login screen's grid of partner stations; a cell shows the station's name.
 */
public class LoginParterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object the caller passed in; later changes to it show up in the next getCount
	 * and getView.
	 */
	private List<ContentModel> list;

	public LoginParterAdapter(Context context, List<ContentModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the list without notifying; the caller must call notifyDataSetChanged to redraw the
	 * grid.
	 */
	public void setList(List<ContentModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Shares its styling with GoodnumAdapter's cells: centred text with 8 and 24 pixel
		// padding.
		TextView cell = ContentAdapter.textCell(context, convertView, list.get(position).getPlatFormName());
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(8, 24, 8, 24);
		return cell;
	}
}
