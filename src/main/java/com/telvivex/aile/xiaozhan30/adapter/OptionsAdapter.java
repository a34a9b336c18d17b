/*
 * Lists remembered user ids, one row each, with a name and a delete button. Taps are turned into
 * Messages with what=1 or what=2 and the row's position, and posted to the handler given to the
 * constructor. This adapter never changes the list itself. Selecting and deleting an account, and
 * refreshing the list, are left to that handler.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.R;

/**
 * The remembered accounts under the login field. Tapping a row sends what=1 with "selectIndex";
 * its delete button sends what=2 with "delIndex", both to the login screen's handler.
 */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Each row shows its id as text; the positions sent to the handler are indexes into this list.
	 */
	private ArrayList<Integer> userIds;

	public OptionsAdapter(Context context, Handler handler, ArrayList<Integer> userIds) {
		this.context = context;
		this.handler = handler;
		this.userIds = userIds;
	}

	@Override
	public int getCount() {
		return userIds.size();
	}

	@Override
	public Object getItem(int position) {
		return userIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Packs one int under the given key into a new Message. sendMessage queues it on the handler's
	 * own looper, so the work runs on that handler's thread, not inside the click.
	 */
	private void send(int what, String key, int position) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is ignored, so each row's listeners
		// always capture the position it was drawn for.
		LinearLayout row = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setText(String.valueOf(userIds.get(position)));
		name.setTextColor(context.getResources().getColor(R.color.xz_text));
		name.setPadding(24, 24, 24, 24);
		// Width 0 with weight 1 lets the name fill the space the delete button leaves over.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button delete = new Button(context);
		delete.setText("删除");
		row.addView(delete);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selectIndex", position);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reports the index; removing the entry and refreshing the list are the
				// handler's job.
				send(2, "delIndex", position);
			}
		});
		return row;
	}
}
