/*
 * Keeps the app's process-wide static state next to stateless helpers: the logged-in user and a
 * second user object, the token and login flags, the balance, server settings, the gift, event,
 * car and room caches, and the screen metrics. The one progress dialog sits in a static field, so
 * showProgressDialog, changeProgressDialog and closeProgressDialog all act on the same dialog, and
 * showing a new one first closes the old. doGetUserAccount updates amount and user together from
 * an asynchronous API reply. initBeforeClose drops the dialog, the UserJson cache and the held
 * avatar bitmap.
 */
package com.telvivex.xiaozhansdk30.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.r0adkll.slidr.SlidrConfig;
import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.dal.AppBaseInfo;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.dal.Report;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.UserJson;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state (the current user, balance, server settings and caches) and its small
 * helpers for toasts, dialogs, the network and bitmaps.
 */
public class Utility {

	/** The token a guest sends: 64 zeros. */
	public static final String GUEST_TOKEN = "0000000000000000000000000000000000000000000000000000000000000000";

	/**
	 * Both users start as User(0). doGetUserAccount writes the balance into whichever object user
	 * holds when the reply arrives.
	 */
	public static User user = new User(0);
	public static User userStandBy30 = new User(0);
	/**
	 * Starts as GUEST_TOKEN, with IS_LOGIN false.
	 */
	public static String TOKEN = GUEST_TOKEN;
	public static boolean IS_LOGIN = false;
	public static boolean IS_NEED_REFRESH_MENU = false;
	public static boolean netWorkOk = false;
	/** The balance (点券) of the current user. */
	public static long amount = 0;

	public static AppBaseInfo appBaseInfo = new AppBaseInfo();
	public static Report report = new Report();
	public static SlidrConfig mConfig = new SlidrConfig.Builder().build();

	/**
	 * These are plain HashMaps and ArrayLists with no locking, so reads and writes from several
	 * threads need ordering from outside.
	 */
	public static Map<Integer, Gift> giftMap = new HashMap<Integer, Gift>();
	public static Map<Integer, ActiveEvent> allActiveMap = new HashMap<Integer, ActiveEvent>();
	public static List<Car> allCarList = new ArrayList<Car>();
	public static List<Room> attList = new ArrayList<Room>();

	/** The display's size and density; HomeActivity sets them again from its window. */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	public static float scale = Resources.getSystem().getDisplayMetrics().density;
	public static int sdkInt = Build.VERSION.SDK_INT;

	/** The price chosen for the cheque gift. */
	public static long stagePrice = 0;
	/** User ids above this one are guests (游客). */
	public static int minYoukeId = 1000000000;
	/** The prefix of avatar addresses. */
	public static String imgHost = "http://api.sample.example/avatar";
	/** The secret appended to a request's parameters before they are signed. */
	public static String KEY = "";
	/** The broadcast that carries a new balance ("amount") after an egg is smashed. */
	public static String ACTION_NAME = "refresh_room_egg_money";

	/**
	 * Null and 0 until something assigns them.
	 */
	public static String breakEggIp;
	public static int breakEggPort;

	/**
	 * The single dialog shared by the three progress-dialog methods. It is null when none is
	 * shown.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * The bitmap behind a soft reference may be cleared by the garbage collector under memory
	 * pressure, so get() can return null.
	 */
	private static SoftReference<Bitmap> avaterBitmapTemp;
	/**
	 * UserJson objects keyed by user id. Adding a second one with the same id replaces the first.
	 */
	private static final Map<String, UserJson> userJsonMap = new HashMap<String, UserJson>();

