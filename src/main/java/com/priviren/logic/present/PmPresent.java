package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.priviren.logic.UserMgr;

/**
 * Due-chat (private voice chat) requests; each one carries the current user's token.
 */
public class PmPresent extends BasePresent {

    private static volatile PmPresent mPmPresent;

    public static PmPresent getInstance() {
        if (mPmPresent == null) {
            synchronized (PmPresent.class) {
                if (mPmPresent == null) {
                    mPmPresent = new PmPresent();
                }
            }
        }
        return mPmPresent;
    }

    // Asks userId for a due chat: {chatId, expireTime (s the request waits)}
    public void getDueChat(JSONResponse response, String userId) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("userId", userId);
        HttpUtil.postAsync(urls.get("chatdueChat"), hp, response);
    }

    // Accepts the due chat chatId that userId asked for; type and liveId as the caller gives them
    public void getAcceptChat(JSONResponse response, String chatId, String userId, int type, String liveId) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("chatId", chatId);
        hp.put("userId", userId);
        hp.put("type", type);
        hp.put("liveId", liveId == null ? "" : liveId);
        HttpUtil.postAsync(urls.get("chatacceptChat"), hp, response);
    }

    // Stops a due chat that has not started (the caller cancels or the callee refuses); response may be null
    public void getStopDueChat(JSONResponse response, String chatId) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("chatId", chatId);
        HttpUtil.postAsync(urls.get("chatstopDueChat"), hp, response);
    }

    // Tells the server this side of the running due chat chatId is still there: {nextTimeout (s)}
    public void getChatHeartBeat(JSONResponse response, long chatId) {
        postChat("chatheartBeat", chatId, response);
    }

    // The state of the due chat chatId: {chatId, status (1 connected, 2/3 ended)}
    public void getChatStatus(long chatId, JSONResponse response) {
        postChat("chatchatStatus", chatId, response);
    }

    // Hangs up the running due chat chatId; response may be null
    public void getStopChat(JSONResponse response, long chatId) {
        postChat("chatstopChat", chatId, response);
    }

    private void postChat(String key, long chatId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("chatId", chatId);
        HttpUtil.postAsync(urls.get(key), hp, response);
    }
}
