/*
 * Robolectric tests of the Messages tab, the one-to-one chat screen, due voice chats and gifts in
 * a chat. They run as user 1001 against a StandInServer, while server.as(uid) lets other uids
 * send, ask and accept. setUp signs in and points the HTTP host, the websocket URL and the OSS
 * endpoint at the server. It also grants audio recording, opens MainActivity and empties both chat
 * databases. Robolectric does not follow navigation, so openStarted() takes the next started
 * intent and builds a BaseActivity from it; open() records every controller so tearDown destroys
 * them newest first. Checks compare views on screen, the local chat tables and the messages the
 * server stored.
 */
package com.wmlives.heihei.im;

import static com.wmlives.heihei.Screens.idle;
import static com.wmlives.heihei.Screens.swipeLeft;
import static com.wmlives.heihei.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.host.AppLogic;
import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.base.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.MainActivity;
import com.priviren.dialog.GiftDialog;
import com.priviren.dialog.IMMessageDialog;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.fragment.im.IMDetailsFragment;
import com.priviren.logic.event.EventManager;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.msg.IMMessageDetails;
import com.priviren.model.msg.IMMessageDispatcher;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;
import com.wmlives.heihei.Screens;
import com.wmlives.heihei.ShadowInetAddresses;
import com.wmlives.heihei.server.StandInServer;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Messages tab and the chat screens as 1001 uses them on the stand-in server, with 1002 as
 * the other phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class MessagesTest {
    private StandInServer server;
    /**
     * Controllers in the order they were opened, with MainActivity always at index 0; a test that
     * closes a page itself must remove that page here first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Screens.signIn(server, "1001");
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        OssTokenAndUploadUtils.OSS_ENDPOINT = server.ossUrl();
        // Granted up front for the voice-recording test, which holds the talk button.
        shadowOf(HostApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Opened before the tables are emptied below, so the emptying also clears anything the
        // activity stored while starting.
        open(Robolectric.buildActivity(MainActivity.class));
        // The chat database outlives each test (the app holds it in singletons): start empty.
        IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).deleteAll();
        ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).deleteAll();
        // Runs after both deletes, so the dispatcher counts unread messages from the emptied
        // tables.
        IMMessageDispatcher.getInstance().updateIMUnReadCount();
    }

    @After
    public void tearDown() throws Exception {
        // Walks backwards, so pages opened on top of MainActivity are destroyed before it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        server.shutdown();
    }

    // ---- driving the app ----

    private Activity open(ActivityController<? extends Activity> controller) {
        // Recorded before setup(), so tearDown still sees the controller if setup fails.
        opened.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Opens the page the last navigation started, once it has started one. */
    private Activity openStarted() {
        // A one-element array, because the anonymous Callable can only capture final locals; it
        // carries the intent out of waitFor.
        final Intent[] intent = new Intent[1];
        waitFor("a page to open", new Callable<Boolean>() {
            public Boolean call() {
                // Each call removes one intent from the recorded queue, so waitFor keeps asking
                // until navigation has started a page.
                intent[0] = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return open(Robolectric.buildActivity(BaseActivity.class, intent[0]));
    }

    private IMUserBean user(String uid) {
        // Parses the server's account JSON for uid into the same bean the app's navigation takes.
        return new Gson().fromJson(server.account(uid).userJson, IMUserBean.class);
    }

    /** The chat with uid, opened as the profile's message button opens it. */
    private Activity openChat(String uid) {
        // Starts the chat through the app's own navigation call; Robolectric only records the
        // intent, and openStarted then builds the page from it.
        NavigationController.gotoIMMessageDetail(HostApplication.getInstance(), user(uid), -1);
        return openStarted();
    }

    /** Opens the menu with "More" and gives the icon with id, asserting that it stands on the screen once risen. */
    private static View menuIcon(Activity chat, int id) {
        chat.findViewById(R.id.iv_im_text_extend_flag).performClick();
        // 400 ms of looper time lets the menu finish rising before its icon is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View icon = chat.findViewById(id);
        // isShown only checks visibility up the view tree; getGlobalVisibleRect also needs part of
        // the icon inside the window, so an icon still off screen fails.
        assertTrue("menu icon on the screen", icon.isShown() && icon.getGlobalVisibleRect(new Rect()));
        return icon;
    }

    private static RecyclerView rows(Activity chat) {
        return (RecyclerView) chat.findViewById(R.id.rv_im_detail_view);
    }

    /** The shown texts of the chat's rows, time dividers left out. */
    private static List<String> rowTexts(Activity chat) {
        RecyclerView list = rows(chat);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows holding a tv_im_detail_systime view are time dividers and are skipped.
            if (row.findViewById(R.id.tv_im_detail_systime) == null) {
                collect(row, out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the TextView's own visibility is checked, and groups are walked whatever theirs, so
        // text inside a hidden group can still be collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void type(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_im_text_input)).setText(text);
        // The text is set directly on the input and sent with the button, as a user would send it.
        chat.findViewById(R.id.btn_im_text_send).performClick();
        idle();
    }

    private List<JsonObject> stored(String from, String to) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        // Filters the server's stored messages on exact sender and receiver ids, keeping the
        // server's order.
        for (JsonObject m : server.messages()) {
            if (m.get("fromUserId").getAsString().equals(from) && m.get("toUserId").getAsString().equals(to)) {
                out.add(m);
            }
        }
        return out;
    }

    private static IMMessageDetails storedRow(String text) {
        // Always searches the conversation with 1002, and only its 50 newest rows.
        for (IMMessageDetails row : IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext())
                .getCurrentIMMessageDetailsDesc("1002", 50)) {
            // Matches the text wrapped in single quotes, with any quote inside it escaped, e.g.
            // how's it going is looked for as 'how\'s it going'.
            if (row.getContent().contains("'" + text.replace("'", "\\'") + "'")) {
                return row;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // A hidden view reads as "", so a cleared unread count can be asserted as "".
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** The conversation rows of the Messages tab once it shows count of them. */
    private static RecyclerView conversations(final Activity main, final int count) {
        waitFor(count + " conversations", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) main.findViewById(R.id.listview_messages);
                // Both counts must match, so getChildAt(i) afterwards lines up with adapter
                // position i.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
        return (RecyclerView) main.findViewById(R.id.listview_messages);
    }

    // ---- J28: the Messages tab ----

    @Test
    public void messagesTabListsConversationsWithUnreadOpensThemAndSwipeDeletes() throws Exception {
        server.as("1002").sendIm("1001", "hi Lin");
        // Message times are in seconds: Mei writes a second later.
        Thread.sleep(1100);
        server.as("1003").sendIm("1001", "hello from Mei");
        server.as("1003").sendIm("1001", "are you there");
        final Activity main = opened.get(0).get();
        ((ViewGroup) main.findViewById(R.id.main_tab_host)).getChildAt(2).performClick();
        RecyclerView list = conversations(main, 2);
        // Newest first, each with its unread count; the tab shows the total.
        assertEquals("Mei", text(list.getChildAt(0), R.id.tv_im_title));
        assertEquals("are you there", text(list.getChildAt(0), R.id.tv_im_content));
        // Unread counts: 2 for 1003's two messages, 1 for 1002's one, so the tab's total is 3.
        assertEquals("2", text(list.getChildAt(0), R.id.tv_im_num));
        assertEquals("Bo", text(list.getChildAt(1), R.id.tv_im_title));
        assertEquals("1", text(list.getChildAt(1), R.id.tv_im_num));
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.tv_main_msg_num));

        // Opening Bo's chat clears his count; back on the tab it is gone.
        list.getChildAt(1).findViewById(R.id.immessage_list_cell).performClick();
        // MainActivity is paused as it would be under the chat page.
        opened.get(0).pause();
        Activity chat = openStarted();
        // IMDetailsFragment.strOtherId holds the peer of the open chat.
        assertEquals("1002", IMDetailsFragment.strOtherId);
        // Reading 1002's one message takes the badge from 3 down to 2.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_main_msg_num));
        // The chat is destroyed and taken out of opened, so tearDown does not destroy it a second
        // time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        opened.get(0).resume();
        idle();
        assertEquals("", text(conversations(main, 2).getChildAt(1), R.id.tv_im_num));

        // A swipe shows the delete item; tapping it deletes Mei's chat.
        list = conversations(main, 2);
        swipeLeft(list, list.getChildAt(0));
        // In the swiped row, child 2 holds the menu, and its first child is the delete item.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(2);
        assertTrue(menu.getChildAt(0).isShown());
        menu.getChildAt(0).performClick();
        list = conversations(main, 1);
        assertEquals("Bo", text(list.getChildAt(0), R.id.tv_im_title));
        // Deleting removes the conversation row and 1003's messages from both tables, and the
        // badge empties.
        assertNull(ConverMessageListDBManager.getInstance(main).getOneConversationListByOthreId("1003"));
        assertTrue(IMMessageDetailsDBManager.getInstance(main).getCurrentIMMessageDetailsDesc("1003", 5).isEmpty());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.tv_main_msg_num));
        assertTrue(chat.isFinishing() || chat.isDestroyed());
    }

    // A row that another conversation moves into shows that conversation's icons only.
    @Test
    public void aGiftIconStaysWithItsConversationWhenTheRowsMove() throws Exception {
        // The gift goes through the raw send call with msgType "gift" and its JSON content, so
        // 1002's conversation ends with a gift.
        server.as("1002").post("chatsendImMessage", "toUserId", "1001", "msgType", "gift",
                "content", "{\"id\":1,\"amount\":1}");
        Thread.sleep(1100);
        server.as("1003").sendIm("1001", "hello from Mei");
        final Activity main = opened.get(0).get();
        ((ViewGroup) main.findViewById(R.id.main_tab_host)).getChildAt(2).performClick();
        final RecyclerView list = conversations(main, 2);
        // 1003 wrote later, so that conversation is row 0 and 1002's gift conversation is row 1.
        assertTrue(list.getChildAt(1).findViewById(R.id.im_iv_gift_icon).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.im_iv_gift_icon).isShown());

        Thread.sleep(1100);
        // A newer text from 1002 moves its conversation to the top, so both row views are rebound
        // to the other conversation.
        server.as("1002").sendIm("1001", "did you like it");
        waitFor("Bo's row on top", new Callable<Boolean>() {
            public Boolean call() {
                return "Bo".equals(text(list.getChildAt(0), R.id.tv_im_title));
            }
        });
        assertTrue(list.getChildAt(0).findViewById(R.id.im_iv_gift_icon).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.im_iv_gift_icon).isShown());
    }

    @Test
    public void conversationSheetSwitchesAlertsAndOpensAChat() throws Exception {
        server.as("1002").sendIm("1001", "hi Lin");
        final Activity main = opened.get(0).get();
        // The sheet lists conversations from the local table, so it is opened only once 1002's
        // conversation is stored.
        waitFor("the conversation", new Callable<Boolean>() {
            public Boolean call() {
                return ConverMessageListDBManager.getInstance(main).getOneConversationListByOthreId("1002") != null;
            }
        });
        // Taken before the sheet opens, so after it closes the count must be back to this value.
        int observers = DueMessageUtils.getInstance().countObservers();
        IMMessageDialog sheet = new IMMessageDialog(main, null, -1);
        sheet.show();
        idle();
        final RecyclerView list = (RecyclerView) sheet.findViewById(R.id.listview);
        waitFor("the sheet's row", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("hi Lin", text(list.getChildAt(0), R.id.tv_im_content));
        // Alerts off: kept in the settings.
        assertTrue(AppLogic.OPEN_ALERT_STATUS);
        // The switch flips the static flag and also writes "alertcontrol" to the shared
        // preferences.
        sheet.findViewById(R.id.btn_switch_open_alert).performClick();
        assertEquals(false, AppLogic.OPEN_ALERT_STATUS);
        assertEquals(false, SharedPreferencesUtil.getInstance().get("alertcontrol", true));

        list.getChildAt(0).findViewById(R.id.immessage_list_cell).performClick();
        // Tapping a row closes the sheet and starts the chat page.
        assertTrue(!sheet.isShowing());
        // Closed, the sheet no longer follows due chats.
        assertEquals(observers, DueMessageUtils.getInstance().countObservers());
        openStarted();
        assertEquals("1002", IMDetailsFragment.strOtherId);
        // AppLogic.OPEN_ALERT_STATUS is static and outlives this test, so it is set back to true.
        AppLogic.OPEN_ALERT_STATUS = true;
    }

    // ---- J29: private chat ----

    @Test
    public void chatShowsHistorySendsTextRefusesEmptyAndReceivesLive() throws Exception {
        server.as("1002").sendIm("1001", "hi Lin");
        // Waits for the message in the local table first, so the chat opens with it in its
        // history.
        waitFor("the message in the store", new Callable<Boolean>() {
            public Boolean call() {
                return storedRow("hi Lin") != null;
            }
        });
        final Activity chat = openChat("1002");
        assertEquals("Bo", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
        // Bo's honour shows as his badge.
        assertTrue(chat.findViewById(R.id.iv_probate).isShown());
        assertEquals("1002", IMDetailsFragment.strOtherId);
        // Opening the chat sets the conversation's unread count to 0.
        assertEquals(0, ConverMessageListDBManager.getInstance(chat).getOneConversationListByOthreId("1002").getUnreadCount());
        assertTrue(rowTexts(chat).contains("hi Lin"));

        type(chat, "hello Bo");
        waitFor("the text on the server", new Callable<Boolean>() {
            public Boolean call() {
                // Both the server copy and the local row's SENT state are awaited, because the
                // state changes only after the server has replied.
                return stored("1001", "1002").size() == 1 && storedRow("hello Bo").getState() == IMBean.IM_STATUS_SENT;
            }
        });
        // The server keeps the text under content.text.
        assertEquals("hello Bo", stored("1001", "1002").get(0).getAsJsonObject("content").get("text").getAsString());
        assertTrue(rowTexts(chat).contains("hello Bo"));

        // Only spaces: refused, nothing stored or sent.
        int shown = rows(chat).getAdapter().getItemCount();
        type(chat, "   ");
        // The refusal is shown as a toast, and its exact text is checked.
        assertEquals("不能发送空内容!", ShadowToast.getTextOfLatestToast());
        // The adapter count is unchanged, so no row was added for the refused text.
        assertEquals(shown, rows(chat).getAdapter().getItemCount());

        // Bo answers while the chat is open: it shows there, quote and all, and is not unread.
        server.as("1002").sendIm("1001", "how's it going");
        waitFor("the answer in the open chat", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(chat).contains("how's it going");
            }
        });
        // A message that arrives while its chat is open is stored as READ.
        assertEquals(IMBean.IM_STATUS_READ, storedRow("how's it going").getState());
        assertEquals(0, ConverMessageListDBManager.getInstance(chat).getOneConversationListByOthreId("1002").getUnreadCount());
        // Still one message from 1001, so receiving and showing the answer sent nothing back.
        assertEquals(1, stored("1001", "1002").size());

        // "Change topic": the server puts the next topic into the chat.
        menuIcon(chat, R.id.iv_im_text_topic_flag).performClick();
        waitFor("the topic in the chat", new Callable<Boolean>() {
            public Boolean call() {
                // The topic text must match the next topic the server hands out.
                return rowTexts(chat).contains("Tell a story that kept you awake");
            }
        });
    }

    /** A finger holds the talk button for ms and lets go. */
    private static void holdToTalk(Activity chat, long ms) throws Exception {
        View talk = chat.findViewById(R.id.tv_im_record_content);
        // The same downTime goes into both events; the up event's time is ms later.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + ms;
        // Real time is let pass, not only looper time, while the main looper keeps running every
        // 20 ms.
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void recordedVoiceMessageIsStoredWithItsLengthAndPlaysBack() throws Exception {
        // Every data source reports a 2000 ms length, so playback ends after 2000 ms of looper
        // time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        final Activity chat = openChat("1002");
        // Switches the input bar to recording, which shows the talk terrace.
        chat.findViewById(R.id.iv_im_text_record_flag).performClick();
        assertTrue(chat.findViewById(R.id.rl_im_record_terrace).isShown());
        // A 2300 ms hold is expected to show as 2" in the row.
        holdToTalk(chat, 2300);
        waitFor("the voice row", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(chat).contains("2\"");
            }
        });
        // The newest row of the chat with 1002 is the voice message.
        IMMessageDetails row = IMMessageDetailsDBManager.getInstance(chat).getCurrentIMMessageDetailsDesc("1002", 1).get(0);
        assertEquals(IMBean.IM_TYPE_AUDIO_CONTENT, row.getMsgType());
        // The content's local path must point at a recorded file with data in it.
        String path = new Gson().fromJson(row.getContent(), ContentBean.class).getLocalpath();
        assertTrue(new java.io.File(path).length() > 0);
        // The clip is uploaded to OSS and the message sent with it.
        final IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(chat);
        waitFor("the voice message sent", new Callable<Boolean>() {
            public Boolean call() {
                return db.getCurrentIMMessageDetailsDesc("1002", 1).get(0).getState() == IMBean.IM_STATUS_SENT;
            }
        });
        JsonObject sent = server.messages().get(server.messages().size() - 1);
        // The last message the server stored carries an "imaudio/" path from the upload.
        assertTrue(sent.toString().contains("imaudio/"));

        // A tap plays the clip, its wave moves until it ends.
        RecyclerView list = rows(chat);
        // The last laid-out child is the newest row, this user's own sound bubble.
        final View clip = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll_im_detail_me_sound);
        clip.performClick();
        final ImageView wave = (ImageView) clip.findViewById(R.id.iv_im_detail_me_sound_anim);
        waitFor("the clip to play", new Callable<Boolean>() {
            public Boolean call() {
                return ((AnimationDrawable) wave.getDrawable()).isRunning();
            }
        });
        // 2500 ms is past the 2000 ms length given above, so the wave animation must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(!((AnimationDrawable) wave.getDrawable()).isRunning());
    }

    @Test
    public void aMessageTheServerRefusesIsMarkedFailed() throws Exception {
        IMUserBean gone = user("1002");
        // A copy of 1002's user with id 9999, to which the server refuses messages.
        gone.setId("9999");
        NavigationController.gotoIMMessageDetail(HostApplication.getInstance(), gone, -1);
        final Activity chat = openStarted();
        type(chat, "anyone there");
        final IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(chat);
        waitFor("the failed state", new Callable<Boolean>() {
            public Boolean call() {
                // Reads the newest of the chat's rows with 9999; its state must become SENDFAIL.
                List<IMMessageDetails> list = db.getCurrentIMMessageDetailsDesc("9999", 5);
                return !list.isEmpty() && list.get(0).getState() == IMBean.IM_STATUS_SENDFAIL;
            }
        });
        // The row shows the failure label text.
        assertTrue(rowTexts(chat).contains("发送失败"));
    }

    @Test
    public void aTimeDividerGoesBeforeAMessage300sAfterTheLastOne() throws Exception {
        final Activity chat = openChat("1002");
        final IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(chat);
        // The first message of a chat has a divider, the next one at once has none.
        type(chat, "one");
        type(chat, "two");
        // Rows come newest first: the two texts, then the divider at index 2 that opened the chat.
        List<IMMessageDetails> list = db.getCurrentIMMessageDetailsDesc("1002", 10);
        assertEquals(3, list.size());
        assertEquals(IMBean.IM_TYPE_SYSTIME_CONTENT, list.get(2).getMsgType());

        // The chat's last message 290 s ago: no divider; 300 s ago: a divider.
        for (int age : new int[]{290, 300}) {
            // Each pass moves every row of the chat back by age seconds, counted from the current
            // time in seconds; at 300 that includes the row sent by the 290 pass.
            for (IMMessageDetails row : db.getCurrentIMMessageDetailsDesc("1002", 50)) {
                row.setCreateTime(System.currentTimeMillis() / 1000 - age);
                db.updateEntryByKey(row);
            }
            int before = db.getCurrentIMMessageDetailsDesc("1002", 50).size();
            type(chat, "after " + age);
            int added = db.getCurrentIMMessageDetailsDesc("1002", 50).size() - before;
            // At 290 s only the message is added; at 300 s a divider is added as well, so two
            // rows.
            assertEquals(age >= 300 ? 2 : 1, added);
        }
    }

    // ---- J30: the due voice chat ----

    /** The running due chat of uid, from its status as another user sees it. */
    private long dueChatId(String uid) throws Exception {
        // The status is read through 1003, a third user; the chatId comes back only when its type
        // is 6, and 0 is returned otherwise.
        JsonObject status = server.as("1003").post("useruserInfo", "userId", uid).getAsJsonObject("user").getAsJsonObject("userStatus");
        return status.get("type").getAsInt() == 6 ? status.get("chatId").getAsLong() : 0;
    }

    private int chatStatus(String uid, long chatId) throws Exception {
        // The tests compare this status with 1, 2 and -1.
        return server.as(uid).post("chatchatStatus", "chatId", String.valueOf(chatId)).get("status").getAsInt();
    }

    private static Dialog shownDialog(final Class<? extends Dialog> type) {
        waitFor("a " + type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog must be the given type and showing, so an older dialog cannot
                // satisfy the wait.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForChatBar(final Activity chat, final boolean shown) {
        waitFor(shown ? "the chat bar" : "the chat bar to go", new Callable<Boolean>() {
            public Boolean call() {
                // The chat bar counts as shown only when view_im_details_chat is VISIBLE.
                return (chat.findViewById(R.id.view_im_details_chat).getVisibility() == View.VISIBLE) == shown;
            }
        });
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void dueChatAskedFromTheChatConnectsCountsMutesForACallAndEndsWhenTheOtherHangsUp() throws Exception {
        final Activity chat = openChat("1002");
        menuIcon(chat, R.id.iv_im_text_chat_flag).performClick();
        // The waiting card counts down while Bo is asked.
        Dialog card = shownDialog(NewUserDialog.class);
        assertTrue(card.findViewById(R.id.btn_call_stop).isShown());
        // A positive chat id for 1001 shows that the request is running on the server.
        final long chatId = dueChatId("1001");
        assertTrue(chatId > 0);

        // Bo accepts: both join the room; the open chat connects through the RTC stand-in.
        assertEquals(0, server.as("1002").post("chatacceptChat", "chatId", String.valueOf(chatId), "userId", "1001")
                .get("errCode").getAsInt());
        waitForChatBar(chat, true);
        // The bar's button shows the hang-up label.
        assertEquals("挂断", ((TextView) chat.findViewById(R.id.tv_im_chat_text)).getText().toString());
        waitFor("the chat's time", new Callable<Boolean>() {
            public Boolean call() {
                // The time moving away from 00:00 shows the chat is counting.
                return !"00:00".equals(((TextView) chat.findViewById(R.id.tv_im_chat_time)).getText().toString());
            }
        });
        // Both sides beat: the server has the chat connected.
        server.as("1002").post("chatheartBeat", "chatId", String.valueOf(chatId));
        waitFor("the connected chat", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // 1 is the status the server gives once both sides have beaten.
                return chatStatus("1002", chatId) == 1;
            }
        });

        // A phone call mutes the chat, its end unmutes it.
        Fragment page = ((BaseActivity) chat).getSupportFragmentManager().getFragments().get(0);
        Object rtc = field(page, "mRTCStreamingManager");
        // The same event is sent twice, with only AppLogic.iPhoneStatus changed between them,
        // first 3 and then 1, which leaves the static at 1.
        AppLogic.iPhoneStatus = 3;
        EventManager.ins().sendEvent(20481, 0, 0, null);
        idle();
        assertEquals(true, field(rtc, "mMuted"));
        AppLogic.iPhoneStatus = 1;
        EventManager.ins().sendEvent(20481, 0, 0, null);
        idle();
        assertEquals(false, field(rtc, "mMuted"));

        // Bo hangs up: the chat ends here too.
        server.as("1002").post("chatstopChat", "chatId", String.valueOf(chatId));
        waitForChatBar(chat, false);
        // After the hang-up the server reports status 2, and 1001 has no running chat.
        assertEquals(2, chatStatus("1002", chatId));
        assertEquals(0, dueChatId("1001"));
        // The call's record arrives in the chat (its length follows once it lasted a second).
        waitFor("the call's record", new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(chat).toString().contains("通话时长");
            }
        });
    }

    @Test
    public void anIncomingDueChatIsAcceptedOnItsCardOpensTheChatAndHangsUp() throws Exception {
        // 1002 asks 1001 directly; the card then comes up on this side.
        assertEquals(0, server.as("1002").post("chatdueChat", "userId", "1001").get("errCode").getAsInt());
        Dialog card = shownDialog(NewUserDialog.class);
        // Accepting on the card opens the chat with 1002.
        card.findViewById(R.id.btn_call_accept).performClick();
        final Activity chat = openStarted();
        assertEquals("1002", IMDetailsFragment.strOtherId);
        assertEquals("Bo", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
        waitForChatBar(chat, true);
        // Read while the chat runs, so the id is still on the user's status.
        long chatId = dueChatId("1001");

        // Hanging up here ends it for both.
        chat.findViewById(R.id.ll_im_chat).performClick();
        waitForChatBar(chat, false);
        assertEquals(2, chatStatus("1002", chatId));
    }

    @Test
    public void aBusyUserCannotBeAskedAndAnAskedChatCanBeCancelled() throws Exception {
        // 1002's request to 1003 stays open, and its id is kept for the cancel below.
        long chatId = server.as("1002").post("chatdueChat", "userId", "1003").get("chatId").getAsLong();
        // Bo waits for Mei: he cannot be asked meanwhile.
        assertEquals(409, server.as("1001").post("chatdueChat", "userId", "1002").get("errCode").getAsInt());
        assertEquals(0, dueChatId("1001"));
        // Bo cancels his request: Mei can be asked again, the cancelled chat cannot be accepted.
        assertEquals(0, server.as("1002").post("chatstopDueChat", "chatId", String.valueOf(chatId)).get("errCode").getAsInt());
        assertEquals(410, server.as("1003").post("chatacceptChat", "chatId", String.valueOf(chatId), "userId", "1002")
                .get("errCode").getAsInt());
        // With 1002's request cancelled, 1003 can be asked again.
        assertEquals(0, server.as("1001").post("chatdueChat", "userId", "1003").get("errCode").getAsInt());
    }

    // ---- J15: the due-chat button on a due-zone subject ----

    @Test
    public void dueButtonOnADueZoneSubjectAsksItsAuthorAndCanBeCancelled() throws Exception {
        // Opens subject 21 through the app's navigation, so openStarted can build its page.
        NavigationController.gotoSubjectDetailFragment(HostApplication.getInstance(), "21", true);
        final Activity subject = openStarted();
        waitFor("the subject's due button", new Callable<Boolean>() {
            public Boolean call() {
                View due = subject.findViewById(R.id.btn_topic_due);
                // The button comes only after the subject loads, so it may still be missing or
                // hidden.
                return due != null && due.isShown();
            }
        });
        subject.findViewById(R.id.btn_topic_due).performClick();
        Dialog card = shownDialog(NewUserDialog.class);
        // Asking the subject's author starts a request that shows on 1002's status.
        final long chatId = dueChatId("1002");
        assertTrue(chatId > 0);
        // Cancelled on the waiting card: Bo is free again.
        card.findViewById(R.id.btn_call_stop).performClick();
        waitFor("the cancelled request", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dueChatId("1002") == 0;
            }
        });
        // A request cancelled on the card ends with status -1.
        assertEquals(-1, chatStatus("1002", chatId));
    }

    // ---- gifts in the chat ----

    @Test
    public void giftSentInTheChatIsPaidShownAndAnimatedAndAReceivedOneShowsToo() throws Exception {
        final Activity chat = openChat("1002");
        menuIcon(chat, R.id.iv_im_text_gift_flag).performClick();
        Dialog sheet = shownDialog(GiftDialog.class);
        final GridView grid = (GridView) sheet.findViewById(R.id.gv_gift_list);
        waitFor("the gift list", new Callable<Boolean>() {
            public Boolean call() {
                // The sheet's grid must hold all three gifts before one is picked.
                return grid.getAdapter().getCount() == 3;
            }
        });
        // Picks the gift at position 0 with no view and id 0.
        grid.performItemClick(null, 0, 0);
        sheet.findViewById(R.id.btn_gift_send).performClick();
        // The rose's row runs over the chat, and the gift is a message in it.
        waitFor("the sent gift's row", new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.cell_first_im).isShown() && rowTexts(chat).contains("我送他Rose 礼物");
            }
        });
        // After paying, the gold count read back from the gift list is 49.
        assertEquals(49, server.as("1001").post("giftgiftList").get("goldCount").getAsInt());
        // The first message stored from 1001 to 1002 has msgType "gift".
        assertEquals("gift", stored("1001", "1002").get(0).get("msgType").getAsString());

        // Bo sends one back: its row runs in the second slot.
        assertEquals(0, server.as("1002").post("chatsendImMessage", "toUserId", "1001", "msgType", "gift",
                "content", "{\"id\":1,\"amount\":1}").get("errCode").getAsInt());
        waitFor("the received gift's row", new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.cell_second_im).isShown() && rowTexts(chat).contains("他送我Rose 礼物");
            }
        });
    }
}
