package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.priviren.logic.UserMgr;

/**
 * Live requests; each one carries the current user's token.
 */
public class LivePresent extends BasePresent {

    private static volatile LivePresent mLivePresent;

    public static LivePresent getInstance() {
        if (mLivePresent == null) {
            synchronized (LivePresent.class) {
                if (mLivePresent == null) {
                    mLivePresent = new LivePresent();
                }
            }
        }
        return mLivePresent;
    }

    // Home recommend list: {expireTime (s until the next refresh), lives[], liveskback[] (replays)}
    public void getHomeRecommendList(JSONResponse response, boolean useCache) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        HttpUtil.getAsync(getUrl("livehomeRecommendList"), hp, response, useCache);
    }

    // Home follow list, the lives of the users the current user follows: {expireTime, lives[]}
    public void getHomeFollowList(JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        HttpUtil.getAsync(getUrl("livehomeFollowList"), hp, response, false);
    }

    // The live's creator takes userId off the seat of liveId
    public void setKickOutUser(String userId, String liveId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", userId);
        hp.put("liveId", liveId);
        HttpUtil.postAsync(urls.get("livekickOutUser"), hp, response);
    }

    // The users the current user can invite into liveId (those they follow): {users[]}
    public void getInviteUsersList(String liveId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("liveId", liveId);
        HttpUtil.getAsync(urls.get("liveinviteUsersList"), hp, response, false);
    }

    // Invites userId into liveId
    public void getInviteUser(String liveId, String userId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("liveId", liveId);
        hp.put("userId", userId);
        HttpUtil.postAsync(urls.get("liveinviteUser"), hp, response);
    }

    // The live's creator locks a free seat of liveId, or unlocks one (unLock)
    public void setLockLiveSet(String liveId, boolean unLock, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("liveId", liveId);
        hp.put("unlock", String.valueOf(unLock));
        HttpUtil.postAsync(urls.get("livelockLiveSet"), hp, response);
    }

    // A page of uid's replays from offset: {lives[]}
    public void getLiveList(String userId, int offset, int limit, JSONResponse response, boolean useCache) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", userId);
        hp.put("offset", offset);
        hp.put("limit", limit);
        HttpUtil.getAsync(getUrl("liveliveList"), hp, response, useCache);
    }

    // Deletes one of the current user's replays
    public void deleteLive(String liveId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("liveId", liveId);
        HttpUtil.postAsync(getUrl("livedeleteLive"), hp, response);
    }
}
