package com.priviren.logic.present;

import com.base.http.HttpParam;
import com.base.http.HttpUtil;
import com.base.http.JSONResponse;
import com.priviren.logic.UserMgr;

/**
 * Mic-link (conference) requests of a live room; each one is posted with the current user's token.
 */
public class ConferencePresent extends BasePresent {

    private static volatile ConferencePresent mConferencePresent;

    public static ConferencePresent getInstance() {
        if (mConferencePresent == null) {
            synchronized (ConferencePresent.class) {
                if (mConferencePresent == null) {
                    mConferencePresent = new ConferencePresent();
                }
            }
        }
        return mConferencePresent;
    }

    // An audience member asks the anchor for a line; the reply carries expireTime (s)
    public void getAudienceCallRequest(String liveId, JSONResponse response) {
        post("conferenceaudienceCallRequest", liveId, null, response);
    }

    // The anchor invites userId to a line
    public void getAnchorCallRequest(String liveId, String userId, JSONResponse response) {
        post("conferenceanchorCallRequest", liveId, userId, response);
    }

    // Accepts the line between the anchor and userId
    public void getAcceptConference(String liveId, String userId, JSONResponse response) {
        post("conferenceacceptConference", liveId, userId, response);
    }

    // Refuses a line; the audience passes no userId (the request is its own)
    public void getRefuseConference(String liveId, String userId, JSONResponse response) {
        post("conferencerefuseConference", liveId, userId, response);
    }

    // Joins the line; the reply carries confStatus {status, fromUserId} and token {roomName, roomToken}
    public void getJoinConference(String liveId, JSONResponse response) {
        post("conferencejoinConference", liveId, null, response);
    }

    // Reports that the RTC room was joined
    public void getConferenceSuccess(String liveId, JSONResponse response) {
        post("conferenceconferenceSuccess", liveId, null, response);
    }

    // Ends the line
    public void getQuitConference(String liveId, JSONResponse response) {
        post("conferencequitConference", liveId, null, response);
    }

    // Posts liveId, and userId unless it is null, with the current user's token
    private void post(String key, String liveId, String userId, JSONResponse response) {
        HttpParam hp = new HttpParam();
        hp.put("token", UserMgr.getInstance().getToken());
        hp.put("liveId", liveId);
        if (userId != null) {
            hp.put("userId", userId);
        }
        HttpUtil.postAsync(urls.get(key), hp, response);
    }
}
