/*
 * Drives the WeChat login flow against mocked HTTP replies. It covers the login button, the entry
 * activity that trades an authorisation code for tokens, and the login screen that receives those
 * tokens in a new intent and looks up the profile. A known unionid gets a token and the main
 * screen. A new one gets a bind prompt, and the SMS login then sends bindPhone with the profile.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatLoginTest extends AppTestBase {
    /**
     * Profile reply for /sns/userinfo; its unionid, nickname, sex and headimgurl are what the bind
     * test expects back in the bindPhone body.
     */
    private static final String USER = "{\"openid\":\"O1\",\"nickname\":\"小明\",\"sex\":1,\"headimgurl\":\"http://img.example/a.png\",\"unionid\":\"U1\"}";

    /**
     * Tokens as the entry activity hands them on, matching the AT and O1 that the exchange test
     * reads from its started intent.
     */
    private static Intent fromWeChat() {
        return new Intent().putExtra("openId", "O1").putExtra("accessToken", "AT")
                .putExtra("refreshToken", "RT").putExtra("scope", "snsapi_userinfo");
    }

    @Test
    public void theButtonAsksWeChatWhichIsNotInstalled() {
        // Robolectric has no WeChat app installed, so the click can only end in this toast.
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.iv_wx_login).performClick();
        assertEquals("您的设备未安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorisationCodeIsTradedForTokensThatGoToTheLoginScreen() throws Exception {
        reply("/sns/oauth2/access_token", "{\"access_token\":\"AT\",\"refresh_token\":\"RT\",\"openid\":\"O1\",\"scope\":\"snsapi_userinfo\"}");
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "CODE1";
        entry.onResp(resp);
        assertEquals("CODE1", take("/sns/oauth2/access_token").getRequestUrl().queryParameter("code"));
        // The exchange completes asynchronously, so the started intent is read only after the
        // entry activity finishes.
        await(entry::isFinishing);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("AT", login.getStringExtra("accessToken"));
        assertEquals("O1", login.getStringExtra("openId"));

        WXEntryActivity refused = Robolectric.setupActivity(WXEntryActivity.class);
        // The same response object now carries a cancel code; this path finishes before onResp
        // returns, so no wait is needed.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        refused.onResp(resp);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void aKnownWeChatUserOnThePasswordTabIsLoggedInByUnionid() throws Exception {
        reply("/sns/userinfo", USER);
        reply("/Login/wxLogin", ok("{\"auth\":\"wx-token\",\"is_new\":0}"));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Switches to the password tab before the tokens arrive, so the WeChat login is checked
        // from that tab.
        login.get().findViewById(R.id.tv_account_type).performClick();
        login.newIntent(fromWeChat());

        RecordedRequest userinfo = take("/sns/userinfo");
        assertEquals("AT", userinfo.getRequestUrl().queryParameter("access_token"));
        assertEquals("O1", userinfo.getRequestUrl().queryParameter("openid"));
        // The server lookup uses the unionid from the profile, not the openid.
        assertEquals("U1", body(take("/Login/wxLogin")).get("unionid").getAsString());
        await(() -> "wx-token".equals(shared().getUserToken()));
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void aNewWeChatUserIsAskedToBindAndTheSmsLoginBindsThePhone() throws Exception {
        reply("/sns/userinfo", USER);
        reply("/Login/wxLogin", ok("{\"is_new\":1}"));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.newIntent(fromWeChat());
        take("/sns/userinfo");
        take("/Login/wxLogin");
        // is_new 1 brings the bind prompt and stores no token.
        awaitToast("请绑定账号");
        assertEquals("", shared().getUserToken());

        ((TextView) fragmentView(login.get(), LoginBySmsFragment.class).findViewById(R.id.et_account)).setText("13800138000");
        ((TextView) fragmentView(login.get(), LoginBySmsFragment.class).findViewById(R.id.et_code)).setText("123456");
        fragmentView(login.get(), LoginBySmsFragment.class).findViewById(R.id.tv_login).performClick();
        // After the prompt, the SMS login sends bindPhone carrying the WeChat profile; the numeric
        // sex 1 arrives as a string.
        JsonObject sent = body(take("/Login/bindPhone"));
        assertEquals("U1", sent.get("unionid").getAsString());
        assertEquals("小明", sent.get("user_name").getAsString());
        assertEquals("1", sent.get("sex").getAsString());
        assertEquals("http://img.example/a.png", sent.get("header_img").getAsString());
    }
}
