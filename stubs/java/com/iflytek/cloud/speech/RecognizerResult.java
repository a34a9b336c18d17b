/*
 * Stand-in for the iFlytek speech service (see SpeechListener): a dictation result, as the JSON
 * of recognised words ({"ws":[{"cw":[{"w":"..."}]}]}).
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
