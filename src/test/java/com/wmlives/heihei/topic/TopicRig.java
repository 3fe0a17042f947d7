package com.wmlives.heihei.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.base.host.BaseActivity;
import com.base.host.HostApplication;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.base.utils.SharedPreferencesUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.priviren.fragment.live.logic.GiftController;
import com.priviren.logic.present.BasePresent;
import com.priviren.logic.present.TopicPresent;
import com.wmlives.heihei.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The phone the topic and gift tests drive: the stand-in server, the signed-in account, the
 * pages the app opens and the services it starts (run as Android would run them).
 */
class TopicRig extends ExternalResource {
    StandInServer server;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();

    @Override
    protected void before() throws Exception {
        server = StandInServer.start();
        BasePresent.MAIN_HOST = server.url();
        HostApplication.strWebsocketUrl = server.wsUrl();
        OssTokenAndUploadUtils.OSS_ENDPOINT = server.ossUrl();
        // The request classes keep the server's address from their first use; each test is a new run.
        for (Class<?> type : new Class<?>[]{TopicPresent.class, GiftController.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // FileDownloader binds its download service; here it runs in the test's process.
        ServiceController<? extends Service> downloader =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        services.put(FileDownloadService.SeparateProcessService.class.getName(), downloader);
        shadowOf(HostApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(HostApplication.getInstance(), FileDownloadService.SeparateProcessService.class),
                downloader.get().onBind(new Intent()));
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
        // The downloader keeps its binding in static state: the next test binds its own service.
        FileDownloader.getImpl().unBindService();
        // Its "disconnected" event comes on its own thread: let it pass before the next test.
        for (int i = 0; i < 25 && FileDownloader.getImpl().isServiceConnected(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        server.shutdown();
    }

    void signIn(String uid) throws Exception {
        Field f = SharedPreferencesUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        StandInServer.Account account = server.account(uid);
        SharedPreferencesUtil.getInstance().setValueStr("uid", account.uid);
        SharedPreferencesUtil.getInstance().setValueStr("token", account.token);
        SharedPreferencesUtil.getInstance().setValueStr("user", account.userJson);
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

    /**
     * Runs the services the app started, by name or by their manifest filters: each is created once, gets
     * each start, and goes once it has stopped itself.
     */
    void runServices() {
        Intent intent;
        while ((intent = shadowOf(HostApplication.getInstance()).getNextStartedService()) != null) {
            String name;
            if (intent.getComponent() != null) {
                name = intent.getComponent().getClassName();
            } else {
                ResolveInfo info = HostApplication.getInstance().getPackageManager().resolveService(intent, 0);
                assertNotNull("a service for " + intent, info);
                name = info.serviceInfo.name;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                service = null;
            }
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The main looper's clock moves on by ms, and the started services run. */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runServices();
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
