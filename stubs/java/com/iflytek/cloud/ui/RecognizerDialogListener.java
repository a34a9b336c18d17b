/*
 * Stand-in for the iFlytek speech service (see com.iflytek.cloud.speech.SpeechListener): what the
 * dictation dialog reports.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
