/*
 * Tests HttpUtil's async and blocking calls against a StandInServer, whose URL replaces
 * BasePresent.MAIN_HOST so that getUrl builds addresses on it. Each async call gets its own Reply,
 * which records the one callback it receives and the looper that callback ran on. await() pumps
 * the main looper until that delivery arrives, then asserts it ran on the main thread, was not
 * cached and carried JSON. The cases covered are a normal reply, a server error code, a non-JSON
 * 500 page, a refused connection, and the device headers added by the shared OkHttp client.
 */
package com.wmlives.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.base.http.support.HttpClient;
import com.base.utils.SharedPreferencesUtil;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Server calls as the request classes make them: the reply, an error reply and a failed
 * connection each reach JSONResponse on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * Started fresh for each test in setUp and shut down in tearDown, so stored messages don't
     * carry over between tests.
     */
    private StandInServer server;

    /** One delivery to JSONResponse. */
    private static class Reply implements JSONResponse {
        JSONObject json;
        int errCode;
        String msg;
        boolean cached;
        boolean onMain;
        /**
         * Volatile because it is written by the callback and read by the polling loop in await().
         */
        volatile boolean done;

        @Override
        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
            this.json = json;
            this.errCode = errCode;
            this.msg = msg;
            this.cached = cached;
            // Records whether the callback ran on the main looper; await() asserts this.
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Callbacks posted to the main looper only run when the test idles it, so each pass idles
         * it and then sleeps 10 ms so network threads can progress; the limit is 20 s.
         */
        Reply await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("reply delivered", done);
            assertTrue("on the main thread", onMain);
            assertFalse(cached);
            assertNotNull(json);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads the arguments as name, value pairs; a trailing name without a value is dropped, e.g.
     * with five arguments only indexes 0–1 and 2–3 are added.
     */
    private static HttpParam params(String... nameValues) {
        HttpParam hp = new HttpParam();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            hp.put(nameValues[i], nameValues[i + 1]);
        }
        return hp;
    }

    @Test
    public void serverReplyReachesCallback() throws Exception {
        Reply get = new Reply();
        // getUrl builds the address on MAIN_HOST, which setUp points at the server; the empty
        // liveId is sent as an empty value.
        HttpUtil.getAsync(BasePresent.getUrl("useruserInfo"),
                params("token", "token-1001", "userId", "1002", "liveId", ""), get, false);
        get.await();
        assertEquals(0, get.errCode);
        assertEquals("ok", get.msg);
        assertEquals("Bo", get.json.getJSONObject("user").getString("displayName"));

        // A form post keeps text with characters that need encoding.
        String text = "你好 a&b=c+d";
        Reply post = new Reply();
        HttpUtil.postAsync(BasePresent.getUrl("chatsendImMessage"),
                params("token", "token-1001", "toUserId", "1002", "msgType", "text", "localMsgId", "l1",
                        "content", new JSONObject().put("text", text).toString()), post);
        post.await();
        assertEquals(0, post.errCode);
        assertTrue(post.json.has("msgId"));
        // The last message the server stored must hold the text unchanged, showing that the space,
        // &, =, + and non-ASCII characters survive form encoding.
        List<com.google.gson.JsonObject> stored = server.messages();
        assertEquals(text, stored.get(stored.size() - 1).getAsJsonObject("content").get("text").getAsString());

        // The blocking form used for gift purchases.
        JSONObject sync = HttpUtil.getSync(BasePresent.getUrl("useruserInfo"),
                params("token", "token-1002", "userId", "1001", "liveId", ""));
        // getSync returns the parsed body itself, so errCode is read as a field instead of
        // arriving through a callback.
        assertEquals(0, sync.getInt("errCode"));
        assertEquals("Lin", sync.getJSONObject("user").getString("displayName"));
    }

    @Test
    public void errorReplyKeepsServerCodeAndMessage() throws Exception {
        Reply denied = new Reply();
        HttpUtil.postAsync(BasePresent.getUrl("chatsendImMessage"),
                params("token", "no-such-token", "toUserId", "1002"), denied);
        denied.await();
        // The server's 401 and its message reach errCode and msg unchanged.
        assertEquals(401, denied.errCode);
        assertEquals("invalid token", denied.msg);

        // A server failure page that is no JSON still ends in an error with a message.
        MockWebServer broken = new MockWebServer();
        broken.enqueue(new MockResponse().setResponseCode(500).setBody("<html>Internal error</html>"));
        broken.start();
        try {
            Reply page = new Reply();
            // The URL is built directly on the broken server and bypasses MAIN_HOST, so the one
            // queued 500 answers this call.
            HttpUtil.getAsync(broken.url("/useruserInfo").toString(), params("token", "t"), page, false);
            page.await();
            assertNotEquals(0, page.errCode);
            assertFalse(TextUtils.isEmpty(page.msg));
        } finally {
            broken.shutdown();
        }
    }

    // The shared client of the request task sends each device header once, with its value.
    @Test
    public void sharedClientSendsEachDeviceHeaderOnce() throws Exception {
        SharedPreferencesUtil.getInstance().setValueStr("imei", "860000000000001");
        MockWebServer plain = new MockWebServer();
        plain.enqueue(new MockResponse().setBody("{}"));
        plain.start();
        try {
            // Sends the request through the client from provideOkHttpClient, so any headers its
            // interceptors add are on the recorded request.
            new HttpClient().provideOkHttpClient()
                    .newCall(new Request.Builder().url(plain.url("/topictopicList")).build()).execute().close();
            Headers headers = plain.takeRequest().getHeaders();
            // headers.values() returns every occurrence, so a header added twice fails the count
            // of one.
            for (String name : new String[]{"Uuid", "Model", "Resolution", "OsVersion"}) {
                assertEquals(name, 1, headers.values(name).size());
                assertFalse(name, headers.get(name).isEmpty());
            }
        } finally {
            plain.shutdown();
        }
    }

    @Test
    public void failedConnectionGivesErrorWithMessage() throws Exception {
        MockWebServer gone = new MockWebServer();
        gone.start();
        String url = gone.url("/useruserInfo").toString();
        // Once the server has shut down, its port has no listener, so the call below fails to
        // connect.
        gone.shutdown();

        Reply reply = new Reply();
        HttpUtil.postAsync(url, params("token", "token-1001"), reply);
        reply.await();
        assertNotEquals(0, reply.errCode);
        assertFalse(TextUtils.isEmpty(reply.msg));

        JSONObject sync = HttpUtil.getSync(url, params("token", "token-1001"));
        // On failure getSync returns a JSON object instead of throwing; optInt defaults to 0, so a
        // missing errCode also fails this check.
        assertNotEquals(0, sync.optInt("errCode", 0));
        assertFalse(TextUtils.isEmpty(sync.optString("msg")));
    }
}
