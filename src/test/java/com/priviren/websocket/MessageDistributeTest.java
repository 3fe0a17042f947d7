/*
 * Tests the app's websocket message handling against a local MockWebServer that upgrades every
 * request to a websocket. Setup stores user 1001's uid and token, points the app's websocket URL
 * at the server and starts MainActivity. The server's listener queues each opened socket in
 * sockets and each text frame from the app, parsed as JSON, in fromApp. One test sends
 * hand-written frames on the app's socket and checks which registered observer or callback gets
 * each one. The other test checks the room frames the app sends, across a server-side close and
 * reconnect.
 */
package com.priviren.websocket;

import android.os.Looper;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.base.utils.SharedPreferencesUtil;
import com.priviren.fragment.MainActivity;
import com.priviren.model.msg.ActionMessageDispatcher;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.MessageDispatcher;
import com.priviren.model.msg.api.ActionIMMessageCallback;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.AbstractMessage;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.GiftV2Message;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parsing and dispatch by action, with frames written by hand on a bare websocket.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDistributeTest {
    /**
     * Bound to loopback with port 0 in connect(), so the system picks a free port; getPort() reads
     * it back for the websocket URL.
     */
    private final MockWebServer channel = new MockWebServer();
    /**
     * One entry per upgraded connection, in the order they open, so a reconnect adds a second
     * socket after the first.
     */
    private final BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();
    /**
     * Each entry pairs the socket a frame came on with the parsed frame, so assertFrame can tell
     * frames from the old and new connections apart.
     */
    private final BlockingQueue<Object[]> fromApp = new LinkedBlockingQueue<>();
    private MainActivity activity;

    @Before
    public void connect() throws Exception {
        channel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        sockets.add(webSocket);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            fromApp.add(new Object[]{webSocket, new JSONObject(text)});
                        } catch (Exception e) {
                            // Text that is not a JSON object becomes an AssertionError that
                            // carries the raw frame.
                            throw new AssertionError(text);
                        }
                    }
                });
            }
        });
        channel.start(InetAddress.getByName("127.0.0.1"), 0);
        SharedPreferencesUtil.getInstance().setValueStr("uid", "1001");
        SharedPreferencesUtil.getInstance().setValueStr("token", "token-1001");
        HostApplication.strWebsocketUrl = "ws://127.0.0.1:" + channel.getPort() + "/ws";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void close() throws Exception {
        channel.shutdown();
    }

    @Test
    public void eachActionReachesItsOwnerAndUnknownOnesNone() throws Exception {
        // Frames only come when the clock moves, so the notice stays for the checks.
        ShadowChoreographer.setPaused(true);
        // Keyed by message type, so a later message of the same type replaces the earlier one, and
        // the final size check counts distinct types.
        final Map<String, ObServerMessage> due = new HashMap<>();
        Observer dueScreen = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ObServerMessage message = (ObServerMessage) arg;
                due.put(message.type, message);
            }
        };
        final List<ActionMessage> statuses = new ArrayList<>();
        ActionMessageCallback onStatus = new ActionMessageCallback() {
            @Override
            public void callback(ActionMessage message) {
                statuses.add(message);
            }
        };
        final List<GiftV2Message> gifts = new ArrayList<>();
        ActionIMMessageCallback onGift = new ActionIMMessageCallback() {
            @Override
            public void addIMGiftCallbackView(AbstractMessage message) {
                gifts.add((GiftV2Message) message);
            }
        };
        // The three dispatchers are getInstance() singletons that outlive this test, which is why
        // each registration is undone in the finally block.
        DueMessageUtils.getInstance().addObserver(dueScreen);
        ActionMessageDispatcher.getInstance().putActionCallback("conference-status", onStatus);
        IMMessageDispatcher.getInstance().putGiftActionCallback("gift", onGift);
        try {
            // Waits up to 15 s for the socket the app opens during setup.
            WebSocket app = sockets.poll(15, TimeUnit.SECONDS);
            assertNotNull(app);
            String bo = "{\"id\":1002,\"displayName\":\"Bo\",\"gender\":\"Male\"}";
            String lin = "{\"id\":1001,\"displayName\":\"Lin\",\"gender\":\"Female\"}";
            String gift = "{\"id\":1,\"name\":\"Rose\",\"type\":0}";
            // gift-text goes to none of the receivers registered here; the final size check on due
            // confirms it added no entry.
            app.send("{\"action\":\"gift-text\",\"chatId\":5,\"status\":1,\"user\":" + bo + "}");
            // A gift from and to the same user is dropped.
            app.send("{\"action\":\"gift\",\"msgType\":\"gift\",\"gift\":" + gift + ",\"fromUserId\":1002,\"toUserId\":1002,"
                    + "\"amount\":9,\"giftId\":1,\"users\":[" + bo + "]}");
            // The only gift the callback gets: amount 3 from 1002, and getToUsers() resolves to id
            // 1001 (Lin) out of the two users sent.
            app.send("{\"action\":\"gift\",\"msgType\":\"gift\",\"gift\":" + gift + ",\"fromUserId\":1002,\"toUserId\":1001,"
                    + "\"amount\":3,\"giftId\":1,\"users\":[" + bo + "," + lin + "]}");
            // Expected as the top notice, built from textHead, "：", the user's displayName, a
            // space and textTail: "Live now：Bo started a live".
            app.send("{\"action\":\"start-live\",\"user\":" + bo + ",\"textHead\":\"Live now\",\"textTail\":\"started a live\","
                    + "\"getuiAction\":\"\",\"link\":\"app://live?id=9\"}");
            app.send("{\"action\":\"conference-status\",\"status\":1,\"user\":" + lin + ",\"live\":{\"liveId\":\"L2001\"}}");
            app.send("{\"action\":\"join_room\",\"chatId\":8,\"roomName\":\"r8\",\"roomToken\":\"t8\",\"user\":" + bo + "}");
            app.send("{\"action\":\"cancel-due-chat\",\"chatId\":9,\"user\":" + bo + "}");
            app.send("{\"action\":\"chat_user_status\",\"chatId\":8,\"status\":2}");
            // Frames are handled in order: once the last one is in, so are the others.
            long end = System.currentTimeMillis() + 15000;
            // Each pass sleeps 20 ms of real time for the socket thread, then advances the paused
            // main looper by 16 ms so posted work runs; it fails after 15 s.
            while (!due.containsKey("chat_user_status")) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            // One more frame for the handler messages posted meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

            assertEquals(1, gifts.size());
            assertEquals(3, gifts.get(0).getAmount());
            assertEquals(1002, gifts.get(0).fromUserId);
            assertEquals(1001, gifts.get(0).getToUsers().id);

            TextView notice = activity.findViewById(R.id.tv_top_toastmsg);
            // The notice is still shown only because the choreographer is paused, so no frame has
            // run to hide it.
            assertTrue(notice.isShown());
            assertEquals("Live now：Bo started a live", notice.getText().toString());

            assertEquals(1, statuses.size());
            assertEquals(1, statuses.get(0).status);
            assertEquals("L2001", statuses.get(0).live.liveId);

            // join_room fills chatId at the top level, the room name and token under qiniu, and
            // the sender under chatInfo.user, with uid as a string.
            ObServerMessage joined = due.get("join_room");
            assertEquals(8, joined.chatId);
            assertEquals("r8", joined.qiniu.roomName);
            assertEquals("t8", joined.qiniu.roomToken);
            assertEquals("1002", joined.chatInfo.user.uid);
            ObServerMessage cancelled = due.get("cancel-due-chat");
            // cancel-due-chat keeps its chatId and user inside actionMessage rather than at the
            // top level.
            assertEquals(9, cancelled.actionMessage.chatId);
            assertEquals("1002", cancelled.actionMessage.user.uid);
            ObServerMessage status = due.get("chat_user_status");
            assertEquals(8, status.chatId);
            assertEquals(2, status.actionMessage.status);
            // The unknown action reached nobody.
            due.remove("scoket_reconnection_refersh_status");
            // Without the possible reconnection-status entry, exactly join_room, cancel-due-chat
            // and chat_user_status remain.
            assertEquals(3, due.size());
        } finally {
            DueMessageUtils.getInstance().deleteObserver(dueScreen);
            ActionMessageDispatcher.getInstance().removeActionCallback("conference-status", onStatus);
            IMMessageDispatcher.getInstance().removeGiftActionCallback("gift", onGift);
        }
    }

    @Test
    public void roomsAreJoinedAgainAfterAReconnectUntilLeft() throws Exception {
        WebSocket app = sockets.poll(15, TimeUnit.SECONDS);
        assertNotNull(app);
        // Must produce a join_room frame with roomId room-77 on the current socket.
        MessageDispatcher.getInstance().joinRoom("room-77");
        assertFrame(app, "join_room", "room-77");

        // A normal close (code 1000) from the server side; the app is expected to reconnect on its
        // own, and the new socket arrives in sockets.
        app.close(1000, "restart");
        WebSocket again = sockets.poll(15, TimeUnit.SECONDS);
        assertNotNull(again);
        // On the new socket the app joins room-77 again without being asked.
        assertFrame(again, "join_room", "room-77");

        // Leaving a room never joined sends nothing.
        MessageDispatcher.getInstance().onDestroy("room-78");
        // If leaving room-78 had sent a frame, assertFrame would meet room-78 first and fail on
        // roomId, so this check also covers the line above.
        MessageDispatcher.getInstance().onDestroy("room-77");
        assertFrame(again, "leave_room", "room-77");
    }

    // The next frame on socket about a room of this test; rooms left joined by other tests are
    // skipped. (The app's own open may join again, on its socket, a room the test has just joined.)
    private void assertFrame(WebSocket socket, String action, String roomId) throws Exception {
        // Each poll waits up to 15 s, and frames from another socket or about rooms not starting
        // with "room-7" are skipped.
        while (true) {
            Object[] got = fromApp.poll(15, TimeUnit.SECONDS);
            assertNotNull(action + " " + roomId, got);
            JSONObject frame = (JSONObject) got[1];
            // org.json's getString throws when a key is missing, so every frame the app sends
            // during this test must carry roomId.
            String room = frame.getString("roomId");
            if (got[0] != socket || !room.startsWith("room-7")) {
                continue;
            }
            assertEquals(roomId, room);
            assertEquals(action, frame.getString("action"));
            return;
        }
    }
}
