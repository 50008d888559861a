/*
 * Stand-in for the iFlytek speech SDK's error codes (speech recognition service, not served by
 * any registry).
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    /** Nothing was said. */
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode() {
    }
}
