/*
 * Stand-in for the iFlytek speech SDK's setup (speech recognition service, not served by any
 * registry). It keeps the "key=value" settings it was given, e.g. the app id.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
