/*
 * Stand-in for the WeChat SDK's API handle (billing service, not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * sendReq takes only a PayReq in this stub, while the SDK's takes any BaseReq.
 */
public interface IWXAPI {

    /** Hands the request to WeChat; true if it was sent. */
    boolean sendReq(PayReq req);

    /** Reads the result WeChat started the app with and hands it to the handler; true if it held one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
