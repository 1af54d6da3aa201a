/*
 * Request values that are only written through setters and never read here. They matter only to a
 * reflective serializer such as the Gson converter that Retrofit is built with, which uses field
 * names as keys and by default leaves null ones out.
 */
package com.solsarex.yiguosong.params;

public class LoginAccountParams {
    private String phone;
    private String sms_code;
    private String unionid;
    /**
     * A String here, unlike the int sex in WxModel, so callers convert it.
     */
    private String sex;
    private String header_img;
    private String user_name;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
