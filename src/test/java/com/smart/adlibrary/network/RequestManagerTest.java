/*
 * Exercises the ad library's RequestManager against a fresh Loopback server per test, using an
 * anonymous ResultCallback that adds one line to calls per callback. It checks a map body's
 * encoding, the two transformers with gzip and cookies, and the two error texts. It also checks
 * how a pending key drops a twin until cancelByKey or cancelByHandler frees it. Tests wait on the
 * size of calls, which gains two entries per finished request.
 */
package com.smart.adlibrary.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import support.Loopback;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final RequestManager manager = RequestManager.getInstance();
    private final List<String> calls = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(Response resp) {
            calls.add("success " + new String(resp.getBody()));
        }

        @Override
        public void onError(Response resp) {
            calls.add("error " + new String(resp.getBody()));
        }

        @Override
        public void onComplete(Response msg) {
            calls.add("complete");
        }
    };
    private final ResponseHandler handler = new ResponseHandler(callback);
    private Loopback server;

    @Before
    public void startServer() throws Exception {
        server = new Loopback(0);
    }

    @After
    public void stopServer() {
        server.hold = null;
        server.stop();
    }

    private void awaitCalls(int count) {
        Loopback.await(() -> calls.size() >= count);
    }

    @Test
    public void aBodyIsSentAndTheAnswerDeliveredThenCompleted() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("a", 1);
        // A null map value is sent as an empty string, so the server records {"a":1,"b":""}.
        body.put("b", null);
        manager.enqueue(server.url("/x"), body, handler);
        awaitCalls(2);
        assertEquals("/x {\"a\":1,\"b\":\"\"}", server.requests.take());
        assertEquals("[success {\"retCode\":0}, complete]", calls.toString());
    }

    @Test
    public void transformsGzipAndCookiesApply() throws Exception {
        server.gzip = true;
        server.cookie = "sid=abc=def; Path=/";
        final Response[] answer = new Response[1];
        manager.enqueue(server.url("/t"), "plain", new ResponseHandler(new ResultCallback() {
            public void onSuccess(Response resp) {
                answer[0] = resp;
            }

            public void onError(Response resp) {
            }

            public void onComplete(Response msg) {
            }
        }), 5, null, null, 3000, "post", null, data -> "encoded".getBytes(), data -> ("[" + new String(data) + "]").getBytes());
        Loopback.await(() -> answer[0] != null);
        assertEquals("/t encoded", server.requests.take());
        assertEquals("[{\"retCode\":0}]", new String(answer[0].getBody()));
        ArrayMap<String, String> cookies = ReflectionHelpers.getField(answer[0], "cookies");
        // The cookie is split at its first equals sign only, so sid=abc=def keeps abc=def, without
        // the Path attribute.
        assertEquals("abc=def", cookies.get("sid"));
    }

    @Test
    public void errorsArriveAsServiceInnerErrOrNetErr() {
        server.status = 500;
        manager.enqueue(server.url("/e"), "x", handler);
        awaitCalls(2);
        // Status 500 becomes the error body "Service Inner Err".
        assertEquals("[error Service Inner Err, complete]", calls.toString());

        calls.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error is "Net Err" and the request is never sent: the server
        // still holds only the /e request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.enqueue(server.url("/n"), "x", handler);
        awaitCalls(2);
        assertEquals("[error Net Err, complete]", calls.toString());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aPendingKeyDropsItsTwinAndCancellingFreesIt() throws Exception {
        server.hold = new CountDownLatch(1);
        // hold keeps the answers back, so request 1 stays pending; request 2, with the same
        // handler, url and request id 9, is dropped.
        manager.enqueue(server.url("/d"), "1", handler, 9);
        assertNotNull(server.requests.poll(5, TimeUnit.SECONDS));
        manager.enqueue(server.url("/d"), "2", handler, 9);
        // An anonymous callback has an empty simple name: the key is url and request id.
        manager.cancelByKey(server.url("/d") + "9");
        manager.enqueue(server.url("/d"), "3", handler, 9);
        assertEquals("/d 3", server.requests.poll(5, TimeUnit.SECONDS));
        server.hold.countDown();
        // cancelByKey frees the key without stopping request 1, so requests 1 and 3 both answer
        // once released, four calls in all, while request 2 never reached the server.
        awaitCalls(4);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void cancelByHandlerDropsTheAnswers() throws Exception {
        server.hold = new CountDownLatch(1);
        manager.enqueue(server.url("/c"), "1", handler);
        assertNotNull(server.requests.poll(5, TimeUnit.SECONDS));
        // cancelByHandler clears the handler's target and frees its key, so a new handler's
        // request 2 goes out; request 1's answer then reaches no callback, which the pause gives
        // time to show.
        manager.cancelByHandler(handler);
        assertNull(handler.getTarget());
        CountDownLatch first = server.hold;
        server.hold = new CountDownLatch(1);
        ResponseHandler again = new ResponseHandler(callback);
        manager.enqueue(server.url("/c"), "2", again);
        assertEquals("/c 2", server.requests.poll(5, TimeUnit.SECONDS));
        first.countDown();
        Thread.sleep(300);
        Loopback.await(() -> true);
        assertTrue(calls.isEmpty());
        // The cancelled task has ended; the newer request keeps its key, so its twin is dropped.
        manager.enqueue(server.url("/c"), "3", again);
        server.hold.countDown();
        // These two calls are request 2's, once the second latch opens.
        awaitCalls(2);
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
