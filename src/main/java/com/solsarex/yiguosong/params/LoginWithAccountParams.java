/*
 * Setter-only holder for phone, password, salt and unionid. The field names act as keys for a
 * reflective serializer, and any field left unset stays null.
 */
package com.solsarex.yiguosong.params;

public class LoginWithAccountParams {
    private String phone;
    private String password;
    private String salt;
    private String unionid;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
