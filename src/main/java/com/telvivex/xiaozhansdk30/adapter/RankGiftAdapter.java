/*
 * Shows a gift ranking of RoomRich entries, one freshly inflated row per entry. Each row carries
 * the name, a star-level image, the gift name, the gift count with its unit, and the gift picture.
 * The star image comes from the host rank clamped into STAR_URLS_COLOR. The unit comes from the
 * shared Utility.giftMap, with a fixed unit as fallback.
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
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankGiftAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, which must be non-null for getCount.
	 */
	private List<RoomRich> rankList = new ArrayList<RoomRich>();

	private Activity instance;
	private RelativeLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public RankGiftAdapter(Activity activity, List<RoomRich> trends) {
		instance = activity;
		this.rankList = trends;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_default)
				.showImageForEmptyUri(R.drawable.user_default)
				.showImageOnFail(R.drawable.user_default)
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
				R.layout.gg_item_rank_gift, null);
		
		// 名称
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		// 等级
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		// Ranks of 1 or less map to index 0. Higher ranks map to rank - 1, capped at the last
		// index. If STAR_URLS_COLOR had 10 entries, rank 5 would give index 4 and rank 40 would
		// give index 9.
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
		
		// 礼物名称
		TextView giftName = (TextView) mainLayout.findViewById(R.id.gift_name);
		giftName.setText(roomRich.getStagename());

		// 礼物量
		TextView giftNumText = (TextView) mainLayout.findViewById(R.id.gift_num_text);
		// Looks up the unit in Utility.giftMap by stage id. If the map or the entry is missing,
		// the fallback unit is used, so a count of 12 shows as "12个".
		if(Utility.giftMap == null || Utility.giftMap.get(roomRich.getStageid().intValue()) == null){
			giftNumText.setText(String.valueOf(roomRich.getStagenum()) + "个");
		} else {
			giftNumText.setText(String.valueOf(roomRich.getStagenum()) + Utility.giftMap.get(roomRich.getStageid().intValue()).getUnit());
		}
		
		// 礼物图片
		ImageView giftImg = (ImageView) mainLayout.findViewById(R.id.gift_img);
		// The gift picture loads through the shared loader; a missing or failed URL shows
		// user_default.
		imageLoader.displayImage(roomRich.getGiftpath(), giftImg, options);
		
		
		return mainLayout;
	}

	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}

}
