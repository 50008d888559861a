/*
 * Stand-in for the WeChat SDK's constants (billing service, not served by any registry).
 */
package com.tencent.mm.sdk.constants;

public class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;
}
