/*
 * Stand-in for the iFlytek dictation dialog (see com.iflytek.cloud.speech.SpeechListener): with no
 * microphone or speech service here, showing it hears nothing. It hands its listener a final
 * result without words, then closes.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.speech.RecognizerResult;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        super(context);
        setTitle("请说话");
    }

    /** The engine's settings: nothing here uses them. */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Records nothing: one empty final result, then it closes.
     */
    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
        }
        dismiss();
    }
}
