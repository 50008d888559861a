/*
 * Stand-in for the WeChat SDK's request from WeChat to the app (billing service, not served by
 * any registry).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty in this stub, whereas the SDK's BaseReq is abstract and carries transaction and openId
 * fields.
 */
public class BaseReq {
}
