package com.wmlives.heihei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.base.utils.SharedPreferencesUtil;
import com.priviren.logic.UserMgr;
import com.priviren.model.User;
import com.wmlives.heihei.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The signed-in account as the app reads it everywhere: uid and token for requests, the user for
 * gender, honours and ownership checks.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMgrTest {

    @Before
    public void freshProcess() throws Exception {
        // Preferences are held in a process-wide singleton; each test is a new install.
        Field f = SharedPreferencesUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void signedInAccountIsReadBack() throws Exception {
        StandInServer server = StandInServer.start();
        StandInServer.Account account = server.account("1002");
        String femaleJson = server.account("1001").userJson;
        server.shutdown();
        // Stored as the sign-in keeps it.
        SharedPreferencesUtil.getInstance().setValueStr("uid", account.uid);
        SharedPreferencesUtil.getInstance().setValueStr("token", account.token);
        SharedPreferencesUtil.getInstance().setValueStr("user", account.userJson);

        UserMgr mgr = UserMgr.getInstance();
        assertEquals("1002", mgr.getUid());
        assertEquals("token-1002", mgr.getToken());
        User user = mgr.getLoginUser();
        // Compared with ids the server sends as numbers (creatorId + "").
        assertEquals(1002 + "", user.uid);
        assertEquals("Bo", user.nickname);
        assertEquals(7, user.level);
        assertEquals(0, user.gender);
        assertEquals("501002", user.heiNum);
        assertEquals("star", user.honours.honour_sign);
        assertEquals(120, user.allEarnPoint);

        SharedPreferencesUtil.getInstance().setValueStr("user", femaleJson);
        assertEquals(1, mgr.getLoginUser().gender);
    }

    @Test
    public void signedOutOrUnreadableUserGivesEmptyAccount() {
        UserMgr mgr = UserMgr.getInstance();
        // Callers compare these with equals, so they are never null.
        assertEquals("", mgr.getUid());
        assertEquals("", mgr.getToken());
        User user = mgr.getLoginUser();
        assertNotNull(user);
        assertEquals("", user.uid);
        assertNotNull(user.honours);

        SharedPreferencesUtil.getInstance().setValueStr("user", "not json");
        assertEquals("", mgr.getLoginUser().uid);
    }
}
