package com.priviren.logic.present;

import com.base.host.HostApplication;
import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.priviren.logic.UserMgr;
import com.wmlives.heihei.R;

/**
 * User requests; each one carries the current user's token.
 */
public class UserPresent extends BasePresent {

    private static volatile UserPresent mUserPresent;

    public static UserPresent getInstance() {
        if (mUserPresent == null) {
            synchronized (UserPresent.class) {
                if (mUserPresent == null) {
                    mUserPresent = new UserPresent();
                }
            }
        }
        return mUserPresent;
    }

    // One user's card, {user: Users}; liveId ("" outside a live room) adds the line status in that room
    public void getUserInfoV2(JSONResponse response, String userId, String liveId) {
        String url = urls.get("useruserInfo");
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", userId);
        hp.put("liveId", liveId);
        HttpUtil.getAsync(url, hp, response, false);
    }

    // A user's profile page: {user: Users, dynamic: Dynamic (the first page of subjects), replay {lives[], offset, totalCount}}
    public void getUserHome(JSONResponse response, String userId) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", userId);
        HttpUtil.getAsync(getUrl("useruserHome"), hp, response, false);
    }

    // The users uid follows: {users[]}
    public void getFollowList(String uid, JSONResponse response) {
        get("userfollowList", uid, response);
    }

    // The users who follow uid: {users[]}
    public void getFansList(String uid, JSONResponse response) {
        get("userfansList", uid, response);
    }

    // The signed-in user's nickname and sign: {user: Users}
    public void updateUser(String displayName, String description, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("displayName", displayName);
        hp.put("description", description);
        HttpUtil.postAsync(getUrl("userupdateUser"), hp, response);
    }

    // Users whose name contains keyword: {users[]}
    public void getSearchData(String keyword, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("keyword", keyword);
        HttpUtil.getAsync(getUrl("usersearchUser"), hp, response, false);
    }

    // The hint of the user search box
    public String getSearchTip() {
        return HostApplication.getAppContext().getString(R.string.search_tip);
    }

    // Blocks uid: no messages or due chats from that user
    public void blockUser(String uid, JSONResponse response) {
        post("userblockUser", uid, response);
    }

    public void unblockUser(String uid, JSONResponse response) {
        post("userunblockUser", uid, response);
    }

    public void unfollowUser(String uid, JSONResponse response) {
        post("userunfollowUser", uid, response);
    }

    // Follows uid; liveId names the live the user was met in ("" outside one)
    public void followUser(String uid, String liveId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", uid);
        hp.put("liveId", liveId);
        HttpUtil.postAsync(urls.get("userfollowUser"), hp, response);
    }

    // Reports uid; reportType 1 wrong gender, 2 advertising, 3 abuse, 4 sexual content
    public void reportUser(String uid, int reportType, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", uid);
        hp.put("type", reportType);
        HttpUtil.postAsync(urls.get("userreportUser"), hp, response);
    }

    private void get(String key, String uid, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", uid);
        HttpUtil.getAsync(getUrl(key), hp, response, false);
    }

    private void post(String key, String uid, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", uid);
        HttpUtil.postAsync(urls.get(key), hp, response);
    }
}
