/*
 * Tests MainActivity as a shop shell around a WebView. Setup stores a token, opens the activity
 * and takes the WebView from the fl_layout frame, and web() returns its Robolectric shadow so the
 * test can read what was loaded. The tests cover the first load and its headers, which links stay
 * in the WebView, and how back is passed to the page's script. They also cover the androidProxy
 * JavaScript bridge, a pay result flowing from WXPayEntryActivity back into the page's named
 * callback, and the three outcomes of the page's file chooser.
 */
package com.solsarex.yiguosong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private MainActivity main;
    private WebView webView;

    @Before
    public void openTheShop() {
        shared().setUserToken("token");
        main = Robolectric.setupActivity(MainActivity.class);
        // The WebView is found by its position as the frame's first child, not by an id.
        webView = (WebView) ((FrameLayout) main.findViewById(R.id.fl_layout)).getChildAt(0);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    @Test
    public void theShopLoadsWithAuthAndClientHeadersAndShowsItsTitle() {
        assertEquals("https://shop.example", web().getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The stored token goes out in the auth header of the first load, and the client header is
        // android.
        assertEquals("token", web().getLastAdditionalHttpHeaders().get("auth"));
        assertEquals("android", web().getLastAdditionalHttpHeaders().get("client"));

        web().getWebChromeClient().onReceivedTitle(webView, "水果商城");
        assertEquals("水果商城", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void linksOnTheShopsHostStayInsideAndOthersGoToTheSystem() {
        // A subdomain of the shop host returns true and is loaded in the WebView.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.shop.example/item/1"));
        assertEquals("https://m.shop.example/item/1", web().getLastLoadedUrl());

        // A different host, a host that only ends with the same text, and a tel: link must each
        // start an ACTION_VIEW intent for that url. The WebView's last loaded url must stay
        // unchanged throughout.
        for (String url : new String[]{"http://other.example/", "http://evilshop.example/", "tel:10086"}) {
            web().getWebViewClient().shouldOverrideUrlLoading(webView, url);
            Intent outside = nextStarted();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(url, outside.getDataString());
        }
        assertEquals("https://m.shop.example/item/1", web().getLastLoadedUrl());
    }

    @Test
    public void theBackKeyAndTheBackButtonCallThePagesGoBack() {
        // Back does not walk the WebView's own history. Both the key and the toolbar button load
        // the page's go_back script, even after another page has been loaded.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:go_back()", web().getLastLoadedUrl());

        webView.loadUrl("http://shop.example/cart");
        main.findViewById(R.id.iv_left).performClick();
        assertEquals("javascript:go_back()", web().getLastLoadedUrl());
    }

    @Test
    public void theBridgeHidesTheToolbarDialsAndGoesBackToLogin() {
        // The object exposed to page script under androidProxy is the activity itself, so its
        // bridge methods are called directly.
        MainActivity bridge = (MainActivity) web().getJavascriptInterface("androidProxy");
        // showNavView takes a string flag: "0" hides the toolbar and "1" shows it again.
        bridge.showNavView("0");
        assertEquals(View.GONE, main.findViewById(R.id.layout_toolbar_content).getVisibility());
        bridge.showNavView("1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_toolbar_content).getVisibility());

        bridge.tel("10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // goLogin must clear the stored token, start the login screen and finish this one.
        bridge.goLogin("");
        assertEquals("", shared().getUserToken());
        assertEquals(LoginActivity.class.getName(), nextStartedName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aWeChatPaymentsResultReachesThePagesCallback() {
        MainActivity bridge = (MainActivity) web().getJavascriptInterface("androidProxy");
        // Without the WeChat client installed, only a toast appears. The callBack name from this
        // JSON is still kept, as the later payDone load shows.
        bridge.goWxPay("{\"type\":\"pay\",\"callBack\":\"payDone\",\"payData\":{\"appid\":\"YOUR_WECHAT_APP_ID\","
                + "\"partnerid\":\"1\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PayResp resp = new PayResp();
        resp.errCode = -2;
        // The result is handed to the entry activity, and after the main looper runs, the page
        // callback receives errCode as a quoted string: -2 becomes payDone("-2"). The entry
        // activity then finishes.
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
        entry.onResp(resp);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:payDone(\"-2\")", web().getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void thePickedImageThePhotoOrNothingGoesBackToThePage() {
        final List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        };
        WebChromeClient chrome = web().getWebChromeClient();
        Uri picked = Uri.parse("content://media/external/images/media/7");

        // Four chooser rounds share one callback, so received holds each round's answer in order:
        // the picked content uri, a camera file when data is null, the capture's EXTRA_OUTPUT when
        // the result intent is empty, and null on cancel.
        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Results for the chooser come back under request code 3.
        assertEquals(3, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        chrome.onShowFileChooser(webView, callback, null);
        // With a null result intent the page gets a file uri whose path ends in .jpg.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("file", received.get(1)[0].getScheme());
        assertTrue(received.get(1)[0].getPath().endsWith(".jpg"));
        chrome.onShowFileChooser(webView, callback, null);
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser carries a capture intent as its first initial intent. Its EXTRA_OUTPUT is
        // the uri the page must receive when the result intent has no data.
        Intent capture = (Intent) next.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), received.get(2)[0]);

        chrome.onShowFileChooser(webView, callback, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(3));
    }
}
