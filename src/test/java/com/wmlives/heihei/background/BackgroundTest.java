package com.wmlives.heihei.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.utils.UIUtils;
import com.base.widget.toast.CustomEToast;
import com.google.gson.JsonObject;
import com.priviren.fragment.MainActivity;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the app does in the background, from its start as signed-in Lin (1001) on the stand-in
 * server: the launch and background logs (J31), the phone's call state (J32), toasts (J33; the
 * server tips with links are in MessageChannelTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private final List<Integer> phoneEvents = new ArrayList<Integer>();
    private final EventListener onPhone = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object obj) {
            phoneEvents.add(AppLogic.iPhoneStatus);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        Screens.signIn(server, "1001");
        EventManager.ins().registListener(20481, onPhone);
    }

    @After
    public void tearDown() throws Exception {
        EventManager.ins().removeListener(20481, onPhone);
        AppLogic.isUpdateLog = true;
        AppLogic.iPhoneStatus = 1;
        AppLogic.isOutGoingCall = false;
        if (controller != null) {
            controller.destroy();
        }
        server.shutdown();
    }

    @Test
    public void theLaunchAndLeavingTheAppAreLoggedToTheServer() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> keys().size() == 1);
        assertEquals("launch", keys().get(0));
        assertEquals("1001", server.logs().get(0).get("uid").getAsString());

        background();
        controller.pause().stop();
        waitUntil(() -> keys().size() == 2);
        assertEquals("background", keys().get(1));
    }

    // A screen that stops while the app stays in front sends nothing; with the log switch off
    // neither the launch nor the background is sent.
    @Test
    public void onlyLeavingTheAppWithTheSwitchOnSendsTheBackgroundLog() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> keys().size() == 1);
        controller.pause().stop();
        idleFor(1000);
        assertEquals(1, keys().size());

        AppLogic.isUpdateLog = false;
        controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        background();
        controller.pause().stop();
        idleFor(1000);
        assertEquals(1, keys().size());
    }

    @Test
    public void aCallSetsThePhoneStatusAndTellsTheAppOncePerChange() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        phone(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(2, AppLogic.iPhoneStatus);
        phone(TelephonyManager.CALL_STATE_RINGING);
        phone(TelephonyManager.CALL_STATE_OFFHOOK);
        phone(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(List.of(2, 3, 1), phoneEvents);
    }

    // An outgoing call is marked until the phone is idle again.
    @Test
    public void anOutgoingCallIsMarkedUntilThePhoneIsIdle() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        HostApplication.getInstance().sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
        idleFor(16);
        assertTrue(AppLogic.isOutGoingCall);
        phone(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(AppLogic.isOutGoingCall);
        phone(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(AppLogic.isOutGoingCall);
    }

    @Test
    public void aToastShowsItsTextOverTheScreenThenGoes() throws Exception {
        // Frames, and so the texts' timers, move with the clock.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // The toast overlay is kept per activity class; this run's activity is a new one.
        CustomEToast.reset();
        UIUtils.showEToast(activity, "Saved");
        idleFor(16);
        TextView toast = activity.findViewById(R.id.mbMessage);
        assertTrue(toast.isShown());
        assertEquals("Saved", toast.getText().toString());
        // A text at the top of the middle, up for 4 s, outlasts the toast.
        UIUtils.makeMiddleTopToastText(activity, "Hold on", 4000);
        idleFor(16);
        TextView top = activity.findViewById(R.id.tv_mid_top_toast_tv);
        idleFor(3000);
        assertFalse(toast.isShown());
        assertTrue(top.isShown());
        idleFor(1500);
        assertFalse(top.isShown());
    }

    // The system takes the app out of the foreground (home pressed): its process is cached.
    private void background() {
        ActivityManager am = (ActivityManager) HostApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        }
        shadowOf(am).setProcesses(processes);
    }

    private void phone(int state) {
        Context app = HostApplication.getInstance();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idleFor(16);
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<String>();
        for (JsonObject log : server.logs()) {
            keys.add(log.getAsJsonObject("log").get("k").getAsString());
        }
        return keys;
    }

    // A frame at a time, so that view animations step as the clock moves.
    private static void idleFor(long ms) {
        for (long idled = 0; idled < ms; idled += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - idled)));
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("not seen within 10 s", System.currentTimeMillis() < end);
            idleFor(20);
            Thread.sleep(20);
        }
    }
}
