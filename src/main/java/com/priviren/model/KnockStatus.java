/*
 * Holds the knock state of a live room, read from a JSON object.
 */
package com.priviren.model;

import org.json.JSONObject;

public class KnockStatus {
    public boolean needKnock = false;
    public int roomUserCount = -1;
    public int roomNowUserCount = -1;
    public int liveStatus = -1;

    /**
     * Each missing key keeps that field's current value, so -1 stays until a value arrives;
     * returns this so it can be chained.
     */
    public KnockStatus paserJson(JSONObject jo){
        if(jo!=null){
            needKnock = jo.optBoolean("needKnock", needKnock);
            roomUserCount = jo.optInt("roomUserCount", roomUserCount);
            roomNowUserCount = jo.optInt("roomNowUserCount", roomNowUserCount);
            liveStatus = jo.optInt("liveStatus", liveStatus);
        }
        return this;
    }
}
