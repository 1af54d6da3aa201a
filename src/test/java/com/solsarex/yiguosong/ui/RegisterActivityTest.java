/*
 * Tests RegisterActivity in its two modes, chosen by the boolean is_register extra. Registration
 * and password reset share one form. They differ in the title, the sms_type sent with the code
 * request and the path the form is posted to. submit() runs the whole flow for either mode and
 * returns the posted body, and the last test checks the input checks that stop a request.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity open(boolean isRegister) {
        // buildActivity with an intent is used so the mode extra is already on the intent when the
        // activity is created.
        Intent intent = new Intent().putExtra("is_register", isRegister);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Asks for the code, fills the form and submits it; returns what was submitted to the path. */
    private JsonObject submit(RegisterActivity form, String smsType, String path) throws Exception {
        // Both replies are set up before any click, so each of the two requests in the flow finds
        // its answer.
        reply("/Sms/sendSms", ok("null"));
        reply(path, ok("{\"auth\":\"new-token\"}"));
        ((TextView) form.findViewById(R.id.et_account)).setText("13800138000");
        form.findViewById(R.id.tv_gain_code).performClick();
        assertEquals(smsType, body(take("/Sms/sendSms")).get("sms_type").getAsString());
        // The form is filled only once the countdown label appears, after the code request has
        // been answered.
        await(() -> ((TextView) form.findViewById(R.id.tv_gain_code)).getText().toString().startsWith("重新获取"));

        ((TextView) form.findViewById(R.id.et_code)).setText("123456");
        ((TextView) form.findViewById(R.id.et_psd)).setText("secret");
        ((TextView) form.findViewById(R.id.et_psd_confirm)).setText("secret");
        form.findViewById(R.id.tv_register).performClick();
        JsonObject sent = body(take(path));
        // Both modes end the same way: the returned auth is stored as the token and the main
        // screen starts.
        await(() -> "new-token".equals(shared().getUserToken()));
        assertEquals(MainActivity.class.getName(), nextStartedName());
        return sent;
    }

    @Test
    public void registerWithACodeSavesTheTokenAndOpensTheMainScreen() throws Exception {
        RegisterActivity form = open(true);
        assertEquals("注册", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        JsonObject sent = submit(form, "register", "/Login/register");
        // Unlike account login, registration sends the password hashed once with MD5, with no salt
        // mixed in.
        assertEquals(MD5Utils.md5("secret"), sent.get("password").getAsString());
        assertEquals("123456", sent.get("sms_code").getAsString());
    }

    @Test
    public void resetPasswordWithACodeSavesTheTokenAndOpensTheMainScreen() throws Exception {
        RegisterActivity form = open(false);
        assertEquals("忘记密码", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // Password reset posts the same single-MD5 password, to its own path and with sms_type
        // reset_pwd.
        assertEquals(MD5Utils.md5("secret"), submit(form, "reset_pwd", "/Login/resetPassword").get("password").getAsString());
    }

    @Test
    public void onlyAMainlandMobileNumberAndMatchingPasswordsAreSent() {
        RegisterActivity form = open(true);
        ((TextView) form.findViewById(R.id.et_account)).setText("2380013800");
        form.findViewById(R.id.tv_gain_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.et_account)).setText("13800138000");
        ((TextView) form.findViewById(R.id.et_code)).setText("123456");
        ((TextView) form.findViewById(R.id.et_psd)).setText("secret1");
        ((TextView) form.findViewById(R.id.et_psd_confirm)).setText("secret2");
        // With a valid number, different passwords must be refused with the mismatch toast.
        form.findViewById(R.id.tv_register).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((TextView) form.findViewById(R.id.et_account)).setText("");
        form.findViewById(R.id.tv_register).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
