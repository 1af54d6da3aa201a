/*
 * Callbacks for RegisterPresenter: returnData serves both register and resetPassword, and
 * returnSmsData signals a successful send.
 */
package com.solsarex.yiguosong.mvp;

import com.solsarex.yiguosong.base.IBaseView;
import com.solsarex.yiguosong.model.LoginModel;

public interface IRegisterView extends IBaseView {

    /**
     * 返回数据
     * @param data
     */
    void returnData(LoginModel data);

    /**
     * 发送验证码
     */
    void returnSmsData();

}
