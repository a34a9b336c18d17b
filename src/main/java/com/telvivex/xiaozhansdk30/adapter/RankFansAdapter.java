/*
 * Shows a fan ranking of RoomRich entries, one row per entry. Each row is inflated fresh and
 * filled with the name, the 1-based place, a rich-level image, the ID, the consumption value and
 * the avatar. The list passed to the constructor or to setRankList is held by reference and read
 * directly by getCount and getView.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.RoomRich;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankFansAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, so that argument must not be null, because getCount
	 * calls size() on it.
	 */
	private List<RoomRich> rankList = new ArrayList<RoomRich>();

	private Activity instance;
	/**
	 * Holds only the most recently built row; each getView overwrites it.
	 */
	private RelativeLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public RankFansAdapter(Activity activity, List<RoomRich> trends) {
		instance = activity;
		this.rankList = trends;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.audience_male_default)
				.showImageForEmptyUri(R.drawable.audience_male_default)
				.showImageOnFail(R.drawable.audience_male_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return this.rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomRich roomRich = this.rankList.get(position);

		// Every call inflates a new row from gg_item_rank_fans; convertView is not used.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.gg_item_rank_fans, null);
		
		// 名称
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		// 名次
		TextView rankText = (TextView) mainLayout.findViewById(R.id.rank_idx);
		// Positions start at 0, so the first entry shows 1.
		rankText.setText(String.valueOf(position +1));
		
		// 花香值
		ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
		// Rich rank is capped at 26: a rank of 30 uses RICH_URLS[26], and 0 to 26 index directly.
		// A negative rank would be out of range.
		richImg.setImageResource(Constants.RICH_URLS[roomRich.getRichrank().intValue() > 26 ? 26 : roomRich.getRichrank().intValue()]);
		
		// ID
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + roomRich.getUserid());
		
		// 贡献值
		TextView consumption = (TextView) mainLayout.findViewById(R.id.consumption);
		consumption.setText(String.valueOf(roomRich.getConsumption()));
		
		// 头像
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		this.imageLoader.displayImage(roomRich.getAvarter(), avarter, this.options);
		
		return mainLayout;
	}

	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}

}
