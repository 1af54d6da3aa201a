/*
 * Presenter for the SMS login screen: it sends a code, logs in with it, logs in through the
 * third-party loginByWx call and fetches third-party user info. Each method creates an AppApi
 * proxy and hands the Observable and a BaseObserver to execute from BasePresenter; the observer
 * then reports to an ILoginSmsView. For backend calls, a code of 0 triggers the matching view
 * callback, any other code toasts the server message, and null responses are ignored. No observer
 * here overrides showProgressDialog, unlike loginWithAccount in LoginAccountPresenter.
 */
package com.solsarex.yiguosong.mvp;

import android.content.Context;

import com.solsarex.yiguosong.base.BaseObserver;
import com.solsarex.yiguosong.base.BasePresenter;
import com.solsarex.yiguosong.base.BaseResp;
import com.solsarex.yiguosong.base.RetrofitFactory;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.model.WxLoginModel;
import com.solsarex.yiguosong.model.WxModel;
import com.solsarex.yiguosong.params.LoginAccountParams;
import com.solsarex.yiguosong.params.SendSmsParams;
import com.solsarex.yiguosong.params.WxLoginParams;
import com.solsarex.yiguosong.utils.ToastUitl;

public class LoginSmsPresenter extends BasePresenter<ILoginSmsView> {
    public LoginSmsPresenter(Context context, ILoginSmsView iView) {
        super(context, iView);
    }

    /**
     * 发送验证码
     * @param phone
     */
    public void sendSms(String phone) {
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        // The SMS purpose is fixed to "login" here, whereas RegisterPresenter takes it from the
        // caller.
        execute(api.sendSms(new SendSmsParams(phone,"login")), new BaseObserver<BaseResp>() {
            @Override
            public void onNext(BaseResp baseResp) {
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        // This is only a signal: the response data is not read, so the view gets
                        // no payload.
                        iView.returnSmsData();
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 登录
     * @param param
     */
    public void loginBySms(LoginAccountParams param){
        // param is sent as is; its fields are neither checked nor filled here.
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.loginBySms(param), new BaseObserver<BaseResp<LoginModel>>() {
            @Override
            public void onNext(BaseResp<LoginModel> baseResp) {
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        iView.returnLoginData(baseResp.getData());
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 微信登录
     * @param unionid
     */
    public void loginWx(String unionid){
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.loginByWx(new WxLoginParams(unionid)), new BaseObserver<BaseResp<WxLoginModel>>() {
            @Override
            public void onNext(BaseResp<WxLoginModel> baseResp) {
                if (baseResp != null) {
                    if (baseResp.getCode() == 0) {
                        iView.returnWxLoginData(baseResp.getData());
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 获取微信信息
     * @param access_token
     */
    public void getWxInfo(String access_token, String openid){
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.getWxInfo(access_token,openid), new BaseObserver<WxModel>() {
            @Override
            public void onNext(WxModel wxModel) {
                // The user info response has no code field to test, so any non-null body is passed
                // through.
                if (wxModel != null){
                    iView.returnWxData(wxModel);
                }
            }
        });
    }

}
