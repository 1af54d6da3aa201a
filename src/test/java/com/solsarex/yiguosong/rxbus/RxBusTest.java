/*
 * Checks that the RxBus singleton sends a posted event only to subscriber methods whose parameter
 * type matches it. Each such method must run on the thread its Subscribe threadMode names, and
 * nothing may arrive once the subscriber is unregistered. The nested Subscriber stores, per
 * handler, the thread it ran on. A latch lets the test wait for the new-thread handler, and
 * main-thread delivery is only seen after the Robolectric main looper is idled.
 */
package com.solsarex.yiguosong.rxbus;

import android.os.Looper;

import com.solsarex.yiguosong.AppTestBase;
import com.solsarex.yiguosong.model.PayStatusBus;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RxBusTest extends AppTestBase {

    public static class Subscriber {
        /**
         * Handlers write here from the poster, a new thread and the main thread, so a concurrent
         * map is used. Keys are fixed labels, so a repeated delivery overwrites an entry and does
         * not add one.
         */
        final Map<String, Thread> threads = new ConcurrentHashMap<>();
        final CountDownLatch newThread = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(PayStatusBus event) {
            threads.put("main", Thread.currentThread());
        }

        @Subscribe(threadMode = ThreadMode.NEW_THREAD)
        public void onNewThread(PayStatusBus event) {
            threads.put("new", Thread.currentThread());
            newThread.countDown();
        }

        /**
         * Uses the annotation's default mode, which the first test expects to run on the posting
         * thread itself.
         */
        @Subscribe
        public void onCurrentThread(PayStatusBus event) {
            threads.put("current", Thread.currentThread());
        }

        @Subscribe
        public void onText(String event) {
            threads.put("text", Thread.currentThread());
        }
    }

    @Test
    public void eachSubscriberMethodGetsItsTypeOnTheThreadItsModeNames() throws Exception {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);
        // Posting from a separate thread lets the test tell the current-thread, new-thread and
        // main-thread cases apart. The join ensures the current-thread handler has already run
        // before its entry is read.
        Thread poster = new Thread(() -> RxBus.getDefault().post(new PayStatusBus(2, "0")));
        poster.start();
        poster.join();

        assertEquals(poster, subscriber.threads.get("current"));
        assertTrue(subscriber.newThread.await(5, TimeUnit.SECONDS));
        assertNotEquals(poster, subscriber.threads.get("new"));
        assertNotEquals(Looper.getMainLooper().getThread(), subscriber.threads.get("new"));
        // The main-mode handler is queued on the main looper, so its entry exists only after
        // idling. The String handler must stay empty because only a PayStatusBus was posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get("main"));
        assertNull(subscriber.threads.get("text"));
        RxBus.getDefault().unregister(subscriber);
    }

    @Test
    public void nothingIsDeliveredAfterUnregister() {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);
        assertTrue(RxBus.getDefault().isRegistered(subscriber));
        RxBus.getDefault().unregister(subscriber);
        assertFalse(RxBus.getDefault().isRegistered(subscriber));

        RxBus.getDefault().post(new PayStatusBus(2, "0"));
        RxBus.getDefault().post("text");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscriber.threads.isEmpty());
    }
}
