/*
 * Gson model of a payment request holding its type, its callBack name and the nested WeChat
 * payment parameters.
 */
package com.solsarex.yiguosong.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the page hands to goWxPay: {"type":"pay","callBack":"…","payData":{…}}.
 */
public class PayModel {
    private String type;
    private String callBack;
    private PayData payData;

    public String getType() {
        return type;
    }

    public String getCallBack() {
        return callBack;
    }

    public PayData getPayData() {
        return payData;
    }

    /**
     * 微信支付参数，字段名同微信统一下单的返回
     */
    public static class PayData {
        /**
         * Public fields read directly by WxPayUtils.setWxPay and copied one for one into a PayReq.
         */
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the JSON key is mapped to packageValue.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
