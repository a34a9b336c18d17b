/*
 * Response handler whose start hook does nothing and whose failure hook closes the shared progress
 * dialog through Utility.
 */
package com.telvivex.xiaozhansdk30.data;

import com.telvivex.xiaozhansdk30.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ApiHandler extends AsyncHttpResponseHandler{
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		Utility.closeProgressDialog();
	}

}
