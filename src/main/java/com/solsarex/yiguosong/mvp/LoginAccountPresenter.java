/*
 * Presenter for account-based login: each method builds an AppApi proxy, passes the call and a
 * BaseObserver to execute from BasePresenter, and routes the result to an ILoginAccountView.
 * Backend calls report success with code 0 and push data to the view; otherwise the server message
 * is toasted, and null responses are dropped. getWxInfo talks to the external service and forwards
 * any non-null WxModel without a code check. The calls are independent, so ordering, such as
 * fetching user info before loginWx, is left to the view.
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
import com.solsarex.yiguosong.params.LoginWithAccountParams;
import com.solsarex.yiguosong.params.WxLoginParams;
import com.solsarex.yiguosong.utils.ToastUitl;

public class LoginAccountPresenter extends BasePresenter<ILoginAccountView> {
    /**
     * Kept separately from the base class so the observer in loginWithAccount can return it.
     */
    private Context context;
    public LoginAccountPresenter(Context context, ILoginAccountView iView) {
        super(context, iView);
        this.context = context;
    }

    /**
     * 账号登录
     * @param param
     */
    public void loginWithAccount(LoginWithAccountParams param){
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.loginWithAccount(param), new BaseObserver<BaseResp<LoginModel>>() {
            @Override
            protected Context showProgressDialog() {
                return context;
            }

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
        // The unionid is wrapped in WxLoginParams to form the POST body.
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
                if (wxModel != null){
                    iView.returnWxData(wxModel);
                }
            }
        });
    }

}
