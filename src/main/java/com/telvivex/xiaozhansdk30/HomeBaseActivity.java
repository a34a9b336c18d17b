/*
 * Checks for a newer app build, downloads it through DownloadManager and offers it for install,
 * and also reports analytics and looks up bound users. onCreate starts the version check only when
 * Utility.getNetWorkKind returns 1, registers a receiver for finished downloads and creates the
 * UserBindTableManager used by hasBindedUser; onDestroy unregisters that receiver. The version
 * check leads to Update or ForceUpdate, which both end in downloadApk; downloadApk stores the
 * download id and file name, and the receiver matches them before calling install. Several public
 * methods are empty hooks for subclasses.
 */
package com.telvivex.xiaozhansdk30;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.webkit.MimeTypeMap;

import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.enums.UserKindEnums;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBaseActivity extends FragmentActivity {
	private Context instance;
	/**
	 * Id returned by DownloadManager.enqueue; the receiver installs only the completed download
	 * whose id equals this one.
	 */
	private long downloadID;
	/**
	 * Set by downloadApk and read by the receiver to rebuild the file path, so it stays null until
	 * a download starts.
	 */
	private String download_fileName;
	private final String DOWNLOAD_FOLDER = Environment.DIRECTORY_DOWNLOADS;
	public UserBindTableManager userBindTableManager;
	
	private ReceiveBroadCast receiveBroadCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		instance = this;

		if (Utility.getNetWorkKind(HomeBaseActivity.this) == 1 ) {
			checkUpdateVersion();
		}

		// Automatic activity timing is turned off so that onResume and onPause report the page by
		// name through onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.updateOnlineConfig(this);

		
		receiveBroadCast = new ReceiveBroadCast();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		
		// Unregistered only in onDestroy, so it stays registered while the activity is paused, and
		// a download that finishes in the background still leads to install.
		registerReceiver(receiveBroadCast, filter);
		
		userBindTableManager = new UserBindTableManager(getApplicationContext());
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
	
	private void checkUpdateVersion() {
	// The handler runs when the request succeeds. An update is found only if the response "code"
	// is 0 and info.version is greater than this package's versionCode; a JSON or package lookup
	// error leaves latestVersion at 0, so no update is offered. Example: installed 12 and server
	// 13 gives an update, but server 12 does not. It also needs Utility.appBaseInfo to be set; a
	// force flag of 1 downloads at once, and any other value shows the dialog.
	ApiClient.getInstance().getAppLatestVersion(new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(String response) {
			Log.i("CheckUpdate", "getAppLatestVersion=" + response);
			
			int curVersion = 0;
			int latestVersion = 0;
			String newVersionIntroduce = "";
			String appDownloadUrl = "";
			
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				curVersion = pi.versionCode;
				JSONObject jsonObj = new JSONObject(response);
				
				if(jsonObj.getInt("code") == 0) {
					latestVersion = jsonObj.getJSONObject("info").getInt("version");
					newVersionIntroduce = jsonObj.getJSONObject("info")
											.getString("updateIntroduce");
					appDownloadUrl = jsonObj.getJSONObject("info")
											.getString("appDownloadUrl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if(latestVersion > curVersion && Utility.appBaseInfo != null) {
				if(1==Utility.appBaseInfo.getForceUpdate()){
					ForceUpdate(appDownloadUrl);
				}else{
					Update(newVersionIntroduce,appDownloadUrl);
				}
				
			}
		}
	}, UserKindEnums.appAile0.getKindStr());
	Log.i("======", "appAile------------->" + UserKindEnums.appAile2.getKindStr());
}

/**
 * Shows the server's update text in a dialog; OK dismisses it and starts the download, while
 * cancel only closes it.
 */
private void Update(String newVersionIntroduce,final String appDownloadUrl){
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("\u68c0\u6d4b\u5230\u6700\u65b0\u7248\u672c\uff0c\u662f\u5426\u4e0b\u8f7d\uff1f");
		builder.setMessage(newVersionIntroduce);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(appDownloadUrl);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
}
private void ForceUpdate(String appDownloadUrl){
	downloadApk(appDownloadUrl);
}
/**
 * Does nothing for a null or empty URL. Any earlier copy of the target file is deleted first so
 * the new download can take the fixed name the receiver looks for. The request is limited to
 * Wi-Fi, gets its MIME type from the URL's extension, and appears in the notification and the
 * Downloads UI. The enqueue id is kept for the receiver.
 */
private void downloadApk(String appDownloadUrl) {	
		
		if(null != appDownloadUrl && !appDownloadUrl.equals("")) {
			download_fileName = "ailejiaoyou.apk";
			File downloadFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  "/" + DOWNLOAD_FOLDER + "/" + download_fileName);
            
			if(downloadFile.exists()) {
				downloadFile.delete();
			}
            Uri resource = Uri.parse(appDownloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(appDownloadUrl));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            
            File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            
            request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER, download_fileName);
            request.setTitle(getString(R.string.app_name));
            
            String serviceString = Context.DOWNLOAD_SERVICE;
            DownloadManager downloadManager;
            downloadManager = (DownloadManager)getSystemService(serviceString);
            downloadID  = downloadManager.enqueue(request);
		}
	}
	

	
	private boolean install(Context context, String filePath) {
        
		Intent intent = new Intent(Intent.ACTION_VIEW);
        
        File file = new File(filePath);
        if ((null != file) && file.length() > 0 && file.exists() && file.isFile()
                && hasSameSignature(context, filePath)) {
            intent.setDataAndType(
                    Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        
        return false;
    }

	/**
	 * Returns true only when the archive parses, declares this app's package name, and has
	 * signatures equal, in the same order, to those of the installed package. A missing piece or a
	 * failed lookup gives false.
	 */
	private boolean hasSameSignature(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Closes the activity when Utility.appBaseInfo reports a force flag of 1.
	 */
	private void isForceUpdate() {
		if(Utility.appBaseInfo != null)
			if(Utility.appBaseInfo.getForceUpdate() == 1)
				finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes Utility.userStandBy30 the current user on every resume and copies its token and
		// amount into Utility, so later calls such as hasBindedUser read that user. userStandBy30
		// must be set before this runs.
		Utility.user = Utility.userStandBy30;
		Utility.TOKEN = Utility.user.getToken();
		Utility.amount = Utility.user.getAmount();
		
		MobclickAgent.onPageStart("HomeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}
	
	public void doRoomInAction(Room room) {
		
	}
	
	public void goToLoginActivity(){
		
	}
	
	public void goToPayActivity() {
		
	}
	
	public void clickBuyBtn(Car car) {
		
	}
	
	/**
	 * Returns true when the binding table has a bound record for the current Utility.user and this
	 * partner id.
	 */
	public boolean hasBindedUser(int parterid){
		UserBindXiaoZhan userBind = userBindTableManager
				.selectBindedUserBindXiaoZhan(Utility.user.getUserid(), parterid);
		if (userBind == null)
			return false;
		else
			return true;
	}
	
	public void doThirdLogin() {
		
	}
	
	private class ReceiveBroadCast extends BroadcastReceiver {
		
		@SuppressLint("InlinedApi") @Override
		public void onReceive(final Context context, final Intent intent) {
			Log.e("home USER_PACKAGE_CHANGE", "onReceive");
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {  
				
				long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0  );  //获取更新事件
				// Only the download this activity enqueued is handled, and other completions are
				// ignored. The path is rebuilt from the same folder and file name that downloadApk
				// used.
				if (completeDownloadId == downloadID) {    //判断事件ID是否为前面保存的ID
					String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + DOWNLOAD_FOLDER
							+ File.separator + download_fileName;
					install(context, apkFilePath);
				}
			}
		}
	  }
}
