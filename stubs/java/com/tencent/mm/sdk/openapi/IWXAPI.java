/*
 * Stand-in for the WeChat SDK's API handle (billing service, not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Hands the request to WeChat; true if it was sent. */
    boolean sendReq(PayReq req);
}
