package com.wmlives.heihei.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.wmlives.heihei.Screens;
import com.base.widget.toast.CustomEToast;
import com.priviren.fragment.live.logic.GiftController;
import com.priviren.logic.present.BasePresent;
import com.wmlives.heihei.PhoneServices;
import com.wmlives.heihei.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone the topic and gift tests drive: the stand-in server, the signed-in account, the
 * pages the app opens and the services it starts (run as Android would run them).
 */
class TopicRig extends ExternalResource {
    StandInServer server;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private PhoneServices services;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        OssTokenAndUploadUtils.OSS_ENDPOINT = server.ossUrl();
        // The gift list keeps its gifts and gold, the toast its first page; each test is a new run.
        for (Class<?> type : new Class<?>[]{GiftController.class, CustomEToast.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        services = new PhoneServices();
    }

    @Override
    protected void after() {
        try {
            close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void close() throws Exception {
        closeAll();
        services.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        server.shutdown();
    }

    void signIn(String uid) throws Exception {
        Screens.signIn(server, uid);
    }

    Activity open(ActivityController<? extends Activity> controller) {
        opened.add(controller);
        controller.setup();
        idle(20);
        return controller.get();
    }

    void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Opens the page the last navigation started (NavigationController starts a BaseActivity). */
    Activity openStarted() {
        Intent intent = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
        assertNotNull("a page was opened", intent);
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(BaseActivity.class, intent));
    }

    /** The main looper's clock moves on by ms, and the started services run. */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        services.run();
    }

    /** Lets the app run (its services too) until condition holds, for up to 20 s. */
    void runUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(20);
        }
    }
}
