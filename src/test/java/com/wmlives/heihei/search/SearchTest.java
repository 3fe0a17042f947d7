package com.wmlives.heihei.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.utils.StringUtils;
import com.priviren.cell.UserCell;
import com.priviren.fragment.MainActivity;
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
 * User search (J4), opened from the Home tab's search box as the app opens it, signed in as Lin
 * (1001) on the stand-in server (users Lin, Bo, Mei).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<BaseActivity> search;
    private EditText box;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        Screens.signIn(server, "1001");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the main activity posted while starting, so the search button is ready to
        // take the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.btn_search).performClick();
        // Robolectric records the started intent but does not launch it, so the search activity is
        // built here from that same intent.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        search = Robolectric.buildActivity(BaseActivity.class, opened).setup();
        box = (EditText) search.get().findViewById(R.id.et_searchfriend_content);
    }

    @After
    public void tearDown() throws Exception {
        search.pause().stop().destroy();
        main.pause().stop().destroy();
        server.shutdown();
    }

    @Test
    public void searchListsMatchingUsersOrTheEmptyText() throws Exception {
        ListView list = (ListView) search.get().findViewById(R.id.listview);
        box.setText("i");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query "i" matches Lin and Mei but not Bo, and the list must hold them in exactly
        // this order.
        waitUntil(() -> names(list).equals(Arrays.asList("Lin", "Mei")));

        box.setText("nobody");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = (TextView) search.get().findViewById(R.id.tv_empty_content);
        waitUntil(empty::isShown);
        assertEquals("黑黑星上木有这货~", empty.getText().toString());
        // When nothing matches, the empty text replaces the list rather than showing alongside it.
        assertFalse(list.isShown());
    }

    // The box holds at most 16 bytes (a CJK character counts 2), however the text arrives.
    @Test
    public void searchBoxKeepsTo16Bytes() {
        box.setText("abcdefghijklmnop");
        assertEquals("abcdefghijklmnop", box.getText().toString());
        // A 17th byte is refused whole, so the text stays at 16 bytes.
        box.getText().append("q");
        assertEquals("abcdefghijklmnop", box.getText().toString());
        // A keyboard replacing text it is composing: only the result is measured.
        box.getText().replace(15, 16, "z");
        assertEquals("abcdefghijklmnoz", box.getText().toString());

        box.setText("abc");
        // The text now measures 3 + 20 = 23 bytes, so at most six of the CJK characters can be
        // kept (3 + 12 = 15 bytes).
        box.getText().append("一二三四五六七八九十");
        assertTrue(box.getText().toString().startsWith("abc"));
        assertTrue(StringUtils.getLengthOfByteCode(box.getText().toString()) <= 16);
    }

    // Nicknames of the user rows on screen, after the header row
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only UserCell rows are counted, which skips the header row, and only rows currently
            // laid out as children of the list are seen.
            if (row instanceof UserCell) {
                names.add(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
            }
        }
        return names;
    }

    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // Up to 400 rounds, each advancing the main looper's clock by 100 ms (40 simulated seconds
        // in all) and sleeping 10 ms of real time so server threads can answer.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more, so running out of rounds fails the test.
        assertTrue(cond.getAsBoolean());
    }
}
