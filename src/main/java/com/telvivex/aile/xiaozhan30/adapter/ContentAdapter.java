package com.telvivex.aile.xiaozhan30.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.R;

/**
 * The drawer's station list. The selected position is the station whose rooms the lists show; its
 * row is drawn selected.
 */
public class ContentAdapter extends BaseAdapter {
	private Context context;
	private List<ContentModel> list;
	/**
	 * Starts at the first station. It is not checked against the list size, and setList does not
	 * reset it.
	 */
	private int selectedPos = 0;

	public ContentAdapter(Context context, List<ContentModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * This does not refresh the list; callers must call notifyDataSetChanged.
	 */
	public void setList(List<ContentModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContentModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

	/** A text row or grid cell of the app's lists, reusing convertView when it is one. */
	static TextView textCell(Context context, View convertView, CharSequence text) {
		// A recycled cell gets its colour, background and text set again. Callers set padding and
		// gravity themselves.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setTextColor(context.getResources().getColor(R.color.xz_text));
		cell.setBackgroundResource(R.drawable.xz_btn);
		cell.setText(text);
		return cell;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = textCell(context, convertView, list.get(position).getPlatFormName());
		// Padding is in pixels, not dp.
		row.setPadding(24, 24, 24, 24);
		// Set on every call so a recycled row drops the old selection.
		row.setSelected(position == selectedPos);
		return row;
	}
}
