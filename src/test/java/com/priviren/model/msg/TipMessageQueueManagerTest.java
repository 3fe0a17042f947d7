/*
 * Robolectric tests of the tip queue as seen on the main screen. Tips go in through
 * TipMessageUtils, and the test reads which text the tip view shows while moving the paused
 * main-looper clock in 16 ms frames. The first test checks order and display times; the second
 * checks that a tip arriving while the previous tip's timer is still pending gets its own full
 * time.
 */
package com.priviren.model.msg;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.priviren.fragment.MainActivity;
import com.priviren.model.msg.bean.tip.TipMessage;
import com.wmlives.heihei.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipMessageQueueManagerTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Frames (and so the tips' timers) only move with the clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tipsShowOneAtATimeHigherPriorityFirstEachForItsTime() throws Exception {
        tip("{\"type\":\"toast\",\"desc\":\"first\"}");
        // One frame lets the queued tip be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals("first", shownTip());
        // These four arrive while "first" is on screen, so they wait in the queue.
        tip("{\"type\":\"toast\",\"desc\":\"low\",\"priority\":1}");
        tip("{\"type\":\"toast\",\"title\":\"high\",\"priority\":5}");
        tip("{\"type\":\"banner\",\"desc\":\"unknown type\",\"priority\":9}");
        tip("{\"type\":\"toast\",\"desc\":\"high, later\",\"priority\":5,\"timeout\":1}");
        // Without a timeout a tip stays 3 s; the unknown type is skipped.
        assertEquals("high", nextTipAfter(3000));
        // After its own 3 s, "high" gives way to "high, later": equal priorities keep arrival
        // order, and both come before priority 1.
        assertEquals("high, later", nextTipAfter(3000));
        // "high, later" has timeout 1 and is replaced after about 1000 ms, so timeout counts
        // seconds.
        assertEquals("low", nextTipAfter(1000));
        // "low" gets the default 3 s, and then nothing is shown.
        assertNull(nextTipAfter(3000));
        // With the queue drained, the manager no longer reports that it is handling a tip.
        assertFalse(TipMessageQueueManager.getInstance().getHandingStatus());
    }

    @Test
    public void aTipPushedAsTheLastOnesTimeRunsOutIsShownItsFullTime() throws Exception {
        tip("{\"type\":\"toast\",\"desc\":\"first\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // The first tip's 3 s are over, while its timer, started at the frame after, still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        assertEquals("first", shownTip());
        // Pushed 16 + 3001 ms in, while "first" is still on screen but due to leave.
        tip("{\"type\":\"toast\",\"desc\":\"second\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals("second", shownTip());
        // "second" must stay a full 3 s from when it appeared; if the first tip's leftover timer
        // ended it, the "went too soon" check would fail.
        assertNull(nextTipAfter(3000));
    }

    private static void tip(String json) throws Exception {
        TipMessageUtils.getInstance().onTipMessage(TipMessage.paserTipMessage(new JSONObject(json)));
    }

    // Moves the clock frame by frame until the shown tip changes, which must take about ms.
    private String nextTipAfter(long ms) {
        String shown = shownTip();
        long start = SystemClock.uptimeMillis();
        // String.valueOf turns null into "null", so a change from a tip to no tip also ends the
        // loop.
        while (String.valueOf(shown).equals(String.valueOf(shownTip()))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The change must come before 1.5 × ms, checked each frame; for 3000 that means before
            // 4500 ms.
            assertTrue(shown + " stays too long", SystemClock.uptimeMillis() - start < ms * 3 / 2);
        }
        // It also must not come before ms, so a 3000 ms tip replaced at 2990 ms fails.
        assertTrue(shown + " went too soon", SystemClock.uptimeMillis() - start >= ms);
        return shownTip();
    }

    private String shownTip() {
        TextView tip = activity.findViewById(R.id.tv_tip_tv);
        // Null when the view is absent or not shown, so no tip and a hidden tip read the same.
        return tip != null && tip.isShown() ? tip.getText().toString() : null;
    }
}
