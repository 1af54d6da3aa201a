/*
 * Presenter for registration and password reset: it sends verification codes with a caller-given
 * purpose, then posts RegisterParams to register or resetPassword. Every call wraps a new AppApi
 * proxy in execute from BasePresenter, with a BaseObserver that notifies the IRegisterView on code
 * 0 and otherwise toasts the server message.
 */
package com.solsarex.yiguosong.mvp;

import android.content.Context;

import com.solsarex.yiguosong.base.BaseObserver;
import com.solsarex.yiguosong.base.BasePresenter;
import com.solsarex.yiguosong.base.BaseResp;
import com.solsarex.yiguosong.base.RetrofitFactory;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.params.RegisterParams;
import com.solsarex.yiguosong.params.SendSmsParams;
import com.solsarex.yiguosong.utils.ToastUitl;

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    public RegisterPresenter(Context context, IRegisterView iView) {
        super(context, iView);
    }
    /**
     * 发送验证码
     * @param phone
     */
    public void sendSms(String phone,String type) {
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.sendSms(new SendSmsParams(phone, type)), new BaseObserver<BaseResp>() {
            @Override
            public void onNext(BaseResp baseResp) {
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        iView.returnSmsData();
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 注册
     * @param param
     */
    public void register(RegisterParams param){
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        // Both register and resetPassword send RegisterParams and end in returnData, so the view
        // must track which request it made to interpret the LoginModel.
        execute(api.register(param), new BaseObserver<BaseResp<LoginModel>>() {
            @Override
            public void onNext(BaseResp<LoginModel> baseResp) {
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        iView.returnData(baseResp.getData());
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 找回密码
     * @param param
     */
    public void resetPassword(RegisterParams param){
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.resetPassword(param), new BaseObserver<BaseResp<LoginModel>>() {
            @Override
            public void onNext(BaseResp<LoginModel> baseResp) {
                // A null response is dropped without any callback or toast, so the view hears
                // nothing.
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        iView.returnData(baseResp.getData());
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }
}
