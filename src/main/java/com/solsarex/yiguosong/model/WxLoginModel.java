/*
 * Response body of loginByWx: an auth string and an int is_new, with plain accessors and no
 * checks.
 */
package com.solsarex.yiguosong.model;

public class WxLoginModel {
    private String auth;
    private int is_new;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
