/*
 * Stand-in for the WeChat SDK's API factory (billing service, not served by any registry). A
 * payment request is taken but never paid: no payment result ever comes back, unless a test's own
 * setPaid(true) call makes the user pay. Then, as WeChat does, the app's
 * <package>.wxapi.WXPayEntryActivity (if the app has one) is started with a success result.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final int COMMAND_PAY_BY_WX = 5;
    private static final int ERR_OK = 0;

    private static volatile boolean paid;

    private WXAPIFactory() {
    }

    /** Test hook: whether the user completes the payments that follow. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * appId is ignored here, while the SDK ties the handle it returns to that app id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                if (paid) {
                    Intent result = new Intent();
                    result.setComponent(new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                    result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    result.putExtra("_wxapi_command_type", COMMAND_PAY_BY_WX);
                    result.putExtra("_wxapi_baseresp_errcode", ERR_OK);
                    result.putExtra("_wxapi_payresp_prepayid", req.prepayId);
                    if (result.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(result);
                    }
                }
                // Always true, without checking the request's fields or whether anything was
                // started, while the SDK's sendReq returns false when the request cannot go to
                // WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                // A plain BaseResp is handed on even for a payment result, where the SDK hands the
                // handler a PayResp.
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra("_wxapi_baseresp_errcode", -1)));
                return true;
            }
        };
    }
}
