/*
 * Stand-in for the WeChat SDK's response (billing service, not served by any registry): what
 * WeChat hands the app's WXPayEntryActivity after a payment.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete and built through this constructor in this stub, whereas the SDK's BaseResp is abstract
 * and also holds errStr.
 */
public class BaseResp {

    public int errCode;

    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
