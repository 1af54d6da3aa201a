/*
 * Callbacks LoginAccountPresenter uses to deliver account login results, the loginByWx result and
 * third-party user info. Each fires only on success, never on failure.
 */
package com.solsarex.yiguosong.mvp;

import com.solsarex.yiguosong.base.IBaseView;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.model.WxLoginModel;
import com.solsarex.yiguosong.model.WxModel;

public interface ILoginAccountView extends IBaseView {

    /**
     * 登录
     * @param data
     */
    void returnLoginData(LoginModel data);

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
