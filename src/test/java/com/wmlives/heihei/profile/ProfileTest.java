/*
 * Drives the profile screens against a local server, with user 1001 signed in for every test. Each
 * test opens pages through NavigationController or by tapping, picks up the started page with the
 * Screens helpers, and checks both the views shown and the server's own answers through home and
 * fans. Taps, touches, dialog choices and confirmations each idle the main looper afterwards, so
 * the checks see the result. waitFor and waitText poll until the expected text or state shows. The
 * static toast field is cleared before each test, and every page is closed before the server
 * stops.
 */
package com.wmlives.heihei.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.wmlives.heihei.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.utils.SharedPreferencesUtil;
import com.base.widget.toast.CustomEToast;
import com.google.gson.JsonObject;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.blacktopic.SubjectDetailFragment;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.user.EditFragment;
import com.priviren.fragment.user.UserListFragment;
import com.priviren.fragment.user.home.UserHomeFragment;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;
import com.wmlives.heihei.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Profiles on the stand-in server (Lin 1001 follows Bo 1002, Mei 1003 follows Lin): the profile
 * page and its tabs, follow, block and report, the follow and fans lists, the edit screen and the
 * user card (J18-J25).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new server for each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        // Every media source reports 60000 ms of length and no preparation delay, so topic clips
        // can prepare and play in the topics test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Signed in before any page opens, so every page views as user 1001.
        signIn(server, "1001");
        // The app's toast is kept for its page class; each test has new pages.
        Field toast = CustomEToast.class.getDeclaredField("mEToastResult");
        toast.setAccessible(true);
        // A static field, so null is passed as the target object.
        toast.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Pages close first, while the server is still up.
        closeAll();
        server.shutdown();
    }

    // ---- driving the app ----

    /** A user's profile, once its header shows the user. */
    private Activity openProfile(String uid) {
        // The null third argument is passed as-is. shownProfile then adopts the page this starts.
        NavigationController.gotoUserFragment(HostApplication.getInstance(), uid, null);
        return shownProfile();
    }

    private Activity shownProfile() {
        final Activity profile = openStarted();
        // The newest page must host the profile fragment before the wait starts.
        assertTrue(ActivityManager.getInstance().peek() instanceof UserHomeFragment);
        waitFor("the profile", new Callable<Boolean>() {
            public Boolean call() {
                View header = profile.findViewById(R.id.header_user_home);
                View block = profile.findViewById(R.id.tv_block_info);
                // A blocked relation shows the block page in place of the header, so either view
                // counts as the profile being ready.
                return (header != null && header.isShown()) || (block != null && block.isShown());
            }
        });
        return profile;
    }

    /**
     * text() returns null while the view is hidden or missing, so the wait continues until the
     * view is shown with exactly this text.
     */
    private static void waitText(final View view, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(view, id));
            }
        });
    }

    private static void tap(View root, int id) {
        View view = shown(root, id, View.class);
        // A hidden or missing view fails here rather than clicking something off screen.
        assertNotNull("a shown view to tap", view);
        view.performClick();
        idle();
    }

    /** A finger taps the list at x, y (list coordinates). */
    private static void touch(RecyclerView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up comes 30 ms after the down at the same
        // point. That reaches the list's own touch handling as a tap rather than a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(View view, int id) {
        // Returns null when the view is not shown, which callers treat as "not there yet".
        TextView text = shown(view, id, TextView.class);
        return text == null ? null : text.getText().toString();
    }

    /** The app's toast shows text (it shows in the first open page of its kind). */
    private boolean toastShown(String text) {
        // Checks the texts of every open page, because the toast appears in whichever page of its
        // kind opened first, not always the newest.
        for (ActivityController<?> controller : opened()) {
            if (texts(page(controller.get())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The newest dialog's row or button showing text. */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text usually sits in a plain TextView inside a clickable row, so the loop below
        // climbs parents until it reaches the clickable one.
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("a dialog view showing " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static void confirm() {
        // Presses OK on the newest tip dialog, the confirmation that block, unblock and delete
        // open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_tip_ok).performClick();
        idle();
    }

    private JsonObject home(String viewer, String uid) throws Exception {
        // Asks the server directly what viewer sees on uid's home page. The tests use it to
        // cross-check the UI.
        return server.as(viewer).post("useruserHome", "userId", uid);
    }

    private int fans(String uid) throws Exception {
        // Reads the user's fans count as that user sees it on their own home page.
        return home(uid, uid).getAsJsonObject("user").getAsJsonObject("relation").get("fansCount").getAsInt();
    }

    // ---- J18: the profile page ----

    // From a search row, as a person reaches a profile: the header, counts, bar and both tabs.
    @Test
    public void searchRowOpensTheProfileWithHeaderCountsAndTabs() throws Exception {
        // MainActivity is opened directly here, and the search page it starts is then picked up.
        Activity main = open(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.btn_search).performClick();
        Activity search = openStarted();
        EditText box = (EditText) search.findViewById(R.id.et_searchfriend_content);
        box.setText("Bo");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView rows = (ListView) search.findViewById(R.id.listview);
        waitFor("the search row", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
        // The click uses the second child, position 1 and id 1. After the profile opens, its
        // header, counts, bar and tab titles are each read.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity profile = shownProfile();

        View header = profile.findViewById(R.id.header_user_home);
        waitText(header, R.id.tv_nickname, "Bo");
        assertEquals("LV.7", text(header, R.id.tv_level));
        assertEquals("Radio nights", text(header, R.id.tv_sign));
        assertEquals("收到的黑票：120", text(header, R.id.tv_black_point));
        assertEquals("0", text(header, R.id.tv_follow_num));
        assertEquals("1", text(header, R.id.tv_fans_num));
        assertEquals("1", text(header, R.id.tv_send_num));
        assertEquals("黑黑号：501002", text(page(profile), R.id.tv_right));
        // Lin follows Bo: the bar says so; Bo is on air.
        assertEquals("已关注", text(page(profile), R.id.tv_follow));
        assertEquals("正在直播", text(page(profile), R.id.tv_due));
        // The own-profile info block stays hidden on another user's page.
        assertFalse(profile.findViewById(R.id.layout_info_mine).isShown());
        assertEquals("话题 5", text(page(profile), R.id.tb_title_subject));
        assertEquals("回放 0", text(page(profile), R.id.tb_title_live));

        // With no topics the replays tab opens first; your own bar is the edit button.
        Activity mine = openProfile("1001");
        assertEquals("话题 2", text(page(mine), R.id.tb_title_subject));
        assertEquals("回放 1", text(page(mine), R.id.tb_title_live));
        assertTrue(shown(page(mine), R.id.btn_user_edit, View.class) != null);
        assertTrue(shown(page(mine), R.id.btn_follow, View.class) == null);
        // This tap goes to the earlier profile, still open underneath. That user has 0 replays, so
        // the replays tab shows the empty text.
        tap(page(profile), R.id.tb_title_live);
        waitText(page(profile), R.id.tv_empty_decler, "对方很高冷~");
    }

    // ---- J19: the topics tab ----

    @Test
    public void topicsTabPagesPlaysAndOpensTheRestOfTheReplies() throws Exception {
        Activity bo = openProfile("1002");
        // The first page of topics comes back.
        RecyclerView list = list(page(bo), R.id.listview, 3);
        View first = row(list, 0);
        assertEquals("Due chat zone", text(first, R.id.tv_topic_item_title));
        // Scrolling to the end loads the next page, and the re-fetched list then has 5 rows.
        scrollToEnd(list);
        list = list(page(bo), R.id.listview, 5);
        assertEquals("Songs you hum", text(row(list, 4), R.id.tv_topic_item_title));

        // Plays the fifth topic and waits for the player singleton to report playing. The id check
        // ties the playing clip to that row, and stopping keeps the player from carrying over into
        // the rest of the test.
        row(list, 4).findViewById(R.id.btn_play).performClick();
        waitFor("the clip", new Callable<Boolean>() {
            public Boolean call() {
                return SubjectPlayUtils.getInstance().playing();
            }
        });
        assertEquals(12, SubjectPlayUtils.getInstance().getPlaySubject().id);
        SubjectPlayUtils.getInstance().stopPlayer();

        // Lin's first story has three replies: two show, the third is behind the link.
        RecyclerView bos = list;
        Activity lin = openProfile("1001");
        list = list(page(lin), R.id.listview, 2);
        // Bo's page, still open under Lin's, keeps Bo's topics.
        assertEquals(5, bos.getAdapter().getItemCount());
        View story = row(list, 1);
        assertTrue(text(story.findViewById(R.id.layout_topic), R.id.tv_title).endsWith("The bus that never came"));
        // The second reply is shown, and the remaining count moves to the button, which opens the
        // topic detail page.
        assertTrue(story.findViewById(R.id.layout_replay_second).isShown());
        assertEquals("还有1条语音消息", text(story, R.id.btn_more_replay));
        story.findViewById(R.id.btn_more_replay).performClick();
        openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof SubjectDetailFragment);
    }

    // ---- J20: the replays tab ----

    @Test
    public void ownReplaySwipesToItsDeleteButtonAndGoesAfterTheTip() throws Exception {
        Activity lin = openProfile("1001");
        tap(page(lin), R.id.tb_title_live);
        RecyclerView list = list(page(lin), R.id.listview, 1);
        View replay = row(list, 0);
        // User 1001's own replays tab shows its single replay, with the owner's nickname on it.
        assertEquals("Lin", text(replay, R.id.tv_nickname));

        swipeLeft(list, replay);
        // A left swipe on an own replay scrolls the row content, revealing the delete button.
        assertTrue(replay.getScrollX() > 0);
        // The delete button is where the row's right edge was.
        touch(list, list.getWidth() - replay.getScrollX() / 2f, replay.getTop() + replay.getHeight() / 2f);
        confirm();
        final RecyclerView replays = list;
        waitFor("the replay to go", () -> replays.getAdapter().getItemCount() == 0);
        // The server's list for 1001 is empty too, not just the adapter.
        assertEquals(0, server.as("1001").post("liveliveList", "userId", "1001").getAsJsonArray("lives").size());
    }

    @Test
    public void othersReplaysPageByTwentyAndDoNotSwipe() throws Exception {
        // 21 replays for user 1003: one more than the first page holds.
        for (int i = 0; i < 21; i++) {
            server.endLive(server.startLive("1003"));
        }
        Activity mei = openProfile("1003");
        tap(page(mei), R.id.tb_title_live);
        RecyclerView list = list(page(mei), R.id.listview, 20);
        scrollToEnd(list);
        // The 21st row appears only after scrolling to the end.
        list = list(page(mei), R.id.listview, 21);

        View replay = row(list, 0);
        swipeLeft(list, replay);
        // Rows on another user's page do not move when swiped.
        assertEquals(0, replay.getScrollX());
        // Nor may anyone delete it through the server.
        assertEquals(403, server.as("1001").post("livedeleteLive", "liveId", "L3001").get("errCode").getAsInt());
    }

    // A touch away from an open row closes it; a tap on its content is no menu tap.
    @Test
    public void anOpenSwipeMenuClosesOnATouchElsewhere() throws Exception {
        // A second replay gives user 1001 two rows, so one can be open while the other is touched.
        server.endLive(server.startLive("1001"));
        Activity lin = openProfile("1001");
        tap(page(lin), R.id.tb_title_live);
        RecyclerView list = list(page(lin), R.id.listview, 2);
        View first = row(list, 0);
        swipeLeft(list, first);
        assertTrue(first.getScrollX() > 0);
        View second = row(list, 1);
        // x = 10 lands on the second row's content, far from any delete button. The check below
        // confirms the tap opens no dialog.
        touch(list, 10, second.getTop() + second.getHeight() / 2f);
        waitFor("the menu to close", () -> first.getScrollX() == 0);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- J21: follow and unfollow ----

    @Test
    public void followButtonRaisesTheFansCountAndUnfollowLowersIt() throws Exception {
        // User 1003 starts unfollowed, with 0 fans.
        Activity mei = openProfile("1003");
        View header = mei.findViewById(R.id.header_user_home);
        waitText(header, R.id.tv_fans_num, "0");
        assertEquals("关注", text(page(mei), R.id.tv_follow));

        // Each tap toggles the follow. The header count, the bar label and the server's count must
        // all move together.
        tap(page(mei), R.id.btn_follow);
        waitText(header, R.id.tv_fans_num, "1");
        assertEquals("已关注", text(page(mei), R.id.tv_follow));
        assertEquals(1, fans("1003"));

        tap(page(mei), R.id.btn_follow);
        waitText(header, R.id.tv_fans_num, "0");
        assertEquals("关注", text(page(mei), R.id.tv_follow));
        assertEquals(0, fans("1003"));
    }

    // ---- J22: block, unblock and report ----

    @Test
    public void blockShowsTheBlockPageAndUnblockBringsTheContentBack() throws Exception {
        Activity bo = openProfile("1002");
        // The manage menu leads to block, which asks for confirmation first. The page then swaps
        // to the block page, and the server records the block.
        tap(page(bo), R.id.btn_manager);
        tapInDialog("拉黑");
        confirm();
        waitText(page(bo), R.id.tv_block_info, "已拉黑");
        assertTrue(home("1001", "1002").getAsJsonObject("user").getAsJsonObject("relation").get("isBlocked").getAsBoolean());

        // Unblocking also confirms first. The header comes back and the block info goes away.
        tap(page(bo), R.id.btn_user_unblock);
        confirm();
        waitFor("the content page", () -> shown(page(bo), R.id.header_user_home, View.class) != null);
        assertTrue(shown(page(bo), R.id.tv_block_info, View.class) == null);
        assertFalse(home("1001", "1002").getAsJsonObject("user").getAsJsonObject("relation").get("isBlocked").getAsBoolean());
    }

    // A user who blocked you shows the block page with "block" offered, not "unblock".
    @Test
    public void aUserWhoBlockedYouOpensOnTheBlockPage() throws Exception {
        // User 1002 blocks 1001 on the server before the page opens, so it opens straight on the
        // block page.
        server.as("1002").post("userblockUser", "userId", "1001");
        Activity bo = openProfile("1002");
        waitText(page(bo), R.id.tv_block_info, "你已被对方拉黑");
        assertTrue(shown(page(bo), R.id.btn_user_block, View.class) != null);
        assertTrue(shown(page(bo), R.id.btn_user_unblock, View.class) == null);
        // The server also refuses a follow across the block.
        assertEquals(403, server.as("1001").post("userfollowUser", "userId", "1002").get("errCode").getAsInt());
    }

    @Test
    public void reportAnswersWithItsToastAndIsKept() throws Exception {
        Activity bo = openProfile("1002");
        // The report goes through two menus: report, then the reason.
        tap(page(bo), R.id.btn_manager);
        tapInDialog("举报");
        tapInDialog(bo.getString(R.string.report_ad));
        waitFor("the report", () -> server.reports().size() == 1);
        // The reason tapped is recorded as type 2 against user 1002.
        assertEquals(2, server.reports().get(0).get("type").getAsInt());
        assertEquals("1002", server.reports().get(0).get("userId").getAsString());
        waitFor("the toast", () -> toastShown("举报成功，我们会尽快处理"));
    }

    // ---- J23: the follow and fans lists ----

    @Test
    public void headerCountsOpenTheFollowAndFansListsWhoseRowsOpenProfiles() throws Exception {
        Activity lin = openProfile("1001");
        // The follow count opens the follow list page, with its title.
        tap(page(lin), R.id.btn_followed);
        Activity follows = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof UserListFragment);
        assertEquals("关注列表", text(page(follows), R.id.tv_title));
        final ListView rows = (ListView) follows.findViewById(R.id.listview);
        waitFor("Bo's row", () -> rows.getChildCount() == 1 && "Bo".equals(text(rows.getChildAt(0), R.id.tv_nickname)));

        // This tap goes to user 1001's profile, still open under the follow list.
        tap(page(lin), R.id.btn_fans);
        Activity fans = openStarted();
        assertEquals("粉丝列表", text(page(fans), R.id.tv_title));
        final ListView fanRows = (ListView) fans.findViewById(R.id.listview);
        waitFor("Mei's row", () -> fanRows.getChildCount() == 1 && "Mei".equals(text(fanRows.getChildAt(0), R.id.tv_nickname)));
        // A fan's row opens that user's profile.
        fanRows.performItemClick(fanRows.getChildAt(0), 0, 0);
        Activity mei = shownProfile();
        waitText(mei.findViewById(R.id.header_user_home), R.id.tv_nickname, "Mei");

        // Bo follows nobody.
        NavigationController.gotoFollowListFragment(HostApplication.getInstance(), "1002", null);
        Activity none = openStarted();
        waitFor("the empty text", () -> shown(page(none), R.id.tv_empty_content, View.class) != null);
    }

    // ---- J24: the edit screen ----

    @Test
    public void editScreenSavesANewNicknameAndRefusesAnEmptyOne() throws Exception {
        Activity lin = openProfile("1001");
        tap(page(lin), R.id.btn_user_edit);
        Activity edit = openStarted();
        assertTrue(ActivityManager.getInstance().peek() instanceof EditFragment);
        EditText name = (EditText) edit.findViewById(R.id.et_nickname);
        assertEquals("Lin", name.getText().toString());
        assertEquals("Evening talks", ((EditText) edit.findViewById(R.id.et_sign)).getText().toString());

        // A blank nickname is refused with a toast, the page stays open, and the server keeps the
        // old name.
        name.setText("  ");
        tap(page(edit), R.id.btn_save);
        waitFor("the refusal", () -> toastShown("昵称不能为空"));
        assertFalse(edit.isFinishing());
        assertEquals("Lin", home("1002", "1001").getAsJsonObject("user").get("displayName").getAsString());

        name.setText("Lina");
        ((EditText) edit.findViewById(R.id.et_sign)).setText("Morning talks");
        tap(page(edit), R.id.btn_save);
        // A valid save closes the page. Both the server and UserMgr's login user carry the new
        // values.
        waitFor("the screen to close", edit::isFinishing);
        assertEquals("Lina", home("1002", "1001").getAsJsonObject("user").get("displayName").getAsString());
        assertEquals("Lina", UserMgr.getInstance().getLoginUser().nickname);
        assertEquals("Morning talks", UserMgr.getInstance().getLoginUser().sign);

        // Back on the profile, it shows the new name.
        opened().remove(opened().size() - 1).pause().stop().destroy();
        opened().get(opened().size() - 1).pause().resume();
        waitText(lin.findViewById(R.id.header_user_home), R.id.tv_nickname, "Lina");
    }

    // ---- J25: the user card ----

    // The card as an avatar tap opens it, here over Bo's profile: follow (Bo's counts stay), then
    // home opens the profile.
    @Test
    public void userCardFollowsAndGoesHome() throws Exception {
        Activity boProfile = openProfile("1002");
        View bo = boProfile.findViewById(R.id.header_user_home);
        waitText(bo, R.id.tv_fans_num, "1");
        User mei = new User();
        mei.uid = "1003";
        LiveInfo live = new LiveInfo();
        // The card is shown over another user's profile, built for user 1003 with an empty
        // LiveInfo.
        NewUserDialog card = new NewUserDialog(boProfile, mei, live, false, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
        card.show();
        final View view = card.getWindow().getDecorView();
        waitText(view, R.id.tv_nickname, "Mei");
        assertEquals("0", text(view, R.id.tv_fans_num));

        // Following from the card raises user 1003's count on the card and on the server. The
        // profile's header counts underneath stay as they were.
        tap(view, R.id.rl_user_follow);
        waitText(view, R.id.tv_fans_num, "1");
        assertEquals(1, fans("1003"));
        assertEquals("0", text(bo, R.id.tv_follow_num));
        assertEquals("1", text(bo, R.id.tv_fans_num));

        // The home button opens user 1003's profile, which already shows the follow.
        tap(view, R.id.btn_gohome);
        Activity profile = shownProfile();
        waitText(profile.findViewById(R.id.header_user_home), R.id.tv_nickname, "Mei");
        assertEquals("已关注", text(page(profile), R.id.tv_follow));
    }

    // ---- the server's rules the jobs rest on ----

    @Test
    public void serverRefusesRepeatsAndStrangers() throws Exception {
        // Direct posts as user 1001, checking the status codes the other tests rely on.
        StandInServer.Peer lin = server.as("1001");
        // 1001 already follows 1002 and does not follow 1003, so both are conflicts. Following
        // oneself is answered with 404.
        assertEquals(409, lin.post("userfollowUser", "userId", "1002").get("errCode").getAsInt());
        assertEquals(409, lin.post("userunfollowUser", "userId", "1003").get("errCode").getAsInt());
        assertEquals(404, lin.post("userfollowUser", "userId", "1001").get("errCode").getAsInt());
        assertEquals(409, lin.post("userunblockUser", "userId", "1002").get("errCode").getAsInt());
        // An unknown report type and a blank name are rejected as bad requests.
        assertEquals(400, lin.post("userreportUser", "userId", "1002", "type", "9").get("errCode").getAsInt());
        assertEquals(400, lin.post("userupdateUser", "displayName", " ").get("errCode").getAsInt());
        // Deleting L2001 and reading the home of an unknown user both return 404.
        assertEquals(404, lin.post("livedeleteLive", "liveId", "L2001").get("errCode").getAsInt());
        assertEquals(404, lin.post("useruserHome", "userId", "9999").get("errCode").getAsInt());
    }
}
