/*
 * Holds a phone number and an optional SMS type; the type can only be set through the two-argument
 * constructor and has no getter.
 */
package com.solsarex.yiguosong.params;

public class SendSmsParams {
    private String phone;
    private String sms_type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public SendSmsParams(String phone) {
        this.phone = phone;
    }

    public SendSmsParams(String phone, String sms_type) {
        this.phone = phone;
        this.sms_type = sms_type;
    }
}
