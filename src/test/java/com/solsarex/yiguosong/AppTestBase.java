/*
 * Shared base for Robolectric tests that talk to a local MockWebServer, started once per JVM in a
 * static block. Both base-URL properties point at that server, so the app's calls and the WeChat
 * calls land there. Tests register canned replies by path, then wait for requests by path, or run
 * the main looper until the app reacts. Further helpers read JSON bodies, the latest toast,
 * started activities and a fragment's view.
 */
package com.solsarex.yiguosong;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsarex.yiguosong.utils.CommonShared;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric with a server of its own on 127.0.0.1, which the app's API
 * and WeChat's API reach through the two base-URL settings: it answers a path with the reply
 * given for it, or 404.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Keyed by encoded path only, so the query and the HTTP method are ignored: GET /x?y=1 and
     * POST /x both get the reply for /x.
     */
    private static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Runs on MockWebServer's own thread, which is why the map is concurrent.
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        try {
            // Port 0 picks a free port. The properties below must be set before RetrofitFactory's
            // first getInstance, which reads them only once.
            server.start(InetAddress.getLoopbackAddress(), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base_url", server.url("/").toString());
        System.setProperty("wx.api.base_url", server.url("/").toString());
    }

    @Before
    public void forgetEarlierTests() throws InterruptedException {
        // Clears replies and drains requests left over from earlier tests, so take sees only this
        // test's traffic. The empty while loop polls 10 ms at a time until nothing remains.
        replies.clear();
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) ;
    }

    protected static void reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
    }

    protected static void reply(String path, MockResponse response) {
        replies.put(path, response);
    }

    protected static String ok(String data) {
        // Wraps data in the success envelope: ok("{}") gives {"code":0,"msg":"成功","data":{}}. data
        // goes in as raw JSON, so a string must bring its own quotes.
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    /** The next request to the path, running the main looper meanwhile; others are passed over. */
    protected static RecordedRequest take(String path) throws InterruptedException {
        // Tries for up to 5 s. Each empty 20 ms poll runs the main looper so queued callbacks can
        // fire, and requests to other paths are taken off the queue and dropped.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    protected static JsonObject body(RecordedRequest request) {
        // Reading consumes the body buffer, so call this once per request.
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds, or false after the time (ms). */
    protected static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked right after each idle, with 20 ms sleeps between rounds, so a
        // condition that already holds returns in the first round.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", idleUntil(condition, 5000));
    }

    protected static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an older toast with the same text does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static CommonShared shared() {
        // Creates a new CommonShared over the application context on each call.
        return new CommonShared(RuntimeEnvironment.getApplication());
    }

    /** The view of the activity's fragment of that type. */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type, subclasses included; its view is null until
            // onCreateView has run.
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next activity the app asked for, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent from Robolectric's queue, so two calls return successive
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStartedName() {
        Intent intent = nextStarted();
        // Null both when nothing was started and when the intent names no explicit component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
