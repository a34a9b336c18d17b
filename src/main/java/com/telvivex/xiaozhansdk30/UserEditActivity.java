/*
 * Shows the signed-in user's card (avatar, nickname, sex) from Utility.user and lets the user
 * change each field. Nickname and sex edits build the same parameter map and post it through
 * ApiClient with the shared handler hander. That handler copies the pending _nick and _sex values
 * into Utility.user, the views and XiaoZhanUserKeeper only when the server returns code 0. Avatar
 * changes go to the camera or a content picker and come back through onActivityResult, where
 * camera shots first pass through a crop step. The result is uploaded as a bitmap with a signed
 * userId and answered by avaterHander.
 */
package com.telvivex.xiaozhansdk30;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.XiaoZhanUserKeeper;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能介绍：该页面放个人名片的基本资料
 */
public class UserEditActivity extends TelvivexBaseActivity {
	/**
	 * Holds this activity so the anonymous listeners and handlers can pass it as the Context for
	 * dialogs, toasts and preference writes.
	 */
	private UserEditActivity instance;

	private LinearLayout navBar;
	private ImageButton leftBtn;

	private AsyncHttpResponseHandler hander;
	private AsyncHttpResponseHandler avaterHander;

	private FrameLayout avatarLayout;
	private RelativeLayout nickLayout;
	private RelativeLayout sexLayout;

	private ImageView avatarView;
	private ImageView sexImageView;

	private TextView userNameView;
	private TextView nickNameView;

