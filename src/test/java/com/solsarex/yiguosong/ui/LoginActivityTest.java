/*
 * Exercises LoginActivity's own controls. The two tab labels switch the view pager between page 0,
 * the code page, and page 1, the password page, and set the title and the tab colours. The
 * agreement text carries exactly two clickable spans, and each one starts a web page. The left
 * icon finishes the screen, and a permission result with any denial produces a toast. Each test
 * builds a fresh activity with Robolectric.setupActivity.
 */
package com.solsarex.yiguosong.ui;

import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void theTabsSwitchPagesAndTheTitleAndColoursFollow() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView title = login.findViewById(R.id.tv_title);
        TextView sms = login.findViewById(R.id.tv_sms_type);
        TextView account = login.findViewById(R.id.tv_account_type);
        // Resolved from resources so the assertions compare the same colour ints the activity
        // applies: the selected tab is expected white and the other one color_85.
        int white = login.getResources().getColor(R.color.color_white);
        int green = login.getResources().getColor(R.color.color_85);

        // Account is clicked first because the activity starts on the code tab, so clicking sms
        // first would not show a change.
        account.performClick();
        assertEquals(1, ((ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("登录", title.getText().toString());
        assertEquals(white, account.getCurrentTextColor());
        assertEquals(green, sms.getCurrentTextColor());

        sms.performClick();
        assertEquals(0, ((ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("绑定手机号", title.getText().toString());
        assertEquals(white, sms.getCurrentTextColor());
        assertEquals(green, account.getCurrentTextColor());
    }

    @Test
    public void theTwoAgreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The span texts are asserted before clicking to pin which link is which. links[0] is the
        // cooperation agreement and links[1] the privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《宜果送合作协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Calling onClick directly skips touch dispatch. Each click must start an activity whose
        // web_url extra holds that link's page address.
        links[0].onClick(agreement);
        assertEquals("http://service.example/front/login/registerPage", nextStarted().getStringExtra("web_url"));
        links[1].onClick(agreement);
        assertEquals("http://service.example/public/doc.html", nextStarted().getStringExtra("web_url"));
    }

    @Test
    public void closeButtonClosesTheScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.iv_left).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedPermissionsAreToasted() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The activity asks for three permissions as soon as it is set up. Feeding back a result
        // in which one of them is denied must raise the partial-grant toast.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        awaitToast("未全部授权，部分功能可能无法正常运行！");
    }
}
