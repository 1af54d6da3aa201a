/*
 * Checks that the splash screen holds for about one second: at 900 ms nothing has started and it
 * is still open, and by 1100 ms it has started the guide screen and is finishing.
 */
package com.solsarex.yiguosong.ui;

import com.solsarex.yiguosong.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void opensTheGuideAfterOneSecondAndCloses() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        // The extra 200 ms carries the clock past one second, from 900 to 1100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuideActivity.class.getName(), nextStartedName());
        assertTrue(splash.isFinishing());
    }
}
