/*
 * Holds one unionid string, set through the constructor, with no accessors.
 */
package com.solsarex.yiguosong.params;

public class WxLoginParams {
    private String unionid;

    public WxLoginParams(String unionid) {
        this.unionid = unionid;
    }
}
