/*
 * Tests the code login page, which is LoginActivity's starting tab, so setup only opens the
 * activity. The get-code button sends a login-type SMS request and then counts down from 60
 * seconds with the button disabled. The login button posts the phone and code to the bind
 * endpoint, stores the returned auth token and opens the main screen. A server refusal, an HTTP
 * error and an unparsable body must each end in a toast, and numbers that are not mainland mobile
 * numbers are refused with a toast.
 */
package com.solsarex.yiguosong.ui;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginBySmsFragmentTest extends AppTestBase {
    private LoginActivity login;

    @Before
    public void openTheSmsTab() {
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Fetches the fragment view on each call, so every lookup reads the code page's current
     * widgets.
     */
    private TextView view(int id) {
        return fragmentView(login, LoginBySmsFragment.class).findViewById(id);
    }

    @Test
    public void getCodeAsksForALoginCodeAndCountsDown() throws Exception {
        reply("/Sms/sendSms", ok("null"));
        view(R.id.et_account).setText("13800138000");
        view(R.id.tv_gain_code).performClick();
        JsonObject sent = body(take("/Sms/sendSms"));
        assertEquals("13800138000", sent.get("phone").getAsString());
        assertEquals("login", sent.get("sms_type").getAsString());
        // The test waits for the countdown's first label. Advancing the main looper's clock by 60
        // seconds must then restore the original label and enable the button again.
        await(() -> view(R.id.tv_gain_code).getText().toString().equals("重新获取60s"));
        assertFalse(view(R.id.tv_gain_code).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", view(R.id.tv_gain_code).getText().toString());
        assertTrue(view(R.id.tv_gain_code).isEnabled());
    }

    @Test
    public void loginWithTheCodeSavesTheTokenAndOpensTheMainScreen() throws Exception {
        reply("/Login/bindPhone", ok("{\"auth\":\"sms-token\"}"));
        view(R.id.et_account).setText("13800138000");
        view(R.id.et_code).setText("123456");
        view(R.id.tv_login).performClick();
        // Only sms_code is checked here; the phone field is checked in the last test of this
        // class.
        assertEquals("123456", body(take("/Login/bindPhone")).get("sms_code").getAsString());
        await(() -> "sms-token".equals(shared().getUserToken()));
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void aRefusalIsToastedAndNothingElseHappens() throws Exception {
        // A non-zero code in the body is a refusal. Its msg is toasted, no token is stored and the
        // main screen is not started.
        reply("/Login/bindPhone", "{\"code\":1,\"msg\":\"验证码错误\",\"data\":null}");
        view(R.id.et_account).setText("13800138000");
        view(R.id.et_code).setText("000000");
        view(R.id.tv_login).performClick();
        take("/Login/bindPhone");
        awaitToast("验证码错误");
        assertEquals("", shared().getUserToken());
        assertNotEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void aFailedRequestIsToastedWithoutACrash() throws Exception {
        // A 500 status must produce the generic failure toast and leave the button label as it
        // was, so no countdown begins.
        reply("/Sms/sendSms", new MockResponse().setResponseCode(500));
        view(R.id.et_account).setText("13800138000");
        view(R.id.tv_gain_code).performClick();
        take("/Sms/sendSms");
        awaitToast("网络请求失败，请稍后重试");
        assertEquals("获取验证码", view(R.id.tv_gain_code).getText().toString());

        // A 200 reply whose body is not JSON must end in the same failure toast rather than an
        // exception.
        reply("/Sms/sendSms", "not json");
        view(R.id.tv_gain_code).performClick();
        take("/Sms/sendSms");
        // The earlier toast is cleared, so this second failure has to raise its own toast.
        ShadowToast.reset();
        awaitToast("网络请求失败，请稍后重试");
    }

    @Test
    public void onlyAMainlandMobileNumberIsSent() throws Exception {
        view(R.id.et_code).setText("123456");
        // The cases are too short, a second digit of 2, and twelve digits. Each must be refused by
        // both the get-code and the login button.
        for (String phone : new String[]{"1380013800", "12800138000", "138001380001"}) {
            ShadowToast.reset();
            view(R.id.et_account).setText(phone);
            view(R.id.tv_gain_code).performClick();
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            view(R.id.tv_login).performClick();
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // An empty number must not produce the wrong-number toast, or any other toast.
        view(R.id.et_account).setText("");
        view(R.id.tv_login).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A number starting with 199 counts as valid and is posted exactly as entered.
        view(R.id.et_account).setText("19912345678");
        view(R.id.tv_login).performClick();
        assertEquals("19912345678", body(take("/Login/bindPhone")).get("phone").getAsString());
    }
}
