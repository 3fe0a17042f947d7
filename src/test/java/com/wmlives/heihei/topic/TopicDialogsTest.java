package com.wmlives.heihei.topic;

import static com.wmlives.heihei.Screens.list;
import static com.wmlives.heihei.Screens.page;
import static com.wmlives.heihei.Screens.row;
import static com.wmlives.heihei.TopicsTabTest.text;
import static com.wmlives.heihei.Screens.texts;
import static com.wmlives.heihei.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.google.gson.JsonObject;
import com.priviren.dialog.ShareDialog;
import com.wmlives.heihei.ShadowInetAddresses;
import com.wmlives.heihei.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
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
    @Rule
    public final TopicRig rig = new TopicRig();

    private Activity openTopic(String topicId) {
        // Navigation only queues an intent for the next started activity, and openStarted consumes
        // it, so no other activity may be started between these two calls.
        NavigationController.gotoToplicListDetailsFragment(HostApplication.getInstance(), topicId);
        return rig.openStarted();
    }

    /** The newest voice (subjects and replies) the server holds. */
    private JsonObject newest(String topicId) throws Exception {
        // Reads type "new" at offset "0" and takes element 0 of "subjects", which is the newest
        // voice only if the server lists newest first; get(0) on an empty array throws rather than
        // returning null.
        return rig.server.as("1003").post("topictopicDetail", "topicId", topicId, "type", "new", "offset", "0")
                .getAsJsonArray("subjects").get(0).getAsJsonObject();
    }

    /** The recorder sheet once it shows. */
    private static Dialog sheet() {
        waitFor("the recorder", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The recorder is told apart from other dialogs, such as the share sheet, by its
                // mic view, not merely by being the latest dialog that is showing.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.iv_recorder_mic_status) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Records for about seconds in the open recorder sheet, then publishes with title. */
    private static void recordAndPublish(final Dialog sheet, String title, int seconds) throws Exception {
        ((EditText) sheet.findViewById(R.id.et_record_bottom_content)).setText(title);
        final View mic = sheet.findViewById(R.id.iv_recorder_mic_status);
        // The mic tap starts recording; nothing is timed until the recorder's time text begins
        // with "1".
        mic.performClick();
        waitFor("recording", new Callable<Boolean>() {
            public Boolean call() {
                return text(sheet.getWindow().getDecorView(), R.id.tv_recorder_time).startsWith("1");
            }
        });
        // Wall-clock timing: for seconds = 3 the loop runs for 3000 ms, which is about 60 passes
        // of a 50 ms sleep each.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            waitFor("time", new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            Thread.sleep(50);
        }
        // Publishing happens only after the loop, so the clip's length reflects the wall-clock
        // seconds waited.
        sheet.findViewById(R.id.ll_record_push).performClick();
    }

    // ---- J14: record and publish ----

    @Test
    public void aRecordedSubjectIsUploadedPublishedAndPlayable() throws Exception {
        rig.signIn("1001");
        final Activity detail = openTopic("1");
        list(page(detail), R.id.scrollView, 5);
        // On the detail page, tv_right opens the recorder sheet for a new subject.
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
        // 1001 is the account signed in above, so the server must attribute the subject to the
        // recorder's user.
        assertEquals(1001, created.get("creatorId").getAsInt());
        // Three seconds were recorded, but only at least 2 is required, leaving room for the start
        // and stop of recording.
        assertTrue(created.get("length").getAsInt() >= 2);
        // The clip served back is the uploaded MP3.
        String path = "record/1001/1.mp3";
        byte[] uploaded = rig.server.ossObject(path);
        assertNotNull(uploaded);
        assertTrue(uploaded.length > 0);
        // The list is fetched again from the page after publishing rather than reusing the one
        // read before recording.
        final android.support.v7.widget.RecyclerView fresh = list(page(detail), R.id.scrollView, 5);
        waitFor("the subject in the new tab", new Callable<Boolean>() {
            public Boolean call() {
                return texts(row(fresh, 0)).toString().contains("Owls at dawn");
            }
        });
        // Publishing must also close the recorder sheet.
        assertFalse(sheet.isShowing());

        // A reply to Bo's story, from its cell: it shows first under the story, answering Bo.
        final View story = row(fresh, 1);
        // With the new subject in row 0, row 1 is expected to be Bo's story.
        assertTrue(texts(story).toString().contains("Radio static"));
        story.findViewById(R.id.btn_topic_replay).performClick();
        // A reply is published with an empty title, which, unlike a rename, is not refused here.
        recordAndPublish(sheet(), "", 2);
        waitFor("the reply in the cell", new Callable<Boolean>() {
            public Boolean call() {
                View first = story.findViewById(R.id.layout_replay_first);
                return first.getVisibility() == View.VISIBLE && "Lin".equals(text(first, R.id.tv_nickname));
            }
        });
        // Subject "19" is the story that was replied to; its newest reply is at index 0.
        JsonObject reply = rig.server.as("1003").post("topicsubjectDetail", "subjectId", "19")
                .getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals(1001, reply.get("creatorId").getAsInt());
        // 1002 is the story's author, so the reply must answer the subject's creator, not the
        // topic.
        assertEquals(1002, reply.get("replyUserId").getAsInt());
        // Its clip is served back as uploaded.
        try (Response clip = new OkHttpClient().newCall(new Request.Builder().url(reply.get("path").getAsString()).build()).execute()) {
            assertArrayEquals(rig.server.ossObject("record/1001/2.mp3"), clip.body().bytes());
        }
    }

    // ---- J12: rename your own subject ----

    @Test
    public void renamingYourSubjectRefusesAnEmptyTitleAndShowsTheNewOne() throws Exception {
        rig.signIn("1001");
        final Activity detail = openTopic("1");
        final View cell = row(list(page(detail), R.id.scrollView, 5), 0);
        // The cell shows the length mark 42" and two spaces before the title, while the rename
        // field holds only the bare title.
        assertEquals("42\"  The bus that never came", text(cell, R.id.tv_title));
        cell.findViewById(R.id.btn_rename).performClick();
        final Dialog rename = ShadowDialog.getLatestDialog();
        EditText title = (EditText) rename.findViewById(R.id.et_rename_title);
        assertEquals("The bus that never came", title.getText().toString());

        // A title of spaces only counts as empty: the refusal text must appear and the dialog must
        // stay open.
        title.setText("  ");
        rename.findViewById(R.id.btn_rename_ok).performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return texts(page(detail)).contains("标题不能为空");
            }
        });
        assertTrue(rename.isShowing());

        title.setText("The bus came at last");
        rename.findViewById(R.id.btn_rename_ok).performClick();
        waitFor("the new title", new Callable<Boolean>() {
            public Boolean call() {
                // A valid title closes the dialog and updates the cell's title, keeping the same
                // length prefix.
                return "42\"  The bus came at last".equals(text(cell, R.id.tv_title));
            }
        });
        assertFalse(rename.isShowing());
        // The rename must also reach the server, read here as another user.
        assertEquals("The bus came at last", rig.server.as("1003").post("topicsubjectDetail", "subjectId", "11")
                .getAsJsonObject("subject").get("title").getAsString());
        // Only its creator renames a subject.
        assertEquals(403, rig.server.as("1003").post("topicupdateSubject", "subjectId", "11", "title", "Mine now")
                .get("errCode").getAsInt());
    }

    // ---- J13: share a topic or a subject ----

    /** The share sheet's WeChat row, tapped: the text the share intent carries. */
    private static Intent shareBy(View button) {
        button.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The button must open a ShareDialog that is showing, not just any dialog.
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_share_wechat).performClick();
        assertFalse(share.isShowing());
        // This consumes the next started activity queued on the application; a chooser must wrap
        // an ACTION_SEND intent, which is what the helper returns.
        Intent chooser = shadowOf(HostApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareOpensTheShareIntentWithTheTopicsOrSubjectsTextAndLink() throws Exception {
        rig.signIn("1001");
        Activity detail = openTopic("1");
        View cell = row(list(page(detail), R.id.scrollView, 5), 0);

        Intent topic = shareBy(detail.findViewById(R.id.tv_topic_share));
        // For a topic, the subject extra is the topic title and the text is its description, a
        // space, and the topic link.
        assertEquals("Late night stories", topic.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tell a story that kept you awake app://topic?id=1", topic.getStringExtra(Intent.EXTRA_TEXT));

        // (ButterKnife takes one click per frame.)
        rig.idle(20);
        Intent subject = shareBy(cell.findViewById(R.id.btn_topic_share));
        assertEquals("The bus that never came", subject.getStringExtra(Intent.EXTRA_SUBJECT));
        // For a subject, the text carries only its link, with no description before it.
        assertEquals("app://subject?id=11", subject.getStringExtra(Intent.EXTRA_TEXT));
    }
}
