package com.wmlives.heihei.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.utils.MD5FileUtil;
import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.GiftResdbManager;
import com.priviren.fragment.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Gifts: the gift resources the app fetches at its start (check pass, download, MD5 check,
 * unzip, files found by gift id).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private TopicRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new TopicRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Starts the app and waits until the check and any download have ended. */
    private void startApp(final int zipsServedAfter) throws Exception {
        rig.closeAll();
        rig.open(Robolectric.buildActivity(MainActivity.class));
        rig.runUntil(zipsServedAfter + " zips served and unpacked", new Callable<Boolean>() {
            public Boolean call() {
                return rig.server.giftZipsServed().size() == zipsServedAfter
                        && new GiftResdbManager(HostApplication.getAppContext()).getNeedDownLoadGiftResInfo().isEmpty();
            }
        });
        // The download service's next poll sees the batch ended.
        rig.idle(2100);
    }

    private static String md5(String path) throws Exception {
        return MD5FileUtil.getFileMD5String(new File(path.replace("file://", "")));
    }

    // ---- J17: gift resource sync ----

    @Test
    public void appStartFetchesGiftResourcesOnceAgainWhenChangedAndWhenDamaged() throws Exception {
        rig.signIn("1001");
        startApp(3);
        GiftDownLoadHelper helper = new GiftDownLoadHelper(HostApplication.getAppContext());
        for (String id : new String[]{"1", "2", "3"}) {
            assertEquals(new File(AppLogic.defaultGiftRes, id + "/" + id + "_icon.png").getPath(),
                    helper.getGiftResPath_icon_ById(id));
            assertEquals(3, helper.getGiftResPath_rain_ById(id).length);
            assertFalse(helper.getGiftResPath_BIG_ById(id).isEmpty());
            assertFalse(helper.getGiftResPath_tiny_ById(id).isEmpty());
        }
        GiftResdbManager db = new GiftResdbManager(HostApplication.getAppContext());
        GifiResourcesBean two = db.getGiftResourcesById("2");
        assertEquals(1, two.getFileStatus());
        assertEquals(7, two.getFileSize());
        // The zips are gone once unpacked.
        assertFalse(new File(AppLogic.defaultGiftRes, "2_1.zip").exists());

        // A second start downloads nothing.
        startApp(3);
        assertEquals(Arrays.asList("1_1", "2_1", "3_1"), rig.server.giftZipsServed());

        // New art for gift 2: the next start fetches just that one, and its files change.
        String before = md5(helper.getGiftResPath_BIG_ById("2"));
        rig.server.updateGiftRes(2);
        startApp(4);
        assertEquals("2_2", rig.server.giftZipsServed().get(3));
        assertFalse(before.equals(md5(helper.getGiftResPath_BIG_ById("2"))));

        // A damaged download of gift 2: its MD5 does not match the list's, so it is not unpacked.
        two = db.getGiftResourcesById("2");
        File folder = new File(two.getRes_filePath());
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(folder.delete());
        try (FileOutputStream out = new FileOutputStream(two.getRes_zipfilePath())) {
            out.write("not the zip".getBytes("UTF-8"));
        }
        assertNotNull(helper.doGiftDownLoadHelper(two));
        assertFalse(folder.exists());
        assertEquals("", helper.getGiftResPath_BIG_ById("2"));

        // The next start drops the record without files; the server lists gift 2 again.
        startApp(5);
        assertEquals("2_2", rig.server.giftZipsServed().get(4));
        assertFalse(helper.getGiftResPath_BIG_ById("2").isEmpty());
        assertEquals(7, folder.list().length);
    }
}
