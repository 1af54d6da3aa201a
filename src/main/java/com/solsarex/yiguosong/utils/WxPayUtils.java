/*
 * Holds the WeChat app credentials and hands a payment order made by the server to the WeChat app.
 * It registers the app id, stops with a toast when WeChat is not installed, and otherwise copies
 * each PayData field into a PayReq and sends it.
 */
package com.solsarex.yiguosong.utils;

import android.app.Activity;

import com.solsarex.yiguosong.model.PayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description: 微信支付; WeChat reports the result to wxapi.WXPayEntryActivity.
 */
public class WxPayUtils {
    /**
     * 微信开放平台的 AppID 与 AppSecret (LoginActivity uses the same app id)
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static void setWxPay(Activity activity, PayModel.PayData payData) {
        // A new IWXAPI is created on each call.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUitl.showShort("您的设备未安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = payData.appid;
        req.partnerId = payData.partnerid;
        req.prepayId = payData.prepayid;
        req.packageValue = payData.packageValue;
        req.nonceStr = payData.noncestr;
        req.timeStamp = payData.timestamp;
        req.sign = payData.sign;
        // Returns at once; the payment result arrives later through WeChat's callback activity,
        // not from this method.
        api.sendReq(req);
    }
}
