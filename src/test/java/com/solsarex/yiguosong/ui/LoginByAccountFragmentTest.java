/*
 * Tests the password login page of LoginActivity. Setup switches to that tab, and view() finds
 * widgets inside the LoginByAccountFragment's view. The tests check the body the login button
 * posts, that the returned auth token is stored before the main screen starts, which form the
 * register and forgot links open, and that a malformed phone number is refused with a toast.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.utils.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginByAccountFragmentTest extends AppTestBase {
    private LoginActivity login;

    @Before
    public void openThePasswordTab() {
        login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_account_type).performClick();
    }

    /**
     * Fetches the fragment view again on every call rather than keeping it, so each lookup sees
     * the fragment's current view.
     */
    private TextView view(int id) {
        return fragmentView(login, LoginByAccountFragment.class).findViewById(id);
    }

    @Test
    public void loginSendsTheSaltedPasswordSavesTheTokenAndOpensTheMainScreen() throws Exception {
        reply("/Login/loginWithAccount", ok("{\"auth\":\"account-token\"}"));
        view(R.id.et_account).setText("13800138000");
        view(R.id.et_psd).setText("secret");
        view(R.id.tv_login).performClick();

        JsonObject sent = body(take("/Login/loginWithAccount"));
        String salt = sent.get("salt").getAsString();
        // The salt is a run of upper-case letters, so only its shape is checked. The password must
        // be md5(md5(plain) + salt): the hex digest of "secret" with the salt appended, hashed
        // again.
        assertTrue(salt, salt.matches("[A-Z]+"));
        assertEquals(MD5Utils.md5(MD5Utils.md5("secret") + salt), sent.get("password").getAsString());
        assertEquals("13800138000", sent.get("phone").getAsString());
        // A plain account login must not carry a unionid field.
        assertFalse(sent.has("unionid"));
        await(() -> "account-token".equals(shared().getUserToken()));
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void registerAndForgotPasswordOpenTheirForms() {
        view(R.id.tv_register).performClick();
        Intent register = nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Register and forgot-password open the same RegisterActivity and differ only in the
        // is_register extra: true for register, false for forgot.
        assertTrue(register.getBooleanExtra("is_register", false));

        view(R.id.tv_forget).performClick();
        assertFalse(nextStarted().getBooleanExtra("is_register", true));
    }

    @Test
    public void onlyAMainlandMobileNumberIsSent() throws Exception {
        view(R.id.et_psd).setText("secret");
        // A ten-digit number and an eleven-digit one whose second digit is 0 must both be refused
        // with the wrong-number toast.
        for (String phone : new String[]{"1380013800", "10800138000"}) {
            ShadowToast.reset();
            view(R.id.et_account).setText(phone);
            view(R.id.tv_login).performClick();
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        view(R.id.et_account).setText("13800138000");
        // A valid number with an empty password must not produce any toast. Only after the
        // password is filled is a login request expected.
        view(R.id.et_psd).setText("");
        view(R.id.tv_login).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        view(R.id.et_psd).setText("secret");
        view(R.id.tv_login).performClick();
        take("/Login/loginWithAccount");
    }
}
