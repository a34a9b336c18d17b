/*
 * Sends a broadcast that carries only an action and no extras, for receivers that filter on that
 * action string.
 */
package com.telvivex.xiaozhansdk30.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtils {

    /**
     * 发送广播
     */
    public static void sendBroadcast(Context context, String action) {
        Intent intent_login_ok = new Intent(action);
        context.sendBroadcast(intent_login_ok);
    }
}
