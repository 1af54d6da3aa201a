/*
 * Gson target for the OAuth token reply. WXEntryActivity reads all four fields and passes them to
 * LoginActivity as extras.
 */
package com.solsarex.yiguosong.model;

/**
 * WeChat's sns/oauth2/access_token reply.
 */
public class WxTokenModel {
    private String access_token;
    private String refresh_token;
    private String openid;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }
}
