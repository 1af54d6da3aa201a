/*
 * Receives WeChat's payment result, posts it on the RxBus as a PayStatusBus made of 2 and the
 * result code as text, then closes. Responses of other types close without posting.
 */
package com.solsarex.yiguosong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsarex.yiguosong.model.PayStatusBus;
import com.solsarex.yiguosong.rxbus.RxBus;
import com.solsarex.yiguosong.utils.WxPayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: posts PayStatusBus(2, WeChat's result code) for the web page's callback.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        setIntent(intent);
        // Reusing the activity for a new callback handles the fresh intent in the same way.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode becomes text, for example 0 gives "0" and -2 gives "-2". Each subscriber to
            // PayStatusBus gets it on its own ThreadMode's scheduler.
            RxBus.getDefault().post(new PayStatusBus(2, String.valueOf(resp.errCode)));
        }
        // Called for every response, so this screen never stays open after a reply.
        finish();
    }
}
