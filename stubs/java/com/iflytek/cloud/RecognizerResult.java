/*
 * Stand-in for the iFlytek speech SDK's recognition result (speech recognition service, not served
 * by any registry): one JSON segment such as {"ws":[{"cw":[{"w":"你好"}]}]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
