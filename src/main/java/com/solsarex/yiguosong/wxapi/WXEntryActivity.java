/*
 * Receives WeChat's reply to a SendAuth login request, trades the returned code for an access
 * token through the Retrofit API, and starts LoginActivity with the token fields as extras. A
 * reply of another type, or one that is not successful, just closes the screen. The activity stays
 * open during the request and finishes on both success and failure.
 */
package com.solsarex.yiguosong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsarex.yiguosong.base.BaseObserver;
import com.solsarex.yiguosong.base.RetrofitFactory;
import com.solsarex.yiguosong.model.WxTokenModel;
import com.solsarex.yiguosong.mvp.AppApi;
import com.solsarex.yiguosong.ui.LoginActivity;
import com.solsarex.yiguosong.utils.WxPayUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信授权结果: trades the code for the access token and brings LoginActivity back with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayUtils.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step when the activity is reused for a later callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied authorisations, and responses that are not SendAuth, end here with
        // no request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        AppApi appApi = RetrofitFactory.getInstance().create(AppApi.class);
        // When wx.api.base_url is set, the interceptor in RetrofitFactory sends this call to that
        // address.
        appApi.getWxToken(WxPayUtils.APP_ID, WxPayUtils.APP_SECRET, ((SendAuth.Resp) resp).code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WxTokenModel>() {
                    @Override
                    public void onNext(WxTokenModel token) {
                        // LoginActivity is started here, before onComplete finishes this activity.
                        Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                        intent.putExtra("openId", token.getOpenid());
                        intent.putExtra("accessToken", token.getAccess_token());
                        intent.putExtra("refreshToken", token.getRefresh_token());
                        intent.putExtra("scope", token.getScope());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super shows the failure toast; no dialog was shown, because
                        // showProgressDialog is not overridden.
                        super.onError(e);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Finishing only at the end of the stream lets onNext start LoginActivity
                        // first.
                        finish();
                    }
                });
    }
}
