/*
 * Plays gift animations with gift images looked up by stage id in Utility.giftMap and loaded
 * through the shared ImageLoader. add ignores counts below 50 and loads the bitmap asynchronously.
 * Once the bitmap arrives, showAnimWithBitmap picks a Pos layout by comparing the count with
 * Constants.GIFT_NUMS and flies one small copy of the bitmap into each layout point. These copies
 * sit inside an overlay added to the given layout. showGiftAni shows a single image and starts a
 * caller-supplied animation, such as one from getAnimationFromXml, once the image has loaded.
 */
package com.telvivex.xiaozhansdk30.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void add(final Context context,
			final RelativeLayout relativeLayout, int stageId, final int num) {
		if (num < 50)
			return;

		if (Utility.giftMap.get(stageId) != null) {
			String url = Utility.giftMap.get(stageId).getImageurl();
			if (url != null) {
				// Loading is asynchronous; failures and cancellations do nothing, so no animation
				// appears in those cases.
				imageLoader.loadImage(
						url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								showAnimWithBitmap(context, relativeLayout,
										num, loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}
	}

	private static void showAnimWithBitmap(Context context,
			RelativeLayout relativeLayout, int num, Bitmap bitmap) {
		if (bitmap == null)
			return;
		try {
			int _num = Constants.GIFT_NUMS.length;
			List<Position> posList = new ArrayList<Position>();

			// Walks GIFT_NUMS from the last entry down and stops at the first threshold num
			// reaches, so the highest matching index wins. That index, counted back from the end,
			// selects the layout, e.g. i == _num - 4 uses Pos999. A count below every threshold,
			// or a match more than eight places from the end, leaves posList empty and returns.
			for (int i = _num; i > 0; i--) {
				if (num < Constants.GIFT_NUMS[i - 1])
					continue;
				if (i == _num) {
					posList = Pos99999.getPositionForSpe();
				}
				if (i == _num - 1) {
					posList = Pos9999.getPositionForSpe();
				}
				if (i == _num - 2) {
					posList = Pos3344.getPositionForSpe();
				}
				if (i == _num - 3) {
					posList = Pos1314.getPositionForSpe();
				}
				if (i == _num - 4) {
					posList = Pos999.getPositionForSpe();
				}
				if (i == _num - 5) {
					posList = Pos520.getPositionForSpe();
				}
				if (i == _num - 6) {
					posList = Pos300.getPositionForSpe();
				}
				if (i == _num - 7) {
					posList = Pos100.getPositionForSpe();
				}
				if (i == _num - 8) {
					posList = Pos50.getPositionForSpe();
				}
				break;
			}
			int size = posList.size();
			if (size == 0)
				return;
			
			// One fade shared by every image: after a 5 s offset it fades out over 2 s, once the 3
			// s fly-in has ended.
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setStartOffset(1000 * 5);
			fadeOut.setDuration(1000 * 2);

			final RelativeLayout mAbsoluteLayout = new RelativeLayout(context);

			// Each image is 16 dp square and shifted back by 8 dp, so the layout point becomes its
			// centre.
			int size_m = Utility.dip2px(16);
			int margin = Utility.dip2px(8);

			for (int j = 0; j < size; j++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Position pos = posList.get(j);
				imageView.setImageBitmap(bitmap);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						size_m, size_m);
				lp2.leftMargin = pos.x - margin;
				lp2.topMargin = pos.y - margin;
				imageView.setLayoutParams(lp2);

				// Random start offsets push each image outside the overlay. With screenWidth 720,
				// _x = 500 gives x = 860 (from the right), and _x = 100 with pos.x = 50 gives x =
				// -310 (from the left). y works the same way around 3/8 of the width, which is
				// half the overlay height. A zero screenWidth throws here, and the catch below
				// swallows it.
				int _x = (int) (Math.random() * 1000) % Utility.screenWidth;
				int _y = (int) (Math.random() * 1000) % (Utility.screenWidth * 3 / 4);

				int x = 0;
				int y = 0;
				if (_x > Utility.screenWidth / 2)
					x = _x + (Utility.screenWidth / 2);
				else {
					x = _x - (Utility.screenWidth / 2) - pos.x;
				}
				if (_y > Utility.screenWidth * 3 / 8)
					y = _y + (Utility.screenWidth * 3 / 8);
				else {
					y = _y - (Utility.screenWidth * 3 / 8) - pos.y;
				}

				Animation am = new TranslateAnimation(x, 0, y, 0);
				am.setDuration(1000 * 3);
				AnimationSet animation = new AnimationSet(false);
				animation.addAnimation(am);
				animation.addAnimation(fadeOut);
				// Only the last image gets a listener, which clears every image from the overlay
				// at once; this relies on all sets sharing the same timing.
				if (j == size - 1) {
					animation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation
										animation) {
								}

								@Override
								public void onAnimationRepeat(Animation
										animation) {

								}

								@Override
								public void onAnimationEnd(Animation
										animation) {
									mAbsoluteLayout.removeAllViews();
								}
							});
				}

				imageView.setAnimation(animation);
				mAbsoluteLayout.addView(imageView);
			}
			relativeLayout.addView(mAbsoluteLayout, new RelativeLayout.LayoutParams(
					Utility.screenWidth, Utility.screenWidth * 3 / 4));
		} catch (Exception e) {
			Log.e("showAnimWithBitmap error:","showAnimWithBitmap error:");
		}
	}

	/**
	 * The image keeps its current state until loading completes; only then is it made visible and
	 * ani started.
	 */
	public static void showGiftAni(final ImageView imageView, int stageId,
			int num, final Animation ani) {
		if (Utility.giftMap.get(stageId) != null) {
			String url = Utility.giftMap.get(stageId).getImageurl();
			if (url != null) {
				imageLoader.displayImage(url, imageView,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									Bitmap loadedImage) {
								imageView
										.setVisibility(View.VISIBLE);
								imageView.startAnimation(ani);
							}
						});
			}
		}
	}

	/**
	 * 获取动画
	 */
	public static Animation getAnimationFromXml(Context context, int id) {
		Animation ani = AnimationUtils.loadAnimation(context, id);
		// Replaces any interpolator set in the XML so the animation runs at constant speed.
		ani.setInterpolator(new LinearInterpolator());
		return ani;
	}

}
