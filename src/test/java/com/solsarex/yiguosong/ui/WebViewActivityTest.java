/*
 * Checks that WebViewActivity loads the web_url page with the stored token in an auth header and
 * blocks mixed content. It also checks that links to the same host stay inside the WebView while
 * others go out, that the activity is exposed to the page as androidProxy, and how the back button
 * and the file chooser behave.
 */
package com.solsarex.yiguosong.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void theGivenPageLoadsInTheShellWithTheBridge() {
        shared().setUserToken("token");
        Intent intent = new Intent().putExtra("web_url", "http://service.example/public/doc.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((FrameLayout) page.findViewById(R.id.fl_layout)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://service.example/public/doc.html", web.getLastLoadedUrl());
        assertEquals("token", web.getLastAdditionalHttpHeaders().get("auth"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // A link on service.example loads in place; one on other.example starts an outside
        // activity and leaves the last page loaded.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://service.example/public/next.html");
        assertEquals("http://service.example/public/next.html", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/");
        assertEquals("http://other.example/", nextStarted().getDataString());
        assertEquals("http://service.example/public/next.html", web.getLastLoadedUrl());

        ((WebViewActivity) web.getJavascriptInterface("androidProxy")).tel("10086");
        assertEquals("tel:10086", nextStarted().getDataString());
        // Back is handed to the page's go_back() script rather than closing the activity.
        page.findViewById(R.id.iv_left).performClick();
        assertEquals("javascript:go_back()", web.getLastLoadedUrl());

        // A one-element array lets the anonymous callback store its value.
        final Uri[][] received = new Uri[1][];
        web.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, null);
        // Answering the chooser activity with RESULT_OK and an empty intent still gives the
        // callback a file path ending in .jpg.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(received[0][0].getPath().endsWith(".jpg"));
    }
}
