package com.priviren.model;

import org.json.JSONObject;

/**
 * A live room or a replay, parsed from the server's live object.
 */
public class LiveInfo {

    public String liveId = "";
    // The anchor; an empty user until parsed.
    public User creator = new User();
    // The paid-chat id tied to this room, 0 when none.
    public long chatId;
    // Set by lists: 0 = live, 1 = replay.
    public int type;

    public LiveInfo() {
    }

    /**
     * Reads liveId, creator (a user object) and chatId. Null leaves the defaults.
     */
    public LiveInfo(JSONObject jo) {
        if (jo == null) {
            return;
        }
        liveId = jo.optString("liveId", liveId);
        creator = new User(jo.optJSONObject("creator"));
        chatId = jo.optLong("chatId", chatId);
    }

    /**
     * The same live room: equal liveId. Lists tell new rooms from ones they showed by this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveInfo && liveId.equals(((LiveInfo) o).liveId);
    }

    @Override
    public int hashCode() {
        return liveId.hashCode();
    }
}
