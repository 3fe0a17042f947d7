/*
 * Robolectric tests of the message channel end to end. A local server is started, the app is
 * signed in as 1001 and pointed at the server's HTTP and websocket addresses, and then requests
 * made as other accounts make the server push frames. The test expects those frames to show up in
 * the chat database, the unread counts, the tip view or the registered action callbacks. Each test
 * polls through waitFor, because frames arrive on the socket's own thread while the checks run on
 * the test thread. Callbacks registered in a test are removed in finally, so they cannot reach
 * later tests through the shared singletons.
 */
package com.priviren.websocket;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.MainActivity;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.msg.ActionMessageDispatcher;
import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.IMMessageDetails;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.IMMessageUtils;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.ActionMessage;
import com.wmlives.heihei.R;
import com.wmlives.heihei.Screens;
import com.wmlives.heihei.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Frames pushed by the stand-in server reach their owners in the app signed in as 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void startSignedIn() throws Exception {
        // Started first, so that its url() and wsUrl() can be put into the two static address
        // fields below.
        server = StandInServer.start();
        Screens.signIn(server, "1001");
        // Set before the activity is built, so that requests and the websocket, which reads
        // strWebsocketUrl on each connect, go to this server.
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat database outlives each test (the app holds it in singletons): start empty.
        IMMessageDetailsDBManager.getInstance(activity).deleteAll();
        ConverMessageListDBManager.getInstance(activity).deleteAll();
        // Recounting after the wipe brings the unread count from an earlier test back to 0 before
        // any assertion.
        IMMessageDispatcher.getInstance().updateIMUnReadCount();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void imFromAnotherAccountIsStoredCountedAndHandedOn() throws Exception {
        IMMessageDetailsDBManager details = IMMessageDetailsDBManager.getInstance(activity);
        ConverMessageListDBManager conversations = ConverMessageListDBManager.getInstance(activity);
        final List<ActionMessage> handed = new ArrayList<>();
        ActionMessageCallback chatScreen = new ActionMessageCallback() {
            @Override
            public void callback(ActionMessage message) {
                handed.add(message);
            }
        };
        // Registered under the action name of IM frames and removed in finally, so a failed
        // assertion does not leave it on the singleton.
        IMMessageDispatcher.getInstance().putActionCallback("im_message_add", chatScreen);
        try {
            // Two messages from 1003 to 1001, sent one after the other; their msgIds are the keys
            // of the rows checked below.
            String first = server.as("1003").sendIm("1001", "hello").get("msgId").getAsString();
            String second = server.as("1003").sendIm("1001", "again").get("msgId").getAsString();
            // Both callbacks having run is taken as the sign that both frames were processed, so
            // the database checks follow without further waiting.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return handed.size() == 2;
                }
            });
            IMMessageDetails row = details.getIMMessageDeailsItemData(first);
            assertEquals("1003", row.getuId());
            assertEquals(IMBean.IM_STATUS_UNREAD, row.getState());
            assertEquals("hello", row.getMsgBean().getContent().getText());
            // A time divider before the first message of the chat, none before the next one.
            assertEquals(IMBean.IM_TYPE_SYSTIME_CONTENT, details.getIMMessageDeailsItemData(first + "t").getMsgType());
            // The divider row is stored under the message id plus "t"; the second message must
            // have no such row.
            assertNull(details.getIMMessageDeailsItemData(second + "t"));

            ConversationMessageList conversation = conversations.getOneConversationListByOthreId("1003");
            // Both messages count as unread, in the 1003 conversation and in the app-wide count,
            // and the conversation shows the later text.
            assertEquals(2, conversation.getUnreadCount());
            assertEquals("again", conversation.getLastMessage());
            assertEquals(2, IMMessageUtils.getInstance().getiUnReadIMCount());
            // The callback got the messages in sending order, with the sender in strIMFromUserId.
            assertEquals("hello", handed.get(0).text);
            assertEquals("1003", handed.get(0).strIMFromUserId);
        } finally {
            IMMessageDispatcher.getInstance().removeActionCallback("im_message_add", chatScreen);
        }
    }

    @Test
    public void ownMessagesComeBackSentAndNotUnread() throws Exception {
        final IMMessageDetailsDBManager details = IMMessageDetailsDBManager.getInstance(activity);
        // The chat screen stores a message it sends as "sending" under its local id.
        String localId = "local-" + System.nanoTime();
        // The local id is used as both message id and localMsgId, and the send below passes it
        // again as localMsgId so the returned message can be matched to this row.
        IMMsgBean sending = new IMMsgBean(localId, "1001", "1002", "text", System.currentTimeMillis() / 1000, "",
                IMBean.IM_STATUS_SENDING, localId);
        ContentBean content = new ContentBean();
        content.setText("hi Bo");
        sending.setContent(content);
        IMMessageDetails local = new IMMessageDetails();
        local.setMsgEntry(sending);
        local.setMsgUserEntry(new Gson().fromJson(server.account("1002").userJson, IMUserBean.class));
        // cid is the row id that the returned message must reuse, and rows is the count it must
        // not grow.
        long cid = details.insertOrReplace(local);
        long rows = details.getAllCount();

        // Sent as 1001 through the server's send endpoint with the same localMsgId, so the frame
        // that comes back should replace the local row rather than add one.
        final String msgId = server.as("1001").post("chatsendImMessage", "toUserId", "1002", "msgType", "text",
                "localMsgId", localId, "content", "{\"text\":\"hi Bo\"}").get("msgId").getAsString();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.getIMMessageDeailsItemData(msgId) != null;
            }
        });
        IMMessageDetails sent = details.getIMMessageDeailsItemData(msgId);
        // Same row (same cid), now marked sent under the server's msgId, with the row count
        // unchanged: the sending row was replaced, not joined by a second one.
        assertEquals(cid, (long) sent.getCid());
        assertEquals(IMBean.IM_STATUS_SENT, sent.getState());
        assertEquals(rows, details.getAllCount());

        // Sent from another phone of mine (no local row): stored, but not unread.
        final String other = server.as("1001").post("chatsendImMessage", "toUserId", "1002", "msgType", "text",
                "content", "{\"text\":\"from my tablet\"}").get("msgId").getAsString();
        // Waits for both the message and its conversation, because the unread checks read both.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.getIMMessageDeailsItemData(other) != null
                        && ConverMessageListDBManager.getInstance(activity).getOneConversationListByOthreId("1002") != null;
            }
        });
        // A message from this account with no matching local row is stored as read, so neither the
        // conversation count nor the app-wide count goes up.
        assertEquals(IMBean.IM_STATUS_READ, details.getIMMessageDeailsItemData(other).getState());
        assertEquals(0, ConverMessageListDBManager.getInstance(activity).getOneConversationListByOthreId("1002").getUnreadCount());
        assertEquals(0, IMMessageUtils.getInstance().getiUnReadIMCount());
    }

    @Test
    public void tipPushedByTheServerShowsOnTheTopScreenAndATapFollowsIt() throws Exception {
        // Frames only come when the clock moves, so the tip stays for the checks.
        ShadowChoreographer.setPaused(true);
        // Pushed to 1001 with type, title, text and link; the view is expected to show the text,
        // not the title.
        server.pushTip("1001", "toast", "Hello", "Welcome back", "https://example.com/welcome");
        final TextView[] tip = new TextView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The view may be absent until the tip appears, hence the null check on each poll.
                tip[0] = activity.findViewById(R.id.tv_tip_tv);
                return tip[0] != null && tip[0].isShown();
            }
        });
        assertEquals("Welcome back", tip[0].getText().toString());
        // A tap closes it and follows its link.
        tip[0].performClick();
        assertFalse(tip[0].isShown());
        // Robolectric records the started intent instead of launching it; the tap must have asked
        // to view the tip's link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/welcome", opened.getDataString());
    }

    @Test
    public void conferenceFramesReachOnlyTheCallbacksOfTheirAction() throws Exception {
        final List<ActionMessage> invited = new ArrayList<>();
        final List<ActionMessage> statuses = new ArrayList<>();
        ActionMessageCallback onInvite = new ActionMessageCallback() {
            @Override
            public void callback(ActionMessage message) {
                invited.add(message);
            }
        };
        ActionMessageCallback onStatus = new ActionMessageCallback() {
            @Override
            public void callback(ActionMessage message) {
                statuses.add(message);
            }
        };
        // Each callback is registered for one action only, so the size checks below also prove
        // that no frame reached the wrong list.
        ActionMessageDispatcher.getInstance().putActionCallback("conference-notify", onInvite);
        ActionMessageDispatcher.getInstance().putActionCallback("conference-status", onStatus);
        try {
            // The anchor of L2001 invites 1001 to the line, then withdraws: 1001 gets
            // conference-notify, then conference-status 2.
            assertEquals(0, server.as("1002").post("conferenceanchorCallRequest", "liveId", "L2001", "userId", "1001")
                    .get("errCode").getAsInt());
            // errCode 0 means the server accepted the request; the frames that follow are pushed
            // to 1001 over the socket.
            assertEquals(0, server.as("1002").post("conferencerefuseConference", "liveId", "L2001", "userId", "1001")
                    .get("errCode").getAsInt());
            // Waits only for the status frame; the invitation was requested first and is expected
            // to be there by then.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !statuses.isEmpty();
                }
            });
            // One invitation, filled from the frame's live and user objects, with expireTime 30
            // carried in the user's conference data.
            assertEquals(1, invited.size());
            assertEquals("conference-notify", invited.get(0).actionType);
            assertEquals("L2001", invited.get(0).live.liveId);
            assertEquals("1002", invited.get(0).user.uid);
            assertEquals(30, invited.get(0).user.conferenceData.expireTime);
            assertEquals(1, statuses.size());
            assertEquals("conference-status", statuses.get(0).actionType);
            // Status 2 marks the withdrawn invitation, and only one status frame arrived.
            assertEquals(2, statuses.get(0).status);
        } finally {
            // Removed even on failure, so later tests in the same process find no stale callbacks.
            ActionMessageDispatcher.getInstance().removeActionCallback("conference-notify", onInvite);
            ActionMessageDispatcher.getInstance().removeActionCallback("conference-status", onStatus);
        }
    }

    /** Runs the main looper until the condition holds; the channel connects within a few seconds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 s of wall-clock time: the socket works on real threads, so the limit counts real time
        // and not the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the main looper 16 ms, running posted work and due timers before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            // Fails once the 15 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps in real time, so the socket thread can take in frames between rounds.
            Thread.sleep(20);
        }
    }
}
