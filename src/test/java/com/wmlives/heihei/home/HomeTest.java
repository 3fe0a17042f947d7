/*
 * Robolectric tests that start MainActivity against a local StandInServer, signed in as user 1001,
 * and check the Home tab's recommend list, its follow list and the recommend tab's dot. setUp
 * points the app's HTTP host and websocket URL at the server before the activity is built.
 * tearDown destroys the activity and then shuts the server down. Server replies arrive on other
 * threads, so every check waits in waitUntil, which keeps advancing the main looper and its timers
 * until a condition holds. Rows are compared as "nickname state" strings, read either from the
 * views laid out on screen or by binding every adapter position.
 */
package com.wmlives.heihei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.home.NewHomeFollowFragment;
import com.priviren.fragment.home.NewHomeRecommendFragment;
import com.priviren.fragment.user.home.UserHomeFragment;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.R;
import com.wmlives.heihei.Screens;
import com.wmlives.heihei.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Home tab from the app's start, signed in as Lin (1001, who follows Bo), on the stand-in
 * server: the recommend list (J2), the follow list (J3) and the recommend tab's new-content dot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;
    /**
     * Owns the MainActivity lifecycle, so tearDown can pause, stop and destroy it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The host, the websocket URL and the sign-in are all set before buildActivity, because
        // setup() runs the activity up to resumed and anything it loads by then already uses them.
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        Screens.signIn(server, "1001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Torn down in the reverse of setUp's order: the activity first, then the server it talks
        // to.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void homeTabShowsRecommendedLivesThenReplays() throws Exception {
        // list() idles the main looper first, so the fragment's view exists before its
        // RecyclerView is looked up.
        RecyclerView list = list(NewHomeRecommendFragment.class);
        // shown() counts only laid-out child views, so waiting for three rows also waits for
        // layout.
        waitUntil(() -> shown(list).size() == 3);
        assertEquals(Arrays.asList("Mei 直播中", "Bo 直播中", "Lin 回放"), shown(list));

        // A row opens its anchor's profile, with the live it was met in
        list.getChildAt(1).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the most recent intent, and its "fragment" extra must name UserHomeFragment.
        Intent page = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
        assertEquals(UserHomeFragment.class.getName(), page.getStringExtra("fragment"));
        // The profile is built by hand from the captured intent, so the test also has to destroy
        // it itself.
        ActivityController<BaseActivity> profile = Robolectric.buildActivity(BaseActivity.class, page).setup();
        waitUntil(() -> Screens.texts(Screens.page(profile.get())).contains("Bo"));
        // tearDown only knows the main controller, so this page is closed here.
        profile.pause().stop().destroy();
    }

    @Test
    public void followTabShowsTheLivesOfFollowedUsers() throws Exception {
        activity.findViewById(R.id.btn_follow).performClick();
        RecyclerView list = list(NewHomeFollowFragment.class);
        // Only the live of 1002, whom 1001 follows, may appear, so this waits for the exact
        // one-row list.
        waitUntil(() -> shown(list).equals(Arrays.asList("Bo 直播中")));
        // Switching tabs hides the recommend fragment rather than removing it, so it can still be
        // found.
        assertTrue(find(activity.getSupportFragmentManager(), NewHomeRecommendFragment.class).isHidden());
        assertEquals(activity.getResources().getColor(R.color.hh_color_a),
                ((TextView) activity.findViewById(R.id.btn_follow)).getCurrentTextColor());
    }

    // While the follow tab is checked, the hidden recommend list reloads on its timer; only a live
    // it has not shown before lights the recommend dot, and checking the tab clears it.
    @Test
    public void recommendDotShowsOnlyForANewLive() throws Exception {
        RecyclerView recommend = list(NewHomeRecommendFragment.class);
        View dot = activity.findViewById(R.id.identify_recommend);
        // rows() binds adapter positions itself, because the recommend list is hidden later in
        // this test and its on-screen children need not follow the adapter.
        waitUntil(() -> rows(recommend).size() == 3);
        activity.findViewById(R.id.btn_follow).performClick();

        // Ending L2002 turns an existing row into a replay and reorders the list, but adds no live
        // the list has not shown, so the dot must stay off.
        server.endLive("L2002");
        waitUntil(() -> rows(recommend).equals(Arrays.asList("Bo 直播中", "Mei 回放", "Lin 回放")));
        assertFalse(dot.isShown());

        // A live for 1001 has not been shown before, so this reload is expected to light the dot.
        server.startLive("1001");
        waitUntil(() -> rows(recommend).equals(Arrays.asList("Lin 直播中", "Bo 直播中", "Mei 回放", "Lin 回放")));
        assertTrue(dot.isShown());

        activity.findViewById(R.id.btn_recommend).performClick();
        // Lets the tab switch's posted work run before the dot and the fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dot.isShown());
        assertFalse(find(activity.getSupportFragmentManager(), NewHomeRecommendFragment.class).isHidden());
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the fragment has a view; find() returns null for a page that is not in the
        // manager.
        return (RecyclerView) find(activity.getSupportFragmentManager(), page).getView().findViewById(R.id.listview);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first through each fragment's child manager, so a page nested inside another
        // fragment is found too; the first match in list order wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    // "nickname state" of each row on screen
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        // Only children laid out now are read, so rows scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(row(list.getChildAt(i)));
        }
        return rows;
    }

    // "nickname state" of each row of the list's adapter, shown or not
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is bound for every position, so this reads lists whose
            // rows all use that type, shown on screen or not.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(row(holder.itemView));
        }
        return rows;
    }

    private static String row(View row) {
        // Joins the two texts with one space, e.g. nickname "Bo" and its state text give "Bo "
        // followed by the state.
        return ((TextView) row.findViewById(R.id.tv_nickname)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_live_state)).getText();
    }

    // Runs the main looper (timers included) until cond holds; replies come from other threads.
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // Up to 400 rounds of 500 ms of looper time, which is 200 s of timers, with at least 4 s
        // of real time spent in the 10 ms sleeps that let reply threads deliver.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that never held fails the test here.
        assertTrue(cond.getAsBoolean());
    }
}
