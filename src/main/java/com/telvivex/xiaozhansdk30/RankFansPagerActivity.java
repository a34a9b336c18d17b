/*
 * On the fans-rank pager screen, the user-detail hook loads the selected user's details in the
 * background and opens UserDetailBaseActivity.
 */
package com.telvivex.xiaozhansdk30;

import android.content.Intent;
import android.os.AsyncTask;

import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class RankFansPagerActivity extends RankFansPagerBaseActivity {

	@Override
	public void goUserDetailAction(int userId) {
		Utility.showProgressDialog(instance, "\u9354\u72ba\u6d47\u6d93\ufffd..", "\u9354\u72ba\u6d47\u6d93\ufffd..");
		GoUserDetail goUserDetail = new GoUserDetail();
		goUserDetail.execute(new String[] {String.valueOf(userId)});
	}
	
	/**
	 * The request carries the chosen user's id and the current user's id from Utility.user. The
	 * progress dialog is closed first in both cases. A return code of 0 passes the whole User
	 * object to the detail screen, and any other code shows the response's message as a toast.
	 */
	private class GoUserDetail extends AsyncTask<String, Void, User> {
		@Override
		protected User doInBackground(String... args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", args[0]);
			params.put("myUserId", String.valueOf(Utility.user.getUserid()));
			return ApiClient.getInstance().doGetUserDetailAction(instance, params);
		}
		
		@Override
		protected void onPostExecute(User userDetail) {
			Utility.closeProgressDialog();
			if (userDetail.getReturnCode() == 0) {
				Intent intent = new Intent(instance, UserDetailBaseActivity.class);
				intent.putExtra("userDetail", userDetail);
				startActivity(intent);
			} else {
				Utility.showToast(instance, userDetail.getMessage());
			}
		}
	}
}
