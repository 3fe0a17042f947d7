package com.wmlives.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.wmlives.heihei.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.widget.voicebar.view.VoiceScrollBar;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.blacktopic.SubjectDetailFragment;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.TopicListDetailsFragment;
import com.priviren.fragment.blacktopic.TopicRecordDetailFragment;
import com.priviren.fragment.link.LinkUtil;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Topics tab as a person uses it on the stand-in server: the topic list, a topic's hot and
 * new tabs, the due-chat zone, a subject's replies, playing, liking and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        // The media player stand-in plays any clip for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
        server.shutdown();
    }

    // ---- driving the app ----

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(RecyclerView list) {
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10 + pull / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10 + pull, 0));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The reply the server gives another account for the subject (its stored counts). */
    private JsonObject storedSubject(String id) throws Exception {
        return server.as("1003").post("topicsubjectDetail", "subjectId", id);
    }

    private Activity openTopic(String topicId) {
        NavigationController.gotoToplicListDetailsFragment(HostApplication.getInstance(), topicId);
        return openStarted();
    }

    // ---- J5: the Topics tab ----

    @Test
    public void topicsTabListsTheDueChatCardThenTopicsAndOpensThem() throws Exception {
        signIn(server, "1001");
        MainActivity main = (MainActivity) open(Robolectric.buildActivity(MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_tab_host)).getChildAt(1).performClick();
        RecyclerView list = list(page(main), R.id.listview, 4);

        View due = row(list, 0);
        assertTrue(texts(due).contains("Due chat zone"));
        // The participants' grid: the authors of the zone's subjects, newest first.
        ViewGroup grid = (ViewGroup) due.findViewById(R.id.gv_users);
        assertEquals("Mei", text(grid.getChildAt(0), R.id.tv_due_user_name));
        assertEquals("Bo", text(grid.getChildAt(1), R.id.tv_due_user_name));
        // Voices in the zone: two subjects and one reply.
        assertEquals("3", text(due, R.id.tv_topic_voice));
        View topic = row(list, 1);
        assertEquals("Late night stories", text(topic, R.id.tv_topic_item_title));
        assertEquals("10", text(topic, R.id.tv_topic_voice));
        assertEquals("0", text(topic, R.id.tv_topic_like));

        // Someone likes a story there; pulling the list down shows it.
        server.as("1002").post("topiclikeSubject", "subjectId", "14");
        pullDown(list);
        final RecyclerView topics = list;
        waitFor("the refreshed like count", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(row(topics, 1), R.id.tv_topic_like));
            }
        });

        row(list, 0).performClick();
        Activity zone = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof TopicRecordDetailFragment);
        list(page(zone), R.id.scrollView, 3);
        assertTrue(texts(page(zone)).contains("Due chat zone"));

        row(list, 1).performClick();
        Activity detail = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof TopicListDetailsFragment);
        list(page(detail), R.id.scrollView, 5);
        assertTrue(texts(page(detail)).contains("Late night stories"));
    }

    // ---- J6: a topic's hot and new tabs, paged ----

    @Test
    public void topicDetailHotAndNewTabsPageByOffset() throws Exception {
        signIn(server, "1001");
        Activity detail = openTopic("1");
        // Hot: the subject with replies first; a page is five subjects, the next page follows.
        RecyclerView hot = list(page(detail), R.id.scrollView, 5);
        assertTrue(texts(row(hot, 0)).contains("42\"  The bus that never came"));
        scrollToEnd(hot);
        list(page(detail), R.id.scrollView, 7);
        assertTrue(texts(row(hot, 6)).contains("28\"  Lights in the hallway"));

        // New: newest first, paged the same way.
        ((ViewGroup) detail.findViewById(R.id.ll_mid)).getChildAt(1).performClick();
        RecyclerView fresh = list(page(detail), R.id.scrollView, 5);
        assertTrue(fresh != hot);
        assertTrue(texts(row(fresh, 0)).contains("22\"  Radio static"));
        scrollToEnd(fresh);
        list(page(detail), R.id.scrollView, 7);
        assertTrue(texts(row(fresh, 6)).contains("42\"  The bus that never came"));
    }

    // ---- J7: the due-chat zone ----

    @Test
    public void dueChatZoneOpensWithAndWithoutTheUsersOwnEntry() throws Exception {
        // Lin has not joined: the first row invites her and the button lets her join.
        signIn(server, "1001");
        NavigationController.gotoTopicRecordDetailFragment(HostApplication.getInstance(), 4);
        Activity zone = openStarted();
        RecyclerView list = list(page(zone), R.id.scrollView, 3);
        assertTrue(texts(row(list, 0)).contains("你还没加入约聊队伍..."));
        assertTrue(texts(row(list, 1)).contains("12\"  Ask me about baking"));
        TextView join = (TextView) zone.findViewById(R.id.tv_right);
        assertEquals("我要被约", join.getText().toString());
        assertTrue(join.isEnabled());

        // Bo has: his entry (with its reply) comes first, apart from the others.
        signIn(server, "1002");
        NavigationController.gotoTopicRecordDetailFragment(HostApplication.getInstance(), 4);
        zone = openStarted();
        list = list(page(zone), R.id.scrollView, 2);
        View mine = row(list, 0);
        assertTrue(texts(mine).contains("15\"  Night owl, likes old songs"));
        assertTrue(texts(mine.findViewById(R.id.layout_replay_first)).contains("Mei"));
        join = (TextView) zone.findViewById(R.id.tv_right);
        assertEquals("已加入...", join.getText().toString());
        assertFalse(join.isEnabled());

        // Bo renames his entry meanwhile; pulled down, the zone plays it with its new title.
        server.as("1002").post("topicupdateSubject", "subjectId", "21", "title", "Night owl, likes new songs");
        final RecyclerView entries = list;
        pullDown(entries);
        waitFor("the new title", () -> texts(row(entries, 0)).contains("15\"  Night owl, likes new songs"));
        row(entries, 0).findViewById(R.id.btn_play).performClick();
        waitFor("the clip", () -> SubjectPlayUtils.getInstance().playing());
        assertEquals("Night owl, likes new songs", SubjectPlayUtils.getInstance().getPlaySubject().title);
        SubjectPlayUtils.getInstance().stopPlayer();
    }

    // ---- J8: a subject's replies in the subject detail ----

    @Test
    public void moreRepliesOpenTheSubjectDetailWithEveryReply() throws Exception {
        signIn(server, "1001");
        Activity detail = openTopic("1");
        View cell = row(list(page(detail), R.id.scrollView, 5), 0);
        // Two replies show in the cell, the third is counted on the button.
        TextView more = (TextView) cell.findViewById(R.id.btn_more_replay);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("还有1条语音消息", more.getText().toString());
        more.performClick();

        Activity subject = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof SubjectDetailFragment);
        RecyclerView list = list(page(subject), R.id.listview, 4);
        assertTrue(texts(row(list, 0)).contains("42\"  The bus that never came"));
        // Each reply shows its author (newest first) and whom it answers.
        assertEquals("Bo", text(row(list, 1), R.id.tv_nickname));
        assertEquals("Mei", text(row(list, 1), R.id.tv_replay_nickname));
        assertEquals("Mei", text(row(list, 2), R.id.tv_nickname));
        assertEquals("Bo", text(row(list, 3), R.id.tv_nickname));
    }

    // ---- J9: playing a clip ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playingAClipShowsItInThePlayBarAndCountsAListen() throws Exception {
        // The screen is drawn at each frame, so the clip's wave moves as on a phone.
        ShadowView.setUseRealDrawTraversals(true);
        signIn(server, "1001");
        final Activity detail = openTopic("1");
        final RecyclerView hot = list(page(detail), R.id.scrollView, 5);
        // Both tabs open, back on hot: its play acts on the hot tab's own list.
        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.ll_mid);
        tabs.getChildAt(1).performClick();
        list(page(detail), R.id.scrollView, 5);
        tabs.getChildAt(0).performClick();
        assertTrue(list(page(detail), R.id.scrollView, 5) == hot);

        // Lin renames her story meanwhile; pulled down, the list plays it with its new title.
        server.as("1001").post("topicupdateSubject", "subjectId", "11", "title", "The bus that came late");
        pullDown(hot);
        waitFor("the new title", new Callable<Boolean>() {
            public Boolean call() {
                return text(row(hot, 0), R.id.tv_title).endsWith("The bus that came late");
            }
        });
        final View cell = row(hot, 0);
        cell.findViewById(R.id.btn_play).performClick();
        final View bar = detail.findViewById(R.id.layout_playbar);
        waitFor("the play bar", new Callable<Boolean>() {
            public Boolean call() {
                return bar.getVisibility() == View.VISIBLE && "1".equals(text(cell, R.id.btn_topic_listen));
            }
        });
        assertEquals(11, SubjectPlayUtils.getInstance().getPlaySubject().id);
        assertTrue(SubjectPlayUtils.getInstance().playing());
        assertEquals("42\"  《The bus that came late》", text(bar, R.id.tv_playbar_title));
        assertEquals("Lin", text(bar, R.id.tv_playbar_nickname));
        // The topic's header counts the listen too, and so does the server.
        waitFor("the topic's listen count", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(page(detail), R.id.tv_topic_listen));
            }
        });
        assertEquals(1, storedSubject("11").getAsJsonObject("subject").getAsJsonObject("countings")
                .get("viewCount").getAsInt());

        // Paused and played again at once, the clip's wave passes a bar a second (42 bars in 42 s).
        final VoiceScrollBar wave = (VoiceScrollBar) cell.findViewById(R.id.voice_animation);
        cell.findViewById(R.id.btn_play).performClick();
        idle();
        cell.findViewById(R.id.btn_play).performClick();
        waitFor("playing again", new Callable<Boolean>() {
            public Boolean call() {
                return SubjectPlayUtils.getInstance().playing();
            }
        });
        long from = wave.currentPosition;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        long passed = wave.currentPosition - from;
        assertTrue(passed + " bars in 5 s", passed >= 4 && passed <= 6);
        ShadowView.setUseRealDrawTraversals(false);
    }

    // ---- J10: like ----

    @Test
    public void likeRaisesTheCountOnce() throws Exception {
        signIn(server, "1001");
        Activity detail = openTopic("1");
        final View cell = row(list(page(detail), R.id.scrollView, 5), 1);
        assertEquals("", text(cell, R.id.tv_like_count));
        cell.findViewById(R.id.btn_topic_like).performClick();
        waitFor("the like count", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(cell, R.id.tv_like_count));
            }
        });
        // A liked subject ignores further taps.
        cell.findViewById(R.id.btn_topic_like).performClick();
        idle();
        JsonObject stored = server.as("1003").post("topictopicDetail", "topicId", "1", "type", "new", "offset", "0");
        assertEquals(1, stored.getAsJsonArray("subjects").get(0).getAsJsonObject().getAsJsonObject("countings")
                .get("likeCount").getAsInt());
        assertEquals("1", text(cell, R.id.tv_like_count));
    }

    // ---- J11: delete your own reply ----

    @Test
    public void deletingYourOwnReplyRemovesIt() throws Exception {
        signIn(server, "1001");
        NavigationController.gotoSubjectDetailFragment(HostApplication.getInstance(), "12", false);
        Activity subject = openStarted();
        RecyclerView list = list(page(subject), R.id.listview, 2);
        // Only your own voice offers delete.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_topic_delete).getVisibility());
        View mine = row(list, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_topic_delete).getVisibility());

        mine.findViewById(R.id.btn_topic_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否删除此评论？"));
        confirm.findViewById(R.id.btn_tip_ok).performClick();
        list(page(subject), R.id.listview, 1);
        assertEquals(0, storedSubject("12").get("repliesTotal").getAsInt());
    }

    // ---- links to the topic screens ----

    @Test
    public void appLinksOpenTheTopicScreens() throws Exception {
        signIn(server, "1001");
        LinkUtil.handleLink(HostApplication.getInstance(), "app://duetopic?id=4", "");
        Activity zone = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof TopicRecordDetailFragment);
        // The zone takes its id as a number: it loads rather than closing.
        list(page(zone), R.id.scrollView, 3);
        assertFalse(zone.isFinishing());

        LinkUtil.handleLink(HostApplication.getInstance(), "app://topic?id=2", "");
        Activity topic = openStarted();
        list(page(topic), R.id.scrollView, 1);
        assertTrue(texts(page(topic)).contains("Songs you hum"));

        LinkUtil.handleLink(HostApplication.getInstance(), "app://subject?id=14", "");
        list(page(openStarted()), R.id.listview, 1);

        // A topic that is gone opens an empty page.
        LinkUtil.handleLink(HostApplication.getInstance(), "app://topic?id=99", "");
        Activity gone = openStarted();
        list(page(gone), R.id.scrollView, 0);
        assertFalse(gone.isFinishing());

        LinkUtil.handleLink(HostApplication.getInstance(), "app://duetopic?id=four", "");
        assertEquals(null, shadowOf(HostApplication.getInstance()).getNextStartedActivity());
    }
}
