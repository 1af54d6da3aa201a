/*
 * Drives GuideActivity under Robolectric. The skip button opens login or main depending on whether
 * a user token is stored. The pager shows local pages until a server ad list has been cached, and
 * a refused ad request leaves that cache empty. Ad pages open their url when tapped, and the dot
 * row follows the current page. AD holds three entries: one with a url, one with an empty url and
 * one with none, so every tap case is covered.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GuideActivityTest extends AppTestBase {
    /**
     * Only the first entry has a non-empty url, so only page 0 should open a web page when tapped.
     */
    private static final String AD = "{\"list\":[{\"cover_url\":\"http://127.0.0.1:9/1.png\",\"url\":\"http://shop.example/sale\"},"
            + "{\"cover_url\":\"http://127.0.0.1:9/2.png\",\"url\":\"\"},{\"cover_url\":\"http://127.0.0.1:9/3.png\"}]}";

    @Test
    public void skipOpensLoginWithoutTokenAndMainWithOne() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.tv_skip).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedName());
        assertTrue(guide.isFinishing());

        shared().setUserToken("token");
        Robolectric.setupActivity(GuideActivity.class).findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedName());
    }

    @Test
    public void showsLocalPagesThenCachesTheServerAdForTheNextLaunch() throws Exception {
        reply("/Advertisment/getAppAd", ok(AD));
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Before anything is cached the pager holds two local pages. The three-entry AD only shows
        // in an activity created after shared().getAppAd() has become non-empty.
        assertEquals(2, guide.vpGuide.getAdapter().getCount());
        take("/Advertisment/getAppAd");
        await(() -> !shared().getAppAd().isEmpty());

        GuideActivity next = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(3, next.vpGuide.getAdapter().getCount());
        assertEquals(3, next.llPoint.getChildCount());
    }

    @Test
    public void aRefusedAdRequestToastsItsMessageAndCachesNothing() throws Exception {
        // A body with a non-zero code counts as a refusal: its msg must be toasted and the stored
        // ad must stay an empty string.
        reply("/Advertisment/getAppAd", "{\"code\":1,\"msg\":\"暂无广告\",\"data\":null}");
        Robolectric.setupActivity(GuideActivity.class);
        take("/Advertisment/getAppAd");
        awaitToast("暂无广告");
        assertEquals("", shared().getAppAd());
    }

    @Test
    public void tappingAnAdPageWithAUrlOpensItWhenLoggedIn() {
        shared().saveAppAd(AD);
        shared().setUserToken("token");
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // With a token set, tapping page 0 starts the web screen with that page's url and then the
        // main screen. Page 1 has an empty url, so tapping it must start nothing.
        guide.vpGuide.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/sale", web.getStringExtra("web_url"));
        assertEquals(MainActivity.class.getName(), nextStartedName());

        guide.vpGuide.setCurrentItem(1);
        guide.vpGuide.getChildAt(1).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void theDotFollowsThePage() {
        shared().saveAppAd(AD);
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        // Each row is {page to select, dot expected enabled}. The walk goes 1, 2, back to 1, then
        // 0, so paging forwards and backwards is checked and exactly one of the three dots is
        // enabled each time.
        int[][] enabledDot = {{1, 1}, {2, 2}, {1, 1}, {0, 0}};
        for (int[] step : enabledDot) {
            guide.vpGuide.setCurrentItem(step[0]);
            for (int i = 0; i < 3; i++) {
                assertEquals("page " + step[0] + " dot " + i, i == step[1], guide.llPoint.getChildAt(i).isEnabled());
            }
        }
    }
}
