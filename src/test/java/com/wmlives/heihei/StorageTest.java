/*
 * Runs Robolectric tests on the app's chat-message store, its conversation-list store and its
 * gift-resource table, calling each manager the way the app's screens and services do. Before each
 * test, freshProcess uses reflection to null the static singleton fields of the greenDAO managers,
 * so a test never reuses the previous test's session. Chat messages are built through store, which
 * numbers ids from the per-test counter nextMsg and checks the cid that the insert returns. Gift
 * tests parse a server-style JSON list with Gson and compare sorted ids. The download test writes
 * a real zip and lists its MD5 before running the download helper on that row.
 */
package com.wmlives.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.base.host.AppLogic;
import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.google.gson.Gson;
import com.priviren.db.bean.GifiResourcesBean;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.GiftResdbManager;
import com.priviren.db.manager.GreenDaoDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.IMMessageDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Chat history and conversation list (greenDAO) and the gift-resource table, used the way the
 * chat screen, the message dispatcher and the gift check/download services use them.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * ME is the local side of every chat: store takes whichever of sender or recipient is not ME
     * as the peer.
     */
    private static final String ME = "1001";
    private static final String A = "1002";
    private static final String B = "1003";

    private Context ctx;
    /**
     * JUnit creates a new instance for each test, so message ids restart at m1 in every test.
     */
    private long nextMsg = 1;

    @Before
    public void freshProcess() throws Exception {
        // The app keeps its databases in process-wide singletons; each test is a new process.
        for (String f : new String[]{"mInstance", "mDaoSession", "mDaoMaster", "openHelper"}) {
            // Clears all four greenDAO fields: if any one kept the earlier test's object,
            // getInstance could hand back a session bound to the old application.
            clearStatic(GreenDaoDBManager.class, f);
        }
        // These two managers hold their own instances on top of GreenDaoDBManager's, so they are
        // cleared as well.
        clearStatic(IMMessageDetailsDBManager.class, "mInstance");
        clearStatic(ConverMessageListDBManager.class, "mInstance");
        // Read after the clearing, so the managers built later in the test see this test's
        // application.
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * The null receiver works only because each named field is static; a wrong name throws
     * NoSuchFieldException and fails the test in setup.
     */
    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    // ---- chat messages ----

    private static IMUserBean user(String id) {
        IMUserBean u = new IMUserBean();
        u.setId(id);
        u.setDisplayName("user" + id);
        return u;
    }

    /** Stores one message of the chat with peer, as the chat screen and dispatcher do. */
    private IMMessageDetails store(String from, String to, long time) {
        // For example, store(ME, A, 200) gives peer A, and store(A, ME, 100) also gives peer A.
        String peer = ME.equals(from) ? to : from;
        // The post-increment gives the third stored message the id "m3".
        IMMsgBean msg = new IMMsgBean("m" + (nextMsg++), from, to, "text", time, "", 1, "");
        ContentBean content = new ContentBean();
        content.setText("text " + msg.getMsgId());
        msg.setContent(content);
        IMMessageDetails d = new IMMessageDetails();
        d.setMsgUserEntry(user(peer));
        d.setMsgEntry(msg);
        // The assertion below checks that the cid returned here matches the one set on d, because
        // the paging tests use d.getCid() as their cursor.
        long cid = IMMessageDetailsDBManager.getInstance(ctx).insertOrReplace(d);
        assertEquals("insert gives the row's cid", (long) d.getCid(), cid);
        return d;
    }

    private static List<String> ids(List<IMMessageDetails> list) {
        List<String> out = new ArrayList<String>();
        for (IMMessageDetails d : list) {
            out.add(d.getMsgId());
        }
        return out;
    }

    @Test
    public void chatOpensOnNewestPageOfThatPeerOnly() {
        IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(ctx);
        store(A, ME, 100);
        store(B, ME, 150);
        IMMessageDetails a2 = store(ME, A, 200);
        IMMessageDetails a3 = store(A, ME, 300);
        store(ME, B, 350);
        IMMessageDetails a4 = store(A, ME, 400);

        // Newest first, both directions, only this peer.
        List<IMMessageDetails> page = db.getCurrentIMMessageDetailsDesc(A, 3);
        // A has four messages here (100, 200, 300, 400), and B's messages at 150 and 350 fall
        // between them; a page of 3 keeps the newest three, 400, 300 and 200.
        assertEquals(Arrays.asList(a4.getMsgId(), a3.getMsgId(), a2.getMsgId()), ids(page));
        // Four of the six stored rows belong to A, so a page size of 50 returns exactly those
        // four.
        assertEquals(4, db.getCurrentIMMessageDetailsDesc(A, 50).size());
        // The time divider rule reads the peer's newest time; an unknown peer has none.
        assertEquals(400, db.getLastCreateTimeByUserId(A));
        // A peer with no stored rows gives 0, not an exception.
        assertEquals(0, db.getLastCreateTimeByUserId("9999"));

        // Messages arriving while the chat is open are appended after the newest shown cid.
        long lastCid = page.get(0).getCid();
        // B's message gets a cid after lastCid, so only the peer filter keeps it out of the result
        // below.
        store(B, ME, 450);
        IMMessageDetails a5 = store(A, ME, 500);
        assertEquals(Collections.singletonList(a5.getMsgId()),
                ids(db.getLastIMMessageDetailsAscFromCid(A, lastCid)));

        // Deleting a conversation's history leaves the other peer's.
        db.deletAllDataByOtherId(A);
        assertEquals(0, db.getCurrentIMMessageDetailsDesc(A, 50).size());
        // B keeps its messages at 150, 350 and 450.
        assertEquals(3, db.getCurrentIMMessageDetailsDesc(B, 50).size());
    }

    @Test
    public void pullDownPagesOlderMessagesByCidWithoutGapsOrRepeats() {
        IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(ctx);
        List<String> all = new ArrayList<String>();
        // Times in seconds; two messages in the same second.
        long[] times = {100, 200, 300, 300, 400, 500, 600, 700};
        // Each A message is followed by one B message, so A's cids are never consecutive, and a
        // cursor has to skip B's rows.
        for (int i = 0; i < times.length; i++) {
            // Even i is A to ME and odd i is ME to A, so paging covers both directions.
            all.add(store(i % 2 == 0 ? A : ME, i % 2 == 0 ? ME : A, times[i]).getMsgId());
            store(B, ME, times[i]);
        }

        // As the chat screen: the newest page, then pulls with the oldest shown cid (pageNum 1).
        int pageSize = 3;
        // Comes back newest first; reversing gives display order, oldest at index 0, which makes
        // get(0) the oldest shown cid.
        List<IMMessageDetails> shown = db.getCurrentIMMessageDetailsDesc(A, pageSize);
        Collections.reverse(shown);
        long cursor = shown.get(0).getCid();
        for (int pull = 0; pull < 10; pull++) {
            // With 8 messages and 3 shown, the pulls return 3, then 2, then an empty list, which
            // ends the loop.
            List<IMMessageDetails> older = db.getBeforeIMMessageDetailsByDescFromCid(A, cursor, pageSize, 1);
            if (older.isEmpty()) {
                break;
            }
            assertTrue(older.size() <= pageSize);
            Collections.reverse(older);
            cursor = older.get(0).getCid();
            // Older pages are reversed to ascending order and then prepended, so shown stays
            // oldest first.
            shown.addAll(0, older);
        }
        // The two messages at time 300 must keep their insertion order, which holds only if paging
        // goes by cid and not by time.
        assertEquals(all, ids(shown));
    }

    // ---- conversation list ----

    private static ConversationMessageList conversation(ConversationMessageList c, String from, String to,
                                                        IMUserBean other, long time, String text, int unread) {
        // The id "c" plus time is unique for each distinct time used in these tests.
        IMMsgBean msg = new IMMsgBean("c" + time, from, to, "text", time, "", 1, "");
        ContentBean content = new ContentBean();
        content.setText(text);
        msg.setContent(content);
        c.setMsgEntry(msg, from, unread, time, "text");
        c.setMsgUserEntry(other);
        return c;
    }

    @Test
    public void conversationListKeepsOneRowPerPeerWithItsLatestMessage() throws Exception {
        ConverMessageListDBManager db = ConverMessageListDBManager.getInstance(ctx);
        IMUserBean a = user(A);
        List<HonourBean> honours = new ArrayList<HonourBean>();
        // Two honours in order, so the assertions below can check the first sign and the total
        // count.
        for (String sign : new String[]{"star", "moon"}) {
            HonourBean h = new HonourBean();
            h.setHonour_sign(sign);
            h.setHonour_img("http://img/" + sign);
            h.setHonour_desc(sign);
            honours.add(h);
        }
        a.setHonours(honours);

        // Each send saves a fresh row for the peer, as the chat screen does.
        db.saveConverMessageListData(conversation(new ConversationMessageList(), ME, A, a, 100, "hi", 0));
        db.saveConverMessageListData(conversation(new ConversationMessageList(), ME, A, a, 200, "second", 0));
        db.saveConverMessageListData(conversation(new ConversationMessageList(), B, ME, user(B), 300, "from b", 1));

        List<ConversationMessageList> list = db.getAllConversationList();
        assertEquals(2, list.size());
        // B's row comes first because its time, 300, is later than A's 200.
        assertEquals(B, list.get(0).getuId());
        ConversationMessageList rowA = list.get(1);
        assertEquals(A, rowA.getuId());
        assertEquals("second", rowA.getLastMessage());
        // The list cell shows the first honour; opening the chat passes them all on.
        assertEquals("star", new JSONArray(rowA.getHonours()).getJSONObject(0).getString("honour_sign"));
        assertEquals(2, rowA.getMsgUserEntry().getHonours().size());

        // A stickied conversation comes first even when older.
        a.setStickied(true);
        // The stickied flag travels inside the user entry, so the row is updated with the changed
        // user.
        rowA.setMsgUserEntry(a);
        db.updateConversationListEntry(rowA);
        // A now sorts first even though its time, 200, is older than B's 300.
        assertEquals(A, db.getAllConversationList().get(0).getuId());
    }

    @Test
    public void unreadTotalSumsConversationsAndOpeningAChatClearsIt() {
        ConverMessageListDBManager db = ConverMessageListDBManager.getInstance(ctx);
        // As the dispatcher: each received message reloads the peer's row and counts one more.
        for (int i = 1; i <= 2; i++) {
            // Round one finds no row and starts unread at 1; round two reloads that row and raises
            // it to 2.
            ConversationMessageList c = db.getOneConversationListByOthreId(A);
            int unread = c == null ? 1 : c.getUnreadCount() + 1;
            db.saveConverMessageListData(conversation(c == null ? new ConversationMessageList() : c,
                    A, ME, user(A), 100 + i, "a" + i, unread));
        }
        // Together with A's 2, B's 3 makes the total of 5 checked next.
        db.saveConverMessageListData(conversation(new ConversationMessageList(), B, ME, user(B), 200, "b", 3));
        assertEquals(5, db.getUnReadCountConversationList());

        // Only A's count goes to 0, so the total drops from 5 to 3.
        db.updateConversationUnReadByUserId(A);
        ConversationMessageList rowA = db.getOneConversationListByOthreId(A);
        assertEquals(0, rowA.getUnreadCount());
        assertEquals("", rowA.getIconState());
        assertEquals(3, db.getUnReadCountConversationList());
        // An unknown peer leaves the total unchanged and does not create a row.
        db.updateConversationUnReadByUserId("9999");
        assertEquals(3, db.getUnReadCountConversationList());
        assertNull(db.getOneConversationListByOthreId("9999"));
    }

    // ---- gift resources ----

    /** The server's resource list, parsed as the gift check pass does. */
    private static List<GifiResourcesBean> serverList(String json) throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings used in these tests.
        JSONArray arr = new JSONObject(json).optJSONArray("resources");
        List<GifiResourcesBean> out = new ArrayList<GifiResourcesBean>();
        for (int i = 0; i < arr.length(); i++) {
            // optString turns each element object back into its JSON text, which Gson then maps
            // onto the bean's fields.
            out.add(new Gson().fromJson(arr.optString(i), GifiResourcesBean.class));
        }
        return out;
    }

    private static List<Integer> giftIds(List<GifiResourcesBean> list) {
        List<Integer> out = new ArrayList<Integer>();
        for (GifiResourcesBean b : list) {
            out.add(b.getId());
        }
        // Sorted, so the assertions do not depend on the order in which the table returns rows.
        Collections.sort(out);
        return out;
    }

    @Test
    public void checkPassStoresServerListReplacingSameGift() throws Exception {
        GiftResdbManager db = new GiftResdbManager(ctx);
        assertTrue(db.addGiftResAndDel_info_piliang(serverList("{resources:["
                + "{id:1, file_md5:'aa', attr_file:'http://cdn/1.zip'},"
                + "{id:2, file_md5:'bb', attr_file:'http://cdn/2.zip'}]}")) > 0);
        List<GifiResourcesBean> need = db.getNeedDownLoadGiftResInfo();
        assertEquals(Arrays.asList(1, 2), giftIds(need));
        // The new rows take the default gift folder as their directory.
        assertEquals(AppLogic.defaultGiftRes, need.get(0).getRes_dirs());

        // A changed gift comes again: it replaces its row and needs downloading again.
        db.checkGiftRes_add_update_params("2", "bb", "http://cdn/2.zip", AppLogic.defaultGiftRes, "/x/2", 2, 1);
        // Gift 2 comes back with a new checksum and gift 3 is new, while gift 1 is absent from
        // this list.
        db.addGiftResAndDel_info_piliang(serverList("{resources:["
                + "{id:2, file_md5:'b2', attr_file:'http://cdn/2b.zip'},"
                + "{id:3, file_md5:'cc', attr_file:'http://cdn/3.zip'}]}"));
        // Gift 1 remains even though it was missing from the second list: the batch replaces the
        // ids it carries and keeps the rest.
        assertEquals(Arrays.asList(1, 2, 3), giftIds(db.getGiftResAll_info()));
        GifiResourcesBean two = db.getGiftResourcesById("2");
        assertEquals("b2", two.getFile_md5());
        // The replaced row starts again at status 0, which puts gift 2 back in the download list.
        assertEquals(0, two.getFileStatus());
        assertEquals(Arrays.asList(1, 2, 3), giftIds(db.getNeedDownLoadGiftResInfo()));

        // The check pass drops a row whose files are gone.
        assertEquals(1, db.delGiftRes_one_params("1"));
        // Only row 1 is removed; rows 2 and 3 stay.
        assertEquals(Arrays.asList(2, 3), giftIds(db.getGiftResAll_info()));
    }

    @Test
    public void finishedDownloadIsRecordedAndFoundById() throws Exception {
        GiftResdbManager db = new GiftResdbManager(ctx);
        // A downloaded zip of gift 7 with two files in folder "7".
        new File(AppLogic.defaultGiftRes).mkdirs();
        // Entries go under the folder "7/", and each one holds its own name as bytes, giving two
        // files in total.
        File zip = new File(AppLogic.defaultGiftRes, "7.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[]{"7/7_icon.png", "7/7.png"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        // Lists the zip's real MD5 as file_md5, so the checksum the helper sees matches the file
        // on disk.
        db.addGiftResAndDel_info_piliang(serverList("{resources:["
                + "{id:7, file_md5:'" + md5(zip) + "', attr_file:'http://cdn/7.zip'}]}"));

        // The download service takes the row to download, then the helper records the result.
        GifiResourcesBean row = db.getNeedDownLoadGiftResInfo().get(0);
        GiftDownLoadHelper helper = new GiftDownLoadHelper(ctx);
        // The test expects null here, then checks the stored row below.
        assertNull(helper.doGiftDownLoadHelper(row));

        // The recorded row has left the download list but is still stored as one row.
        assertEquals(0, db.getNeedDownLoadGiftResInfo().size());
        assertEquals(1, db.getGiftResAll_info().size());
        GifiResourcesBean stored = db.getGiftResourcesById("7");
        assertEquals(1, stored.getFileStatus());
        // The recorded size is 2, the number of entries written into the zip above.
        assertEquals(2, stored.getFileSize());
        assertEquals(new File(AppLogic.defaultGiftRes, "7/7_icon.png").getPath(),
                helper.getGiftResPath_icon_ById("7"));

        // A result for a gift not stored yet is added.
        assertTrue(db.checkGiftRes_add_update_params("8", "dd", "http://cdn/8.zip", AppLogic.defaultGiftRes, "/x/8", 1, 1) > 0);
        // Gift 8 had no row, so the call above added one, and the table now holds 7 and 8.
        assertNotNull(db.getGiftResourcesById("8"));
        assertEquals(2, db.getGiftResAll_info().size());
    }

    /**
     * Reads in 4096-byte blocks until read returns -1, then writes each digest byte as two
     * lowercase hex digits; the byte -1 becomes "ff", so the 16 bytes give 32 characters.
     */
    private static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(f);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            md.update(buf, 0, n);
        }
        in.close();
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
