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
import com.base.host.NavigationController;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priviren.dialog.GiftDialog;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.im.widget.IMFaceRainView;
import com.priviren.fragment.im.widget.IMGiftImageView;
import com.wmlives.heihei.R;

import static com.wmlives.heihei.Screens.list;
import static com.wmlives.heihei.Screens.page;
import static com.wmlives.heihei.Screens.row;
import static com.wmlives.heihei.TopicsTabTest.text;
import static com.wmlives.heihei.Screens.texts;
import static com.wmlives.heihei.Screens.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Gifts: the gift resources the app fetches at its start (check pass, download, MD5 check,
 * unzip, files found by gift id), and sending a gift to a subject's author.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Rule
    public final TopicRig rig = new TopicRig();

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

    // ---- J16: send a gift ----

    private static Dialog openSheet(View cell) {
        cell.findViewById(R.id.btn_topic_gift).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof GiftDialog);
        return sheet;
    }

    /** Picks the gift at position in the sheet and sends it. */
    private static void send(Dialog sheet, int position) {
        GridView grid = (GridView) sheet.findViewById(R.id.gv_gift_list);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        sheet.findViewById(R.id.btn_gift_send).performClick();
    }

    private static void waitForText(final View view, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(view, id));
            }
        });
    }


    /**
     * The gift resources as a finished sync leaves them (the downloader runs once per test run,
     * in the test above): each zip from the server's list, checked and unpacked by the app.
     */
    private void installGiftResources() throws Exception {
        JsonObject list = rig.server.as("1001").post("giftresourceList", "giftIds", "");
        List<GifiResourcesBean> beans = new ArrayList<GifiResourcesBean>();
        for (JsonElement e : list.getAsJsonArray("resources")) {
            GifiResourcesBean bean = new Gson().fromJson(e, GifiResourcesBean.class);
            try (Response zip = new OkHttpClient().newCall(new Request.Builder().url(bean.getAttr_file()).build()).execute();
                 FileOutputStream out = new FileOutputStream(bean.getRes_zipfilePath())) {
                out.write(zip.body().bytes());
            }
            beans.add(bean);
        }
        new GiftResdbManager(HostApplication.getAppContext()).addGiftResAndDel_info_piliang(beans);
        for (GifiResourcesBean bean : beans) {
            assertEquals(null, new GiftDownLoadHelper(HostApplication.getAppContext()).doGiftDownLoadHelper(bean));
        }
    }

    @Test
    public void aGiftForASubjectCostsGoldCountsOnTheSubjectAndAnimates() throws Exception {
        rig.signIn("1001");
        installGiftResources();
        NavigationController.gotoToplicListDetailsFragment(HostApplication.getInstance(), "1");
        final Activity detail = rig.openStarted();
        list(page(detail), R.id.scrollView, 5);
        ((ViewGroup) detail.findViewById(R.id.ll_mid)).getChildAt(1).performClick();
        // Bo's newest story.
        final View cell = row(list(page(detail), R.id.scrollView, 5), 0);
        assertEquals("Bo", text(cell, R.id.tv_nickname));
        final List<Class<?>> shown = new ArrayList<Class<?>>();
        ((ViewGroup) detail.findViewById(R.id.gift_contentView)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        shown.add(child.getClass());
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        Dialog sheet = openSheet(cell);
        waitForText(sheet.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：50");
        assertEquals(3, ((GridView) sheet.findViewById(R.id.gv_gift_list)).getAdapter().getCount());

        // A rose (1 gold, a small gift): a row over the page, the count on the cell.
        send(sheet, 0);
        waitForText(sheet.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：49");
        waitForText(cell, R.id.tv_gift_count, "1");
        assertTrue(texts(detail.findViewById(R.id.im_gift_layout)).contains("Rose"));

        // Star rain (10): faces rain over the page; the sheet closes for it.
        send(sheet, 1);
        waitForText(sheet.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：39");
        waitFor("the rain", new Callable<Boolean>() {
            public Boolean call() {
                return shown.contains(IMFaceRainView.class);
            }
        });
        assertFalse(sheet.isShowing());

        // A rocket (30): the big animation.
        sheet = openSheet(cell);
        waitForText(sheet.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：39");
        send(sheet, 2);
        waitForText(sheet.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：9");
        rig.runUntil("the rocket", new Callable<Boolean>() {
            public Boolean call() {
                return shown.contains(IMGiftImageView.class);
            }
        });
        waitForText(cell, R.id.tv_gift_count, "3");

        // Another is too dear for what is left: refused, nothing spent.
        final Dialog last = openSheet(cell);
        waitForText(last.getWindow().getDecorView(), R.id.tv_gift_balance, "余额：9");
        send(last, 2);
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return texts(page(detail)).contains("余额不足");
            }
        });
        assertTrue(last.isShowing());
        assertEquals("余额：9", text(last.getWindow().getDecorView(), R.id.tv_gift_balance));
        assertEquals(9, rig.server.as("1003").post("useruserInfo", "userId", "1001")
                .getAsJsonObject("user").getAsJsonObject("account").get("goldCount").getAsInt());
        JsonObject subject = rig.server.as("1003").post("topicsubjectDetail", "subjectId", "19").getAsJsonObject("subject");
        assertEquals(3, subject.getAsJsonObject("countings").get("giftCount").getAsInt());

        // The author heard of each combo as it ended (another gift picked, the sheet closed).
        rig.runUntil("the notices", new Callable<Boolean>() {
            public Boolean call() {
                return rig.server.giftNotices().size() == 3;
            }
        });
        assertEquals("3", rig.server.giftNotices().get(2).get("giftId").getAsString());
    }
}
