/*
 * Stand-in for the Alipay SDK's payment task (billing service, not served by any registry). No
 * payment is made: pay answers that the user cancelled (resultStatus 6001), unless a test's own
 * setResultStatus call gives another status, e.g. "9000" for paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test hook: the status the following payments end with ("9000", "8000", "4000", "6001"...). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Runs the payment for the signed order and returns "resultStatus={..};result={..};memo={..}". */
    public String pay(String orderInfo) {
        String status = resultStatus;
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};result={" + result + "};memo={" + memo(status) + "}";
    }

    private static String memo(String status) {
        if ("9000".equals(status)) {
            return "";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "订单支付失败";
    }
}
