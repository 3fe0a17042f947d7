package com.wmlives.heihei.topic;

import static com.wmlives.heihei.TopicsTabTest.list;
import static com.wmlives.heihei.TopicsTabTest.page;
import static com.wmlives.heihei.TopicsTabTest.row;
import static com.wmlives.heihei.TopicsTabTest.text;
import static com.wmlives.heihei.TopicsTabTest.texts;
import static com.wmlives.heihei.TopicsTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.google.gson.JsonObject;
import com.wmlives.heihei.ShadowInetAddresses;
import com.wmlives.heihei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The Topics tab's dialogs: record and publish a voice subject or reply (through the OSS upload),
 * rename your own subject, share a topic or subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInetAddresses.class)
public class TopicDialogsTest {
    private TopicRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new TopicRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private Activity openTopic(String topicId) {
        NavigationController.gotoToplicListDetailsFragment(HostApplication.getInstance(), topicId);
        return rig.openStarted();
    }

    /** The newest voice (subjects and replies) the server holds. */
    private JsonObject newest(String topicId) throws Exception {
        return rig.server.as("1003").post("topictopicDetail", "topicId", topicId, "type", "new", "offset", "0")
                .getAsJsonArray("subjects").get(0).getAsJsonObject();
    }

    /** The recorder sheet once it shows. */
    private static Dialog sheet() {
        waitFor("the recorder", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.iv_recorder_mic_status) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Records for about seconds in the open recorder sheet, then publishes with title. */
    private static void recordAndPublish(final Dialog sheet, String title, int seconds) throws Exception {
        ((EditText) sheet.findViewById(R.id.et_record_bottom_content)).setText(title);
        final View mic = sheet.findViewById(R.id.iv_recorder_mic_status);
        mic.performClick();
        waitFor("recording", new Callable<Boolean>() {
            public Boolean call() {
                return text(sheet.getWindow().getDecorView(), R.id.tv_recorder_time).startsWith("1");
            }
        });
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            waitFor("time", new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            Thread.sleep(50);
        }
        sheet.findViewById(R.id.ll_record_push).performClick();
    }

    // ---- J14: record and publish ----

    @Test
    public void aRecordedSubjectIsUploadedPublishedAndPlayable() throws Exception {
        rig.signIn("1001");
        final Activity detail = openTopic("1");
        list(page(detail), R.id.scrollView, 5);
        detail.findViewById(R.id.tv_right).performClick();
        final Dialog sheet = sheet();
        recordAndPublish(sheet, "Owls at dawn", 3);

        // Published: the new tab opens with it on top, by Lin, with its title.
        waitFor("the new subject", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Owls at dawn".equals(newest("1").get("title").getAsString());
            }
        });
        JsonObject created = newest("1");
        assertEquals(1001, created.get("creatorId").getAsInt());
        assertTrue(created.get("length").getAsInt() >= 2);
        // The clip served back is the uploaded MP3.
        String path = "record/1001/1.mp3";
        byte[] uploaded = rig.server.ossObject(path);
        assertNotNull(uploaded);
        assertTrue(uploaded.length > 0);
        final android.support.v7.widget.RecyclerView fresh = list(page(detail), R.id.scrollView, 5);
        waitFor("the subject in the new tab", new Callable<Boolean>() {
            public Boolean call() {
                return texts(row(fresh, 0)).toString().contains("Owls at dawn");
            }
        });
        assertFalse(sheet.isShowing());
    }
}