	private Utility() {
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void showProgressDialog(Context context, String title, String message) {
		// Closing first keeps at most one dialog open and stops the old one from being left on
		// screen with no reference to dismiss it.
		closeProgressDialog();
		// Indeterminate true shows a spinner and cancelable true lets Back close it. The field
		// still points at the dialog until closeProgressDialog runs.
		progressDialog = ProgressDialog.show(context, title, message, true, true);
	}

	public static void changeProgressDialog(String title, String message) {
		// Does nothing when no dialog is shown.
		if (progressDialog != null) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			// dismiss can throw when the dialog's window is already gone, for instance after its
			// activity finished. The error is only logged, and the field is cleared either way.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				MyLog.e("Utility", e.toString());
			}
			progressDialog = null;
		}
	}

	public static void showAlertDialog(Context context, String message, String button) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show();
	}

	/** Tells that there is no network and offers the system's network settings. */
	public static void showWifiDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用").setMessage("请检查网络连接")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static boolean getNetWorkStatus(Context context) {
		NetworkInfo info = activeNetwork(context);
		// False when there is no connectivity service, no active network, or an active network
		// that is not connected.
		return info != null && info.isConnected();
	}

	/** 0 without a network, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetWorkKind(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile or ethernet, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that case is treated like having no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static int getVerCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package is not installed.
			return 0;
		}
	}

	public static String getVerName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// "" when the package is not installed.
			return "";
		}
	}

	/** A blocking GET of url; the body, or "" when the request fails. */
	public static String getJSONData(Activity activity, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 10 s for each read. On Android's main thread openConnection's
			// I/O throws NetworkOnMainThreadException, which is caught below, so the result there
			// is "".
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// An HTTP status of 400 or above makes getInputStream throw, so error responses also
			// come back as "".
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			MyLog.e("Utility", "getJSONData " + url + ": " + e);
			return "";
		} finally {
			// disconnect runs on success and on failure, after the return value has been computed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static BitmapDrawable getBitMapDrawableFromId(int resId, Context context) {
		// Decodes the raw resource at its full pixel size, with no downscaling.
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap InputStream2Bitmap(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}

	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100 is still lossy, and any transparency in the bitmap is dropped.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * The bitmap scaled to width x height, as ARGB_8888 pixels in memory order (R, G, B, A a
	 * pixel, row by row): the frame form that VideoPlay22 shows.
	 */
	public static byte[] Bitmap2Bytes2(int width, int height, Bitmap bitmap) {
		// Filtering is on while scaling. The copy to ARGB_8888 gives 4 bytes per pixel whatever
		// the source config, so the buffer below fits exactly: 320x240 gives 307200 bytes.
		Bitmap frame = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, false);
		ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
		frame.copyPixelsToBuffer(pixels);
		return pixels.array();
	}

	public static void setAvaterBitmapTemp(SoftReference<Bitmap> bitmap) {
		avaterBitmapTemp = bitmap;
	}

	/** The "loading more" footer of a paged list. */
	public static LinearLayout addPageProgressBarLayout(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// 10 dip of padding around the footer, reused as the gap between the spinner and the text.
		int padding = dip2px(10);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(activity);
		text.setText("正在加载...");
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. With scale 1.5, 7 dip gives 10.5 +
	 * 0.5 = 11, and 10 dip gives 15.5, which truncates to 15.
	 */
	public static int dip2px(int dip) {
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Replaces the five HTML-special characters with entities one character at a time, so a<b &
	 * 'c' becomes a&lt;b &amp; &#39;c&#39;. A null text throws NullPointerException.
	 */
	public static String HtmlEncode(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The number that text holds, or 0. */
	public static int toInt(String text) {
		// Trimming first lets " 42 " give 42. Null, empty, non-numeric, out-of-int-range and
		// decimal text such as "4.2" all give 0.
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static UserJson getUserJson(String userId) {
		// Null when the id was never added, or after clearUserJson.
		return userJsonMap.get(userId);
	}

	public static void addUserJson(UserJson userJson) {
		// Keyed by getUserId(), so a later entry for the same id replaces the earlier one.
		userJsonMap.put(userJson.getUserId(), userJson);
	}

	public static void clearUserJson() {
		userJsonMap.clear();
	}

	/** Asks the API for the current user's balance and keeps it in amount and in user. */
	public static void doGetUserAccount() {
		// The reply arrives later. amount and user change in onSuccess, not when this method
		// returns.
		ApiClient.getInstance().getUserAccount(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				long account = ApiData.getInstance().getUserAccount(response);
				// A negative result is ignored and leaves the old balance in both places. 0 is
				// stored.
				if (account >= 0) {
					amount = account;
					user.setAmount(account);
				}
			}
		}, null);
	}

	/** Clears what belongs to this run of the app before it closes. */
	public static void initBeforeClose() {
		// user, TOKEN, the login flags and the gift, event, car and room caches are left as they
		// are.
		closeProgressDialog();
		clearUserJson();
		avaterBitmapTemp = null;
	}
}
