/*
 * Stand-in for the iFlytek speech SDK's parameter names (speech recognition service, not served by
 * any registry).
 */
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String APPID = "appid";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";

    private SpeechConstant() {
    }
}
