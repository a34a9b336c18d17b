/*
 * Sends two POST requests, one for an access token and one for user info, to fixed paths under a
 * single host, through one lazily created instance. Each call builds its own AsyncHttpClient with
 * a 3000 ms timeout and passes the caller's handler straight to it. Results therefore arrive
 * asynchronously, and no client state is shared between calls.
 */
package com.telvivex.xiaozhansdk30.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ApiQvodUtil {

    private static ApiQvodUtil apiUtil = null;


    private static final String apiHost = "https://mobile.api.example";

    private static final String URI_ACCESS_TOKEN = "/auth/token";

    private static final String URI_USER_INFO = "/api/user/info";


    private ApiQvodUtil() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ApiQvodUtil getInstance() {
        if (apiUtil == null) {
            apiUtil = new ApiQvodUtil();
        }
        return apiUtil;
    }

    public void doGetQvodUserinfo(AsyncHttpResponseHandler hander, RequestParams params) {
        String url = apiHost + URI_USER_INFO;
        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(3000);
        client.post(url, params, hander);
    }

    public void doGetQvodAccessToken(AsyncHttpResponseHandler hander, RequestParams params) {
        String url = apiHost + URI_ACCESS_TOKEN;
        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(3000);
        client.post(url, params, hander);
    }

}
