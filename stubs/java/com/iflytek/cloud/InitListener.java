/*
 * Stand-in for the iFlytek speech SDK's init callback (speech recognition service, not served by
 * any registry).
 */
package com.iflytek.cloud;

public interface InitListener {

    /** @param code ErrorCode.SUCCESS once the engine is ready */
    void onInit(int code);
}
