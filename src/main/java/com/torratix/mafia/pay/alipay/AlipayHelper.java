/*
 * Makes the two halves of an Alipay payment request: getOrderInfo writes the key="value" pairs of
 * one order, and sign turns a string into an RSA signature under the class's fixed key. Both
 * methods are static and share only the constants, so they can be called in any order. The
 * signature only matches when it is taken over exactly the string that getOrderInfo returned, byte
 * for byte.
 */
package com.torratix.mafia.pay.alipay;

import android.util.Base64;

import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.service.ApiService;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds and signs the order string for Alipay's mobile payment (mobile.securitypay.pay). The
 * caller joins them as orderInfo + "&sign=\"" + urlencoded sign + "\"&" + getSignType() and hands
 * that to PayTask.pay. The account values below are placeholders for the merchant's own.
 */
public class AlipayHelper {

    /** 商户PID */
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    /** 商户收款账号 */
    private static final String SELLER = "YOUR_ALIPAY_SELLER";
    /** 商户私钥，pkcs8格式，Base64 */
    private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE";

    /**
     * The name handed to Signature.getInstance. It is SHA-1 with RSA, which is why getSignType
     * announces RSA.
     */
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * The order string, each value in double quotes. price is in yuan, for example "20". The trade
     * number carries the user id and the product id, so the server's Alipay callback can tell who
     * bought what: for example "12_10_1466000000000".
     */
    public static String getOrderInfo(String subject, String body, String price, String productId) {
        // A user must be logged in before an order is made, because the id is read from the
        // application's current user bean.
        String userId = BaseApplication.getInstance().getUserInfoBean().getId();
        // The millisecond time keeps two orders of the same product by the same user distinct.
        String outTradeNo = userId + "_" + productId + "_" + System.currentTimeMillis();

        StringBuilder orderInfo = new StringBuilder();
        // 签约合作者身份ID
        orderInfo.append("partner=\"").append(PARTNER).append("\"");
        // 签约卖家支付宝账号
        orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
        // 商户网站唯一订单号
        orderInfo.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        // 商品名称
        orderInfo.append("&subject=\"").append(subject).append("\"");
        // 商品详情
        orderInfo.append("&body=\"").append(body).append("\"");
        // 商品金额
        orderInfo.append("&total_fee=\"").append(price).append("\"");
        // 服务器异步通知页面路径
        orderInfo.append("&notify_url=\"").append(ApiService.AlipayCallBackService).append("\"");
        // 服务接口名称， 固定值
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型， 固定值
        orderInfo.append("&payment_type=\"1\"");
        // 参数编码， 固定值
        orderInfo.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间
        orderInfo.append("&it_b_pay=\"30m\"");
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo.append("&return_url=\"m.alipay.com\"");
        return orderInfo.toString();
    }

    /**
     * RSA (SHA1withRSA) signature of content with the merchant's private key, Base64 encoded. If
     * the key cannot be used, the error is printed and "" is returned, so the caller still sends
     * the order and Alipay reports the payment as failed.
     */
    public static String sign(String content) {
        try {
            // The key text is Base64-decoded into PKCS#8 bytes, and KeyFactory then makes an RSA
            // PrivateKey from them. A key that cannot be parsed throws here and ends in the catch.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            // The content is signed as UTF-8 bytes, which matches the _input_charset that the
            // order declares.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, so it can be URL-encoded into the sign value
            // without line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The sign type part of the pay string.
     */
    public static String getSignType() {
        // Returned with its own quotes, ready to join after the sign part.
        return "sign_type=\"RSA\"";
    }
}
