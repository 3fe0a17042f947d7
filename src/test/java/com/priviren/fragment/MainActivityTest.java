/*
 * Robolectric tests of start-up: the application's main-process setup loads the server addresses
 * from resources, and MainActivity comes up with MainFragment on top and three tabs with the first
 * one selected. After recreation, the new activity must hold exactly one MainFragment. The second
 * test clicks the tabs and checks that the selection follows each tap.
 */
package com.priviren.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.host.HostApplication;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsOnTheMainScreenWithThreeTabs() {
        // Robolectric has already created this application and run its onCreate, so the static
        // addresses are set before the activity is built.
        HostApplication app = (HostApplication) RuntimeEnvironment.getApplication();
        // The main-process branch of onCreate ran: the addresses come from res/values.
        assertEquals(app.getString(R.string.main_host), BasePresent.MAIN_HOST);
        assertEquals(app.getString(R.string.websocket_url), HostApplication.strWebsocketUrl);

        // setup() drives the activity through create, start and resume, so its views and first
        // fragment exist when the checks run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The activity registers itself with the application, and the top of ActivityManager's
        // stack is the main page.
        assertSame(activity, app.getMainActivity());
        assertTrue(ActivityManager.getInstance().peek() instanceof MainFragment);

        ViewGroup tabs = activity.findViewById(R.id.main_tab_host);
        assertEquals(3, tabs.getChildCount());
        // Tab order is home, topic, then messages, read from the labels of the tab views.
        assertEquals(app.getString(R.string.main_tab_home), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.main_tab_topic), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(app.getString(R.string.main_tab_message), ((TextView) tabs.getChildAt(2)).getText().toString());
        assertSelected(tabs, 0);

        // A re-created activity gets its page back once, not twice.
        controller.recreate();
        MainActivity again = controller.get();
        assertSame(again, app.getMainActivity());
        int pages = 0;
        // Counts MainFragment instances after recreation; a restored fragment plus a newly added
        // one would give 2.
        for (Object f : again.getSupportFragmentManager().getFragments()) {
            pages += f instanceof MainFragment ? 1 : 0;
        }
        assertEquals(1, pages);
        // The top page must belong to the new activity and not to the destroyed one.
        assertSame(again, ActivityManager.getInstance().peek().getActivity());
    }

    @Test
    public void tappingATabChecksIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.main_tab_host);
        // Clicks in the order 2, 1, 0, so each step moves the selection away from a different tab.
        tabs.getChildAt(2).performClick();
        assertSelected(tabs, 2);
        tabs.getChildAt(1).performClick();
        assertSelected(tabs, 1);
        tabs.getChildAt(0).performClick();
        assertSelected(tabs, 0);
    }

    /**
     * Exactly the given tab must be selected; any other tab left selected fails too.
     */
    private static void assertSelected(ViewGroup tabs, int checked) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (i == checked) {
                assertTrue("tab " + i, tabs.getChildAt(i).isSelected());
            } else {
                assertFalse("tab " + i, tabs.getChildAt(i).isSelected());
            }
        }
    }
}
