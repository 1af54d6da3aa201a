package com.solsarex.yiguosong.model;

/**
 * Data of the login, register and resetPassword responses.
 */
public class LoginModel {
    private String auth;

    public String getAuth() {
        return auth;
    }
}
