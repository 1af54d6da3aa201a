/*
 * Setter-only holder of phone, password and SMS code. The field names act as keys for a reflective
 * serializer, and unset values stay null.
 */
package com.solsarex.yiguosong.params;

/**
 * Register and resetPassword both send it.
 */
public class RegisterParams {
    private String phone;
    private String password;
    private String sms_code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
