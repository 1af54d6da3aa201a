/*
 * Gson target for WeChat's user info reply. Fields are filled by JSON key name and read through
 * getters; keys that are absent leave null, or 0 for sex.
 */
package com.solsarex.yiguosong.model;

/**
 * WeChat's sns/userinfo reply.
 */
public class WxModel {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
