/*
 * Grid adapter over a plain string array; each number is a centred text cell styled by
 * ContentAdapter.textCell.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The special numbers on sale, one cell each.
 */
public class GoodnumAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty array, so the grid shows no cells and getCount returns 0 before data is
	 * set.
	 */
	private String[] conStrings = new String[0];

	public GoodnumAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the array without notifying, so the caller must call notifyDataSetChanged for the
	 * grid to redraw.
	 */
	public void setConStrings(String[] conStrings) {
		this.conStrings = conStrings;
	}

	@Override
	public int getCount() {
		return conStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return conStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when it is a TextView, then centres the text and pads the cell more
		// vertically than horizontally.
		TextView cell = ContentAdapter.textCell(context, convertView, conStrings[position]);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(8, 24, 8, 24);
		return cell;
	}
}
