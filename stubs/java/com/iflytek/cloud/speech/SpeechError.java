/*
 * Stand-in for the iFlytek speech service (see SpeechListener): an error it reports.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
