/*
 * Logs in the stored Utility.user unless a session already exists, and reports the outcome through
 * LoginCallBack. On a zero return code, keepLogin makes the parsed user the session user and saves
 * it. It also sets the token and amount, then broadcasts LOGIN_OK.
 */
package com.telvivex.xiaozhansdk30.util;

import android.content.Context;

import com.telvivex.xiaozhansdk30.LoginCallBack;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;

/**
 * 登录
 */
public class LoginUtils {

    private static ApiHandler apiHandler;

    /**
     * When not logged in, Utility.user and its username must be non-null. A name with the guest
     * prefix gets regist() and no request is sent.
     */
    public static void doLogin(final Context instance, final LoginCallBack callBack) {
        if (Utility.IS_LOGIN) {
            // 如果已经登陆，切换到房间
            callBack.success();
        } else {
            apiHandler = new ApiHandler() {
                @Override
                public void onSuccess(String json) {
                    User user = ApiData.getInstance().doParseUser(json);
                    // A non-zero return code calls fail.
                    if (user.getReturnCode() == 0) {
                        // 获取成功,先把userkind赋值好。
                        user.setUserKind(Utility.user.getUserKind());
                        // Password, like userKind, is copied from the current Utility.user, which
                        // keepLogin then replaces, so both values carry over to the new session
                        // user.
                        user.setPassword(Utility.user.getPassword());
                        keepLogin(instance, user);
                        // 登陆成功，切换到房间
                        callBack.success();
                    } else {
                        callBack.fail();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    callBack.fail();
                }
            };
            if (Utility.user.getUsername().startsWith("游客")) {
                // 游客需要先注册
                callBack.regist();
            } else {
                ApiClient.getInstance().doLoginAction(apiHandler, Utility.user.getUsername(), Utility.user.getPassword());
            }

        }
    }

    /** Makes a station-30 account the session's and the last login, and tells the screens. */
    public static void keepLogin(Context context, User user) {
        // Utility.user is set first because keepUserInfo stores Utility.user. The broadcast goes
        // last so receivers already see IS_LOGIN as true and the new TOKEN.
        Utility.user = user;
        Utility.userStandBy30 = user;
        TelvivexUserKeeper.keepUserInfo(context, Utility.user);
        Utility.TOKEN = user.getToken();
        Utility.IS_LOGIN = true;
        Utility.amount = user.getAmount();
        // 发送登陆成功的广播
        BroadcastUtils.sendBroadcast(context, Constants.LOGIN_OK);
    }
}
