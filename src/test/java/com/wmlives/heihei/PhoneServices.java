package com.wmlives.heihei;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.base.host.HostApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the services the app starts, as Android would (Robolectric only records the starts): by
 * name or by their manifest filters, each created once, given each start, and gone once it has
 * stopped itself. FileDownloader's download service, which it binds, runs in this process.
 */
public class PhoneServices {
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();

    public PhoneServices() {
        ServiceController<? extends Service> downloader =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        services.put(FileDownloadService.SeparateProcessService.class.getName(), downloader);
        shadowOf(HostApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(HostApplication.getInstance(), FileDownloadService.SeparateProcessService.class),
                downloader.get().onBind(new Intent()));
    }

    public void run() {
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

    /** Ends the services; the downloader lets go of its binding (static state) first. */
    public void release() throws InterruptedException {
        FileDownloader.getImpl().unBindService();
        // Its "disconnected" event comes on its own thread: let it pass before another run.
        Thread.sleep(300);
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }
}
