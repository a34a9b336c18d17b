/*
 * Shows a rich ranking of RoomRich entries, one freshly inflated row per entry. Each row carries
 * the name, a place image for the top ten, the ID and the avatar. kind decides which extra badge
 * appears. Kind 1 adds a star image clamped into STAR_URLS_COLOR. Kind 2 adds a VIP sign and a
 * rich-level image.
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

public class RankRichAdapter extends BaseAdapter {

	private List<RoomRich> rankList = new ArrayList<RoomRich>();

	private Activity instance;
	private RelativeLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * 1 shows the star level and 2 shows the VIP and rich badges; any other value shows neither.
	 */
	private int kind = 1;

	public RankRichAdapter(Activity activity, List<RoomRich> trends) {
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

		// A new row is inflated on each call; convertView is not used.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.gg_item_rank_rich, null);
		
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		// 名次
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Only positions 0 to 9 set an image from VIP_NOS. From 10 on, the layout's own content
		// stays.
		if(position < 10){
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		
		// ID
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + roomRich.getUserid());
		
		if(kind == 1){
			// 等级
			ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
			// Same clamp as the gift list: ranks of 1 or less use index 0, and larger ranks use
			// rank - 1, capped at the last entry.
			int starLevel = roomRich.getCompererank();
			if (starLevel <= 1) {
				starLevel = 1;
			}
			
			int index = starLevel - 1;
			if(index > Constants.STAR_URLS_COLOR.length - 1){
				index = Constants.STAR_URLS_COLOR.length -1;
			}
			
			starImg.setImageResource(Constants.STAR_URLS_COLOR[index]);
			starImg.setVisibility(View.VISIBLE);
		} else if(kind == 2){
			// VIP标识
			ImageView vipSign = (ImageView) mainLayout.findViewById(R.id.vip_pic);
			// A VIP rank v > 0 uses VIP_URLS[min(v - 1, 8)], so v = 3 gives index 2 and v = 12
			// gives index 8. A rank of 0 or less leaves the sign as the layout has it.
			if(roomRich.getViprank().intValue() > 0){
				vipSign.setImageResource(Constants.VIP_URLS[roomRich.getViprank().intValue()-1 > 8 ? 8 : roomRich.getViprank().intValue()-1]);
				vipSign.setVisibility(View.VISIBLE);
			}
			
			// 花香值排名
			ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
			// Rich rank is capped at 26 and must not be negative.
			richImg.setImageResource(Constants.RICH_URLS[roomRich.getRichrank().intValue() > 26 ? 26 : roomRich.getRichrank().intValue()]);
			
		}
		
		// 头像
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(roomRich.getAvarter(), avarter, options);
		
		return mainLayout;
	}

	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}

	/**
	 * Affects only rows built after the call; the list must be refreshed to see it.
	 */
	public void setKind(int kind){
		this.kind = kind;
	}
}