	/**
	 * Pending values sent with every profile update: a sex change resends the current _nick, a
	 * nickname change resends the current _sex, and hander reads both when applying a successful
	 * reply.
	 */
	private String _nick;
	private int _sex; //0=男的,1=女

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Request codes for startActivityForResult; onActivityResult handles ACTIVITY_GET_IMAGE and
	 * ACTIVITY_IMAGE_CROP with the same branch.
	 */
	private static final int ACTIVITY_TAKE_IMAGE = 1;
	private static final int ACTIVITY_IMAGE_CROP = 2;
	private static final int ACTIVITY_GET_IMAGE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_mynamecard_edit);
		// Seed the pending values from the current user so an edit to one field sends the other
		// field unchanged.
		_nick = Utility.user.getNickname();
		_sex = Utility.user.getSex();

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.user_card_edit);

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserEditActivity.this.finish();
			}
		});


		// The default avatar drawable is shown while loading, for an empty URI and on failure;
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_menu_avatar)
				.showImageForEmptyUri(R.drawable.xiu_menu_avatar).showImageOnFail(R.drawable.xiu_menu_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		avatarView = (ImageView) findViewById(R.id.avatar);
		imageLoader.displayImage(Utility.user.getAvarter(), avatarView, options);

		userNameView = (TextView) findViewById(R.id.user_name);
		// Both the name line and the nickname row display the nickname.
		userNameView.setText(Utility.user.getNickname());

		nickNameView = (TextView) findViewById(R.id.nick_name);
		nickNameView.setText(Utility.user.getNickname());

		sexImageView = (ImageView) findViewById(R.id.sex);
		// Sex 0 shows the male icon; any other value shows the female icon.
		if (Utility.user.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.xiu_sex_man);
		} else {
			sexImageView.setImageResource(R.drawable.xiu_sex_woman);
		}

		nickLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
		nickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText editText = new EditText(instance);
				editText.setText(Utility.user.getNickname());
				new AlertDialog.Builder(instance).setTitle("修改昵称").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String _text = editText.getText().toString();
								// A request is sent only when the trimmed text is non-empty and
								// differs from the current nickname; otherwise the dialog just
								// closes.
								if (_text != null && !_text.trim().equals("") && !_text.trim().equals(Utility.user.getNickname())) {
									// The 2..16 bound is checked on the untrimmed text, so " a "
									// (length 3) passes even though its trimmed form has one
									// character.
									if (_text.length() < 2 || _text.length() > 16) {
										Utility.showToast(instance, "昵称长度不符合!");
										return;
									}
									// Stored before the request so hander can apply it once the
									// server accepts it.
									_nick = _text;
									Utility.showProgressDialog(instance, "修改中", "修改中...");

									Map<String, String> paramsForSign = new HashMap<String, String>();
									paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
									paramsForSign.put("usersign", Utility.user.getSign());
									paramsForSign.put("sex", String.valueOf(_sex));
									paramsForSign.put("address", "address");
									paramsForSign.put("nickname", _nick);
									// hander is assigned at the end of onCreate, but this click
									// can only run after onCreate has returned, so it is already
									// set.
									ApiClient.getInstance().doUpdateUserPost(hander, paramsForSign);
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preselects index 0 ("男") for sex 0 and index 1 ("女") otherwise, matching the
				// order of the choice array.
				int _sex_index = 1;
				if (Utility.user.getSex() == 0) {
					_sex_index = 0;
				}
				new AlertDialog.Builder(instance).setTitle("修改性别").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "男", "女" }, _sex_index, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped index doubles as the sex code (0=男, 1=女), and the update is
						// sent at once, even if the same choice is tapped again.
						_sex = which;
						dialog.dismiss();
						Utility.showProgressDialog(instance, "修改中", "修改中...");

						Map<String, String> paramsForSign = new HashMap<String, String>();
						paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
						paramsForSign.put("usersign", Utility.user.getSign());
						paramsForSign.put("sex", String.valueOf(_sex));
						paramsForSign.put("address", "address");
						paramsForSign.put("nickname", _nick);
						ApiClient.getInstance().doUpdateUserPost(hander, paramsForSign);
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		avatarLayout = (FrameLayout) findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyAlertDialog.Builder netStatusDialog = new MyAlertDialog.Builder(instance);
				netStatusDialog.setTitle("修改头像");
				netStatusDialog.setMessage("修改头像");
				netStatusDialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full image to temp.jpg in the external storage
						// root; onActivityResult rebuilds this same path to find it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
						startActivityForResult(intent, ACTIVITY_TAKE_IMAGE);
						dialog.dismiss();
					}
				});
				netStatusDialog.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						// These extras ask the picker for a 100x100 square returned inline as the
						// "data" extra; if no bitmap comes back, onActivityResult loads the
						// returned URI instead.
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 100);
						intent.putExtra("outputY", 100);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, ACTIVITY_GET_IMAGE);
						dialog.dismiss();
					}

				});
				netStatusDialog.show();
			}
		});

		hander = new AsyncHttpResponseHandler() {
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "请求异常");
			}

			public void onSuccess(String response) {
				Utility.closeProgressDialog();

				// The return code starts at 1, so an unparsable reply or one without "code" counts
				// as a failure, and the empty catch leaves it that way.
				User user = new User();
				user.setReturnCode(1);
				try {
					JSONObject jsonObj = new JSONObject(response);
					user.setReturnCode(jsonObj.getInt("code"));
					user.setMessage(jsonObj.getString("message"));
				} catch (Exception e) {
				}
				// Only code 0 commits the pending values; any other code shows the server's
				// message.
				if (user.getReturnCode() == 0) {
					// 赋值给userinfo信息
					Utility.user.setNickname(_nick);
					Utility.user.setSex(_sex);

					userNameView.setText(_nick);
					nickNameView.setText(_nick);
					if (_sex == 0) {
						sexImageView.setImageResource(R.drawable.xiu_sex_man);
					} else {
						sexImageView.setImageResource(R.drawable.xiu_sex_woman);
					}

					XiaoZhanUserKeeper.keepUserNick(instance, _nick);
					// Sex is persisted as a string, e.g. "1".
					XiaoZhanUserKeeper.keepUserSex(instance, _sex + "");

					Utility.showToast(instance, "修改信息成功!");
				} else {
					Utility.showToast(instance, user.getMessage());
				}
			}
		};


		avaterHander = new AsyncHttpResponseHandler() {
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "请求异常");
			}

			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				// A parse error is swallowed with no toast; the progress dialog has already been
				// closed above.
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					if (code == 0) {
						Utility.showToast(instance, "上传成功,新头像6分钟后生效!");
					} else {
						Utility.showToast(instance, "上传失败!");
					}
				} catch (Exception e) {
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the in-memory user is a guest (username starting with "游客"), each resume replaces
		// it with the last saved user from TelvivexUserKeeper.
		if (Utility.user.getUsername().startsWith("游客")) {
			Utility.user = TelvivexUserKeeper.readLastUserInfo(instance);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult", "onActivityResult code" + requestCode + ":" + resultCode);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_TAKE_IMAGE:
				// Because EXTRA_OUTPUT was set, the photo is read back from the known file path
				// and sent to the crop action, whose result returns as ACTIVITY_IMAGE_CROP.
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				Log.e("ACTIVITY_TAKE_IMAGE", "ACTIVITY_TAKE_IMAGE" + imageUri);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, ACTIVITY_IMAGE_CROP);
				break;
			case ACTIVITY_GET_IMAGE:
			case ACTIVITY_IMAGE_CROP:
				if (data != null && !"".equals(data)) {
					// Flags the menu for a refresh, since the avatar is changing.
					Utility.IS_NEED_REFRESH_MENU = true;
					Bitmap cameraBitmap = null;

					// Prefers the inline "data" bitmap; when it is missing, the image is loaded
					// synchronously from the returned URI on the calling thread.
					if (data.getExtras() != null) {
						cameraBitmap = (Bitmap) data.getExtras().get("data");
					}
					if (cameraBitmap == null) {
						String _uri = data.getData().toString();
						cameraBitmap = imageLoader.loadImageSync(_uri);
					}

					// The new avatar is shown at once, before the upload result is known.
					avatarView.setImageBitmap(cameraBitmap);

					// 上传服务器
					RequestParams params = new RequestParams();
					params.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("image", Utility.Bitmap2InputStream(cameraBitmap)); //上传头像
					Map<String, String> paramsForSign = new HashMap<String, String>();
					paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
					params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign));

					// Kept behind a SoftReference in Utility, so the cached bitmap can be
					// reclaimed under memory pressure.
					Utility.setAvaterBitmapTemp(new SoftReference<Bitmap>(cameraBitmap));

					Utility.showProgressDialog(instance, "头像上传中...", "头像上传中...");
					// avaterHander only shows a toast and does not change Utility.user; the
					// success text says the new avatar takes effect after 6 minutes.
					ApiClient.getInstance().doUploadAvatar(params, avaterHander);
				}
			}
		}
	}

}
