/*
 * Shows stage gifts in a grid. Tapping a cell makes its stage current on the RoomBaseActivity and
 * moves the selected state from the host's stored grid view to the tapped one. Tapping the cell
 * whose stage is already current opens a dialog for a custom cheque amount. That amount is kept in
 * Utility.stagePrice and shown as that cell's price. The state is shared through
 * Constants.getStageId, Utility.stagePrice and the host's selected item view, so other grids and
 * later binds see it.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.EditAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {

	protected static final String TAG = "GiftGridViewAdapter";
	private RoomBaseActivity instance;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private List<Gift> giftList = new ArrayList<Gift>();
	/**
	 * These hold views from the cell bound most recently; the price dialog writes to the tapped
	 * cell's own views.
	 */
	private TextView priceTextView;
	private TextView nameTextView;
	private ImageView imageSel;
	private RelativeLayout mRelativeLayout;

	public GiftGridViewAdapter(Activity instance) {
		this.instance = (RoomBaseActivity) instance;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gg_room_default_bg).showImageForEmptyUri(R.drawable.gg_room_default_bg)
				.showImageOnFail(R.drawable.gg_room_default_bg).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return giftList.size();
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

		// There is no holder, so a recycled cell is reused as is and its child views are looked up
		// again on every bind.
		if (convertView == null) {
			mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.gg_item_room_gift, null);
		} else {
			mRelativeLayout = (RelativeLayout) convertView;
		}

		final Gift gift = giftList.get(position);

		imageSel = (ImageView) mRelativeLayout.findViewById(R.id.gift_selected);
		// The selection mark is hidden on each bind; only an accepted custom price shows it.
		imageSel.setVisibility(View.GONE);

		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// clicking the already selected stage asks for a custom price
				if (Constants.getStageId(instance) == gift.getStageid()) {
					getStagePrice(gift, v);
				} else {
					// A different stage becomes current with its type. The old cell is deselected
					// and the tapped one selected, and the host remembers it for the next tap. Any
					// exception here is swallowed.
					instance.setStageId(gift.getStageid(), gift.getStagetype());
					try {
						View selViewold = instance.getSelectedGridItemView();
						if (selViewold != null) {
							selViewold.setSelected(false);
						}
						v.setSelected(true);
						instance.setSelectedGridItemView(v);
					} catch (Exception e) {
					}

				}
			}
		});

		ImageView imageView = (ImageView) mRelativeLayout.findViewById(R.id.gift_view);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(gift.getImageurl(), imageView, options);
		priceTextView = (TextView) mRelativeLayout.findViewById(R.id.price_view);
		nameTextView = (TextView) mRelativeLayout.findViewById(R.id.gift_name);

		priceTextView.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.VISIBLE);

		final long priceString;
		// The custom price shows only on the current stage's cell, and only once one has been
		// entered. For example, an input of 60 stores 600000, which displays as 600000点券.
		if (Utility.stagePrice > 0 && Constants.getStageId(instance) == gift.getStageid()) {
			priceString = Utility.stagePrice;
		} else {
			priceString = gift.getPrice();
		}
		priceTextView.setText(priceString + "点券");
		nameTextView.setText(gift.getStagename());
		return mRelativeLayout;
	}

	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Looks up the price and selection views inside the tapped cell, not the adapter's fields, so
	 * the result lands on the cell that was tapped.
	 */
	private void getStagePrice(final Gift gift, final View cell) {
		final TextView priceTextView = (TextView) cell.findViewById(R.id.price_view);
		final ImageView imageSel = (ImageView) cell.findViewById(R.id.gift_selected);

		final EditAlertDialog.Builder builder = new EditAlertDialog.Builder(instance);

		// The hint states the minimum of 50, and input is limited to digits, in units of 万.
		builder.setEditContent("最少金额50万", true);
		builder.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setTitle("请输入支票金额(单位：万)");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String checkValue = builder.getEditContent().trim();
				// Input that is empty after trimming does nothing; only a successful entry
				// dismisses the dialog explicitly.
				if (checkValue != null && !"".equals(checkValue)) {
					try {
						// Values under 50 are rejected with a toast. An accepted value is scaled
						// by 10000, so 50 becomes 500000. Text Long cannot parse, such as one
						// beyond its range, shows the number error toast.
						long stagePrice = Long.parseLong(checkValue);
						if (stagePrice < 50) {
							Utility.showToast(instance, "支票金额不能低于50万！");
						} else {
							Utility.stagePrice = stagePrice * 10000;
							instance.setStageId(gift.getStageid(), gift.getStagetype());
							priceTextView.setVisibility(View.VISIBLE);
							// Written without the 点券 suffix. The next bind of this cell reformats
							// it with the suffix through the stagePrice branch.
							priceTextView.setText(Utility.stagePrice + "");
							imageSel.setVisibility(View.VISIBLE);
							dialog.dismiss();
						}
					} catch (NumberFormatException e) {
						Utility.showToast(instance, "请输入正确的数字！");
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog, so the stage and stagePrice keep their previous
				// values.
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
