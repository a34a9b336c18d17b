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
	private int selectedPos = 0;

	public ContentAdapter(Context context, List<ContentModel> list) {
		this.context = context;
		this.list = list;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(24, 24, 24, 24);
		row.setTextColor(context.getResources().getColor(R.color.xz_text));
		row.setBackgroundResource(R.drawable.xz_btn);
		row.setText(list.get(position).getPlatFormName());
		row.setSelected(position == selectedPos);
		return row;
	}
}
