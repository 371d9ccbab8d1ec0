/*
 * Exercises the http package's RequestManager against a Loopback server started fresh for each
 * test. It covers the four post forms, the two byte transformers with gzip and cookies, the error
 * texts, and how a pending key drops a twin until it is cancelled. Every answer passes through one
 * ResponseHandler to a Recorder, so tests wait on the size of calls and then check its order.
 */
package com.qr.http;

import static org.junit.Assert.*;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import support.Loopback;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final RequestManager manager = RequestManager.getInstance();
    private final List<String> calls = new ArrayList<>();
    private final List<Response> answers = new ArrayList<>();
    private final ResponseHandler handler = new ResponseHandler(new Recorder());
    private Loopback server;

    /** Records each call; a named class, so that its requests' keys start with "Recorder". */
    private class Recorder implements ResponseCallback {
        public void onError(Response response) {
            calls.add("error " + new String(response.getBody()));
        }

        public void onSuccess(Response response) {
            answers.add(response);
            calls.add("success " + new String(response.getBody()));
        }

        public void onComplete(Response response) {
            calls.add("complete");
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new Loopback(0);
    }

    @After
    public void stopServer() {
        server.hold = null;
        server.stop();
    }

    /**
     * Each finished request adds two entries, success or error and then complete, so request n is
     * done once calls holds 2n; the fourth post waits for 8.
     */
    private void awaitCalls(int count) {
        Loopback.await(() -> calls.size() >= count);
    }

    @Test
    public void eachPostFormReachesTheServerAndTheCallbacksInOrder() throws Exception {
        manager.post(server.url("/p"), new JSONObject().put("a", 1), handler);
        awaitCalls(2);
        // The server records each request as path, space, body; a JSONObject body arrives as its
        // JSON text.
        assertEquals("/p {\"a\":1}", server.requests.take());
        assertEquals("[success {\"retCode\":0}, complete]", calls.toString());

        manager.postWithCode(server.url("/c"), "code", handler, 17);
        awaitCalls(4);
        assertEquals("/c code", server.requests.take());
        // answers holds successes only, so index 1 is the postWithCode answer, carrying back
        // request code 17.
        assertEquals(17, answers.get(1).getRequestCode());

        manager.postWithTag(server.url("/t"), new byte[]{'b'}, handler, "tag");
        awaitCalls(6);
        assertEquals("/t b", server.requests.take());

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("X-Token", 5);
        manager.postWithParams(server.url("/h"), params, handler);
        awaitCalls(8);
        // postWithParams sends an empty body here; the X-Token entry reaches the server as
        // lastToken, the int 5 as "5".
        assertEquals("/h ", server.requests.take());
        assertEquals("5", server.lastToken);
    }

    @Test
    public void transformersGzipAndCookiesApply() throws Exception {
        server.gzip = true;
        server.cookie = "sid=abc; Path=/";
        // The first transformer replaces the outgoing body, so the server sees "sealed" and not
        // "plain". The second wraps the answer after gzip is undone, so {"retCode":0} arrives as
        // <{"retCode":0}>.
        manager.enqueue(server.url("/x"), "plain", handler, -1, null, null, 100, "post", null,
                source -> "sealed".getBytes(), source -> ("<" + new String(source) + ">").getBytes());
        awaitCalls(2);
        assertEquals("/x sealed", server.requests.take());
        assertEquals("success <{\"retCode\":0}>", calls.get(0));
        // cookies is a private Response field read by reflection; sid=abc; Path=/ yields sid
        // mapped to abc, without the attribute.
        ArrayMap<String, String> cookies = ReflectionHelpers.getField(answers.get(0), "cookies");
        assertEquals("abc", cookies.get("sid"));
    }

    @Test
    public void aNon200AnswerOrAFailedConnectionIsAnError() {
        server.status = 404;
        manager.post(server.url("/missing"), "x", handler);
        awaitCalls(2);
        // The 404 reaches the callback as "Service Inner Err"; a target that is no URL gives "Net
        // Err" at index 2, the second request's first entry.
        assertEquals("[error Service Inner Err, complete]", calls.toString());

        manager.post("no address", "x", handler);
        awaitCalls(4);
        assertEquals("error Net Err", calls.get(2));
    }

    @Test
    public void aPendingKeyDropsItsTwinAndCancellingStopsOrFreesIt() throws Exception {
        server.hold = new CountDownLatch(1);
        manager.postWithTag(server.url("/k"), "1", handler, "tag");
        // hold keeps the answers back, so request 1 stays pending and request 2, with the same
        // handler, url and tag, is dropped; request 3 goes out only after cancelRequest frees the
        // key.
        assertNotNull(server.requests.poll(5, TimeUnit.SECONDS));
        manager.postWithTag(server.url("/k"), "2", handler, "tag");
        manager.cancelRequest("Recorder" + server.url("/k") + "tag");
        manager.postWithTag(server.url("/k"), "3", handler, "tag");
        assertEquals("/k 3", server.requests.poll(5, TimeUnit.SECONDS));

        // cancelByHandler clears the handler's callback and frees its key, so a new handler's
        // request 4 goes out, while the released answers reach nothing in calls.
        manager.cancelByHandler(handler);
        assertNull(handler.getCallback());
        CountDownLatch first = server.hold;
        server.hold = new CountDownLatch(1);
        ResponseHandler again = new ResponseHandler(new Recorder());
        manager.postWithTag(server.url("/k"), "4", again, "tag");
        assertEquals("/k 4", server.requests.poll(5, TimeUnit.SECONDS));
        first.countDown();
        Thread.sleep(300);
        Loopback.await(() -> true);
        assertTrue(calls.isEmpty());
        // The cancelled tasks have ended; the newer request keeps its key, so its twin is dropped.
        manager.postWithTag(server.url("/k"), "5", again, "tag");
        server.hold.countDown();
        awaitCalls(2);
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
