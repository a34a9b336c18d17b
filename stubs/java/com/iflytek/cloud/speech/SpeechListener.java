/*
 * Stand-in for the iFlytek speech service (com.iflytek.cloud), which is not rebuilt: there is no
 * speech service or microphone here. What a login reports back.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onData(byte[] data);

    void onCompleted(SpeechError error);
}
