/*
 * Builds live-room views and dialogs inside a real MainActivity, signed in against a local HTTP
 * and WebSocket server, then drives them with clicks and direct server posts while polling until
 * the UI or the server shows the expected state. setUp points the app's static host and WebSocket
 * URL at a fresh server, and tearDown destroys every page in reverse order, leaves the conference
 * room and stops the server. The start, header, openInvite and audience helpers attach each piece
 * under test to a page. lockAnimationShown reports the image callback that the seat lock waits
 * for, and waitUntil combines main-looper idling with real sleeps, so work answered off the main
 * thread has time to land.
 */
package com.wmlives.heihei.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.BaseActivity;
import com.base.host.BaseFragment;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.widget.cobe.ptr.PtrFrameLayout;
import com.base.widget.conference.ConferenceRequestLineWaitingLayout;
import com.base.widget.conference.ConferenceRequestOhterUserInfoLayout;
import com.base.widget.horizontallistview.ListViewAudienceAdapter;
import com.base.widget.toast.CustomEToast;
import com.priviren.dialog.HelpDialog;
import com.priviren.dialog.line.AudienceLineDialog;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.user.InviteFriendsFragment;
import com.priviren.fragment.user.home.FreeTextToUserInfoHolderClickableSpan;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.BasePresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.PersionCount;
import com.priviren.model.User;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.TipMessageUtils;
import com.wmlives.heihei.R;
import com.wmlives.heihei.Screens;
import com.wmlives.heihei.server.StandInServer;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The live-room pieces this code holds, created as the live room (not in this code) would create
 * them, on the stand-in server: the mic-line header (J34), inviting friends (J35), the audience
 * seats and their lock (J36), and the help and line dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class LiveTest {
    /**
     * A new server for each test, started in setUp and shut down last in tearDown.
     */
    private StandInServer server;
    /**
     * Holds every controller built by start and openInvite, in opening order, so that tearDown can
     * destroy them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Both of these are static, so they are set before any page is built, so that requests and
        // the socket reach this test's server.
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        CustomEToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Walks backwards so that pages opened later, which sit over earlier ones, go through
        // pause, stop and destroy first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The conference singleton joined a room in header(). Its onDestroy runs only after every
        // page is gone.
        ConferenceMessageUtils.getInstance().onDestroy();
        server.shutdown();
    }

    /**
     * Signs uid in on the server before the activity exists, so MainActivity starts as that user.
     * setup() runs create, start and resume, and the short idle lets work posted during startup
     * run.
     */
    private MainActivity start(String uid) throws Exception {
        Screens.signIn(server, uid);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        idle(20);
        return controller.get();
    }

    // ---- J34: the mic-line header ----

    /** The header as the live room shows it to one of its audience (or, isCreator, to its anchor). */
    private View header(Activity activity, String liveId, boolean isCreator) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With attachToRoot false, inflate returns the header itself rather than the content
        // frame, and the header is added by hand on the next line.
        View header = LayoutInflater.from(activity).inflate(R.layout.layout_live_line_header, content, false);
        content.addView(header);
        LiveInfo live = new LiveInfo();
        live.liveId = liveId;
        ConferenceRequestLineWaitingLayout request = header.findViewById(R.id.ll_request_line);
        // The request layout and the status icon are handed to hintView as well. The creator's
        // header gets null in place of the request layout, because an anchor does not ask for the
        // line.
        request.setLiveId(liveId);
        ((ConferenceRequestOhterUserInfoLayout) header.findViewById(R.id.ll_user_other))
                .hintView((ImageView) header.findViewById(R.id.iv_live_line_status), isCreator ? null : request, live, isCreator);
        // The room is joined only after the views are wired, so conference messages for liveId
        // find the header ready.
        ConferenceMessageUtils.getInstance().joinRoom(liveId);
        idle(20);
        return header;
    }

    @Test
    public void anAudienceAsksForTheLineWaitsAndIsRefused() throws Exception {
        MainActivity activity = start("1001");
        View header = header(activity, "L2001", false);
        TextView time = header.findViewById(R.id.tv_request_time);
        header.findViewById(R.id.ll_request_line).performClick();
        // The countdown text ends in "s" once it has started. Anything else is the idle button
        // label.
        waitUntil(() -> time.getText().toString().endsWith("s"));
        // Both 30s and 29s are accepted, because a tick may pass between the click and this check.
        assertTrue(time.getText().toString(), time.getText().toString().matches("(29|30)s"));

        // Bo, the anchor, refuses: the button is back to asking.
        assertEquals(0, server.as("1002").post("conferencerefuseConference", "liveId", "L2001", "userId", "1001")
                .get("errCode").getAsInt());
        waitUntil(() -> "连麦".equals(time.getText().toString()));
        assertFalse(header.findViewById(R.id.ll_user_other).isShown());
    }

    // The anchor sees the asking user wait, then on the line; ending it confirms first and ends
    // the line on the server.
    @Test
    public void theAnchorSeesTheLineUserAndEndsTheLine() throws Exception {
        MainActivity activity = start("1002");
        View header = header(activity, "L2001", true);
        View card = header.findViewById(R.id.ll_user_other);
        // User 1001's request over the server shows up in the anchor's header as a waiting card:
        // the card and its spinner are visible, but the user info is not yet.
        assertEquals(0, server.as("1001").post("conferenceaudienceCallRequest", "liveId", "L2001").get("errCode").getAsInt());
        waitUntil(() -> card.isShown() && header.findViewById(R.id.progress_loading).isShown());
        assertFalse(header.findViewById(R.id.ll_user_other_info).isShown());

        // Both ends join the line's RTC room (the live room's part): the line is up.
        server.as("1002").post("conferenceacceptConference", "liveId", "L2001", "userId", "1001");
        server.as("1001").post("conferencejoinConference", "liveId", "L2001");
        server.as("1002").post("conferencejoinConference", "liveId", "L2001");
        // Both ends report success only after both have joined. The nickname wait below depends on
        // the whole sequence having reached the header.
        server.as("1001").post("conferenceconferenceSuccess", "liveId", "L2001");
        server.as("1002").post("conferenceconferenceSuccess", "liveId", "L2001");
        TextView nickname = header.findViewById(R.id.tv_nickname_other);
        waitUntil(() -> "Lin".equals(nickname.getText().toString()) && nickname.isShown());
        assertTrue(header.findViewById(R.id.tv_line_cancel).isShown());
        assertTrue(header.findViewById(R.id.iv_live_line_status).isShown());

        header.findViewById(R.id.tv_line_cancel).performClick();
        // The newest dialog is the confirmation opened by the cancel click just above.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定结束连麦？", ((TextView) confirm.findViewById(R.id.tv_tip_content)).getText().toString());
        confirm.findViewById(R.id.btn_tip_ok).performClick();
        // Each pass of the poll posts a quit for user 1001. The test takes a 404 as proof that the
        // server no longer holds a line for L2001.
        waitUntil(() -> server.as("1001").post("conferencequitConference", "liveId", "L2001").get("errCode").getAsInt() == 404);
    }

    // ---- J35: inviting friends into a live ----

    private Activity openInvite(String liveId) {
        // A null liveId leaves param.data null. The last check in
        // invitesThatFailAndListsThatAreEmptySaySo expects that page to close at once.
        LiveInfo live = null;
        if (liveId != null) {
            live = new LiveInfo();
            live.liveId = liveId;
        }
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = live;
        NavigationController.gotoFragment(HostApplication.getInstance(), InviteFriendsFragment.class, param);
        // Robolectric records started activities without creating them, so the recorded intent is
        // replayed into a BaseActivity built and set up here.
        Intent intent = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        opened.add(controller);
        idle(20);
        return controller.get();
    }

    /**
     * Reads the nickname of each child the list has laid out. Only visible rows are children,
     * which is the whole list for the one- and two-row cases used here.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void theUsersIFollowAreListedAndOneIsInvited() throws Exception {
        start("1001");
        // Starts a live for user 1001 on the server. The returned id is the one the invite page
        // carries.
        String liveId = server.startLive("1001");
        Activity page = openInvite(liveId);
        ListView list = page.findViewById(R.id.listview);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(List.of("Bo"), rows(list));
        TextView invite = list.getChildAt(0).findViewById(R.id.btn_invite);
        assertEquals("邀请", invite.getText().toString());

        invite.performClick();
        // The label change, the server's invite record and the disabled button are all checked, so
        // the row shows the invite was taken.
        waitUntil(() -> "已邀请".equals(invite.getText().toString()));
        assertTrue(server.invited(liveId, "1002"));
        assertFalse(invite.isClickable());

        // Lin follows Mei instead; the list refreshed, Mei takes Bo's row and can be invited.
        server.as("1001").post("userunfollowUser", "userId", "1002");
        // The follow change happens only on the server. The page sees it only after the
        // pull-to-refresh below reloads the list.
        server.as("1001").post("userfollowUser", "userId", "1003");
        ((PtrFrameLayout) page.findViewById(R.id.list_layout)).autoRefresh();
        waitUntil(() -> rows(list).equals(List.of("Mei")));
        TextView mei = list.getChildAt(0).findViewById(R.id.btn_invite);
        assertEquals("邀请", mei.getText().toString());
        assertTrue(mei.isClickable());
    }

    // Inviting twice shows the server's answer; a list with nobody says so; a live that has ended
    // stops the spinner with the server's message; without a live the page closes.
    @Test
    public void invitesThatFailAndListsThatAreEmptySaySo() throws Exception {
        start("1001");
        String liveId = server.startLive("1001");
        // User 1002 is invited before the page opens, so the click below is a repeat, and the
        // server answers it with an error text that the toast shows.
        server.as("1001").post("liveinviteUser", "liveId", liveId, "userId", "1002");
        Activity page = openInvite(liveId);
        ListView list = page.findViewById(R.id.listview);
        waitUntil(() -> rows(list).size() == 1);
        list.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        // The middle toast shows the server's answer for its time.
        waitUntil(() -> "already invited".equals(text(page, R.id.tv_toast_tv)));

        Activity bo = openInvite("L2001");
        waitUntil(() -> ((TextView) bo.findViewById(R.id.tv_empty_content)).isShown());
        assertEquals("你还没有好友哦，快去关注吧~", ((TextView) bo.findViewById(R.id.tv_empty_content)).getText().toString());

        server.endLive(liveId);
        // Reset before the next page, so that the earlier toast does not linger into the
        // ended-live check.
        CustomEToast.reset();
        Activity ended = openInvite(liveId);
        waitUntil(() -> "no such live".equals(text(ended, R.id.mbMessage)));

        // Opening with no live finishes the page during setup itself, so there is nothing to wait
        // for.
        assertTrue(openInvite(null).isFinishing());
    }

    // ---- J36: the audience seats ----

    private static User seat(String uid, int gender, boolean followed, int confStatus) {
        // Builds a seat with just the fields the badge and lock tests vary: uid, gender, follow
        // state and confStatus.
        User user = new User();
        user.uid = uid;
        user.gender = gender;
        user.isFollowed = followed;
        user.confStatus = confStatus;
        return user;
    }

    /**
     * Entry 0 is a PersionCount header, drawn as list row 0. Entries 1 to 3 are seats: 1001 plain,
     * 1003 followed with confStatus 1, and an empty uid at index 3, which is the seat the lock
     * tests use.
     */
    private static List<Object> seats() {
        List<Object> data = new ArrayList<Object>();
        data.add(new PersionCount(2));
        data.add(seat("1001", 0, false, 0));
        data.add(seat("1003", 1, true, 1));
        data.add(seat("", 0, false, 0));
        return data;
    }

    private ListView audience(Activity activity, ListViewAudienceAdapter adapter) {
        // The list is added to the activity's content frame, so it gets laid out and has children
        // to query. A list never attached has no children, as the unlaid case below relies on.
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        idle(20);
        return list;
    }

    @Test
    public void theAnchorLocksAFreeSeat() throws Exception {
        MainActivity activity = start("1002");
        List<Object> data = seats();
        LiveInfo live = new LiveInfo();
        live.liveId = "L2001";
        // User 1002 is signed in and set as creator here, which is what lets the tap on the empty
        // seat lock it.
        ListViewAudienceAdapter adapter = new ListViewAudienceAdapter(data, activity, 0, live);
        adapter.setLiveIdAndIsCreator("L2001", true);
        adapter.setRoomCountMessage(2, 8, 0);
        ListView list = audience(activity, adapter);
        // With arguments 2, 8, 0 the header row shows the plain audience count.
        assertEquals("2人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cell_persion_count)).getText().toString());

        // Index 3 is the empty-uid seat. The lock is only sent to the server after the lock
        // animation reports done, which lockAnimationShown does next.
        adapter.setImageAvatarByPosition(list, 3, false, "L2001");
        lockAnimationShown(list, 3);
        waitUntil(() -> server.lockedSeats("L2001") == 1);
        assertTrue(((User) data.get(3)).isRoomPositionLocked());
    }

    // A count for a header not laid out is let go, a seat without a user id is bound, and a lock
    // whose seats were replaced by fewer meanwhile still reaches the server.
    @Test
    public void seatsBearAnUnlaidHeaderASeatWithoutIdAndFewerSeatsDuringALock() throws Exception {
        MainActivity activity = start("1002");
        List<Object> data = seats();
        ((User) data.get(3)).uid = null;
        ListViewAudienceAdapter adapter = new ListViewAudienceAdapter(data, activity, 0, new LiveInfo());
        adapter.setRoomCountMessage(2, 8, 0);
        ListView unlaid = new ListView(activity);
        unlaid.setAdapter(adapter);
        // This list was never attached, so it has no child for the header row. The call must
        // simply pass without effect.
        adapter.setAudienceCount(unlaid, 3, 0, 8);
        ListView list = audience(activity, adapter);
        // One header row plus three seats.
        assertEquals(4, list.getChildCount());

        adapter.setImageAvatarByPosition(list, 3, false, "L2001");
        // The data is swapped for only the header and seat 1001 while the lock is pending. The
        // lock still lands on the server, and the adapter now counts 2.
        adapter.setRoomUserInfo(new ArrayList<Object>(data.subList(0, 2)));
        lockAnimationShown(list, 3);
        waitUntil(() -> server.lockedSeats("L2001") == 1);
        assertEquals(2, adapter.getCount());
    }

    // Badges: the signed-in user's seat is marked, a followed user shows the follow badge, a user on
    // the line the line badge. Locked seats fill the room only when they make it full. A lock the
    // server refuses is taken back, and its message shown.
    @Test
    public void seatsShowTheirBadgesTheCountAndARefusedLockIsUndone() throws Exception {
        MainActivity activity = start("1002");
        List<Object> data = seats();
        ((User) data.get(1)).uid = "1002";
        ListViewAudienceAdapter adapter = new ListViewAudienceAdapter(data, activity, 0, new LiveInfo());
        // With arguments 2, 3, 1, the two audience members plus one locked seat reach 3, so the
        // header shows the full label.
        adapter.setRoomCountMessage(2, 3, 1);
        ListView list = audience(activity, adapter);
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_item_mine).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_followed).isShown());
        assertTrue(list.getChildAt(2).findViewById(R.id.iv_followed).isShown());
        assertTrue(list.getChildAt(2).findViewById(R.id.iv_line_status).isShown());
        assertEquals("满员", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cell_persion_count)).getText().toString());
        // Through setAudienceCount, 2 plus 1 locked is still below 8, so the header shows only the
        // count of 2, in this method's own spacing.
        adapter.setAudienceCount(list, 2, 1, 8);
        assertEquals("2 人 ", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cell_persion_count)).getText().toString());

        // Eight locks are posted first, which uses up the room's lock slots on the server. The
        // adapter's lock is refused and rolled back, and the server count stays at 8.
        for (int i = 0; i < 8; i++) {
            server.as("1002").post("livelockLiveSet", "liveId", "L2001", "unlock", "false");
        }
        adapter.setImageAvatarByPosition(list, 3, false, "L2001");
        lockAnimationShown(list, 3);
        waitUntil(() -> "没有空座位了".equals(text(activity, R.id.tv_toast_tv)));
        assertFalse(((User) data.get(3)).isRoomPositionLocked());
        assertEquals(8, server.lockedSeats("L2001"));
    }

    // Fresco's image pipeline needs its native library, which the JVM has not: the seat's lock
    // animation is reported as set, as the pipeline reports it on a phone.
    private static void lockAnimationShown(ListView list, int position) throws Exception {
        // The avatar is found by its per-position tag. getControllerListener is not public, so
        // reflection fetches the listener the seat's controller holds and calls onFinalImageSet,
        // with id "lock" and null info, directly.
        SimpleDraweeView avatar = (SimpleDraweeView) list.findViewWithTag("iv_avatar_position_" + position);
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener<ImageInfo>) listener.invoke(avatar.getController())).onFinalImageSet("lock", null, null);
    }

    // ---- dialogs that the live room opens ----

    @Test
    public void theHelpDialogShowsItsPageOrSaysThereIsNone() throws Exception {
        // With a URL, the help dialog shows its spinner, loads that URL in its WebView and sets a
        // cookie for the server host. Back is ignored, and only the close icon dismisses it.
        MainActivity activity = start("1001");
        HelpDialog help = new HelpDialog(activity, server.url() + "help");
        help.show();
        idle(20);
        assertTrue(help.findViewById(R.id.myprogress_loading).isShown());
        assertFalse(help.findViewById(R.id.empty_view).isShown());
        assertEquals(server.url() + "help", shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_help)).getLastLoadedUrl());
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(server.url()).contains("Ap=heihei"));
        help.onBackPressed();
        assertTrue(help.isShowing());
        help.findViewById(R.id.iv_chat_close).performClick();
        assertFalse(help.isShowing());

        // With no URL, the empty view shows in place of the spinner.
        HelpDialog empty = new HelpDialog(activity);
        empty.show();
        idle(20);
        assertTrue(empty.findViewById(R.id.empty_view).isShown());
        assertFalse(empty.findViewById(R.id.myprogress_loading).isShown());
    }

    // A name in the live's chat opens that user's card.
    @Test
    public void aNameInTheLiveChatOpensTheUsersCard() throws Exception {
        MainActivity activity = start("1002");
        LiveInfo live = new LiveInfo();
        live.liveId = "L2001";
        // The live's creator is the signed-in user 1002, so the card opens from the anchor's side.
        live.creator.uid = "1002";
        User lin = new User();
        lin.uid = "1001";
        new FreeTextToUserInfoHolderClickableSpan(lin, activity, live).onClick(null);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        waitUntil(() -> "Lin".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));

        // Its gift button asks the room, once, to open the gifts for Lin.
        List<Object> asked = new ArrayList<Object>();
        // Collects the obj of each event raised under this code. The listener is removed before
        // the asserts, so it cannot outlive the test even when they fail.
        EventListener room = (code, arg1, arg2, obj) -> asked.add(obj);
        EventManager.ins().registListener(16387, room);
        card.findViewById(R.id.btn_send_gift).performClick();
        idle(20);
        EventManager.ins().removeListener(16387, room);
        // Exactly one event is raised, and the click also dismisses the card.
        assertEquals(1, asked.size());
        assertFalse(card.isShowing());
    }

    @Test
    public void theAudienceLineDialogStaysUntilTheRoomClosesIt() throws Exception {
        MainActivity activity = start("1001");
        AudienceLineDialog dialog = new AudienceLineDialog(activity);
        dialog.show();
        // Back does not close this dialog, and its owner is the activity it was built with. Only
        // an explicit dismiss closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(activity, dialog.getOwnerActivity());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    // The text of the view with this id, or null while there is none
    private static String text(Activity activity, int id) {
        // Returns null while the activity has no view with this id, for example before a toast has
        // been inflated, so waitUntil keeps polling instead of failing.
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 10 seconds from now. The condition is checked before
        // the first idle, so a state already reached returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("not seen within 10 s", System.currentTimeMillis() < end);
            // Each pass moves the looper 20 ms, then sleeps 20 ms of real time, so replies handled
            // on other threads can post back to the main thread.
            idle(20);
            Thread.sleep(20);
        }
    }
}
