/*
 * Callbacks LoginSmsPresenter uses after SMS sending, SMS login, loginByWx and the user info
 * fetch. returnSmsData carries nothing and only signals that the send returned code 0.
 */
package com.solsarex.yiguosong.mvp;

import com.solsarex.yiguosong.base.IBaseView;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.model.WxLoginModel;
import com.solsarex.yiguosong.model.WxModel;

public interface ILoginSmsView extends IBaseView {

    /**
     * 登录
     * @param data
     */
    void returnLoginData(LoginModel data);

    /**
     * 发送验证码
     */
    void returnSmsData();

    /**
     * 微信登录
     * @param data
     */
    void returnWxLoginData(WxLoginModel data);


    /**
     * 获取微信信息
     * @param data
     */
    void returnWxData(WxModel data);
}
