/*
 * Stand-in for the iFlytek speech service (see SpeechListener): logging in succeeds at once, with
 * nothing to reach.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public final class SpeechUser {

    private static final SpeechUser USER = new SpeechUser();

    private SpeechUser() {
    }

    public static SpeechUser getUser() {
        return USER;
    }

    /**
     * Succeeds at once, before iFlytek's login would reach its service.
     */
    public boolean login(Context context, String user, String password, String params, SpeechListener listener) {
        if (listener != null) {
            listener.onCompleted(null);
        }
        return true;
    }
}
