package com.priviren.model;

import android.text.TextUtils;

import com.priviren.gsonbean.topicbean.user.Users;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's user model. It is parsed from the server's user object (the same object the Gson bean
 * Users reads) and converts back with toUsers(). Gender is an int here: 1 = female, 0 = male.
 */
public class User {

    public String uid = "";
    public String nickname = "";
    public int level;
    public int gender;
    public String avatar = "";
    public String coverBackground = "";
    public String heiNum = "";
    public String birthday = "";
    public String sign = "";
    public boolean isFollowed;
    // Older follow flag, read together with isFollowed.
    public boolean isfollow;
    public String timeTip = "";
    public ConferenceStatus conferenceData = new ConferenceStatus();
    // Empty strings mean no badge.
    public HonoursData honours = new HonoursData();
    public int fansCount;
    public int followingCount;
    public int allEarnPoint;
    // 1 while the user is on the line in a live room.
    public int confStatus;
    // The user asked to join the live (invite list).
    public boolean knocked;
    // List position, set by the cell that opens the user.
    public int position;
    public RecordUserStatus recordUserStatus = new RecordUserStatus();

    private boolean roomPositionLocked;

    /**
     * A user title badge.
     */
    public static class HonoursData {
        public String honour_sign = "";
        public String honour_img = "";
        public String honour_desc = "";
    }

    /**
     * The user's call/link status: confStatus is the server's status type, expireTime in seconds.
     */
    public static class ConferenceStatus {
        public int expireTime = -1;
        public String jump = "";
        public int confStatus = -1;
    }

    /**
     * Status of a voice-recording row: type 1 = live, 2 = queued; jump is the link to it.
     */
    public static class RecordUserStatus {
        public int type;
        public String jump = "";
    }

    public User() {
    }

    public User(JSONObject jo) {
        jsonParseUserDetails(jo);
    }

    /**
     * Fills this user from the server's user object. Null leaves the defaults.
     */
    public void jsonParseUserDetails(JSONObject jo) {
        if (jo == null) {
            return;
        }
        uid = jo.optString("id", uid);
        nickname = jo.optString("displayName", nickname);
        level = jo.optInt("level", level);
        gender = parseGenderFromStr(jo.optString("gender"));
        avatar = jo.optString("coverUrl", avatar);
        coverBackground = jo.optString("coverBackground", coverBackground);
        heiNum = jo.optString("heiNum", heiNum);
        birthday = jo.optString("birthDay", birthday);
        sign = jo.optString("description", sign);
        isFollowed = jo.optBoolean("isFollowed", isFollowed);
        timeTip = jo.optString("timeTipe", timeTip);
        confStatus = jo.optInt("confStatus", confStatus);
        knocked = jo.optBoolean("knocked", knocked);

        JSONObject status = jo.optJSONObject("userStatus");
        if (status != null) {
            conferenceData.confStatus = status.optInt("type", conferenceData.confStatus);
            conferenceData.expireTime = status.optInt("expireTime", conferenceData.expireTime);
            conferenceData.jump = status.optString("jump", conferenceData.jump);
        }
        // Only the first honour is kept.
        JSONArray honourArr = jo.optJSONArray("honours");
        if (honourArr != null && honourArr.length() > 0) {
            JSONObject h = honourArr.optJSONObject(0);
            if (h != null) {
                honours = new HonoursData();
                honours.honour_sign = h.optString("honour_sign");
                honours.honour_img = h.optString("honour_img");
                honours.honour_desc = h.optString("honour_desc");
            }
        }
        JSONObject relation = jo.optJSONObject("relation");
        if (relation != null) {
            fansCount = relation.optInt("fansCount", fansCount);
            followingCount = relation.optInt("followCount", followingCount);
        }
        JSONObject account = jo.optJSONObject("account");
        if (account != null) {
            allEarnPoint = account.optInt("allEarnPoint", allEarnPoint);
        }
        JSONObject record = jo.optJSONObject("recordUserStatus");
        if (record != null) {
            recordUserStatus.type = record.optInt("type", recordUserStatus.type);
            recordUserStatus.jump = record.optString("jump", recordUserStatus.jump);
        }
    }

    /**
     * The server's gender text: "Female" gives 1, anything else 0 (male).
     */
    public static int parseGenderFromStr(String gender) {
        return "Female".equals(gender) ? 1 : 0;
    }

    /**
     * Converts back to the Gson bean, the reverse of Users.toUserBean().
     */
    public Users toUsers() {
        Users users = new Users();
        users.id = toInt(uid);
        users.displayName = nickname;
        users.level = level;
        users.gender = gender == 1 ? "Female" : "Male";
        users.coverUrl = avatar;
        users.coverBackground = coverBackground;
        users.heiNum = toInt(heiNum);
        users.birthDay = birthday;
        users.description = sign;
        users.isFollowed = isFollowed;
        users.timeTipe = timeTip;
        if (honours != null && !TextUtils.isEmpty(honours.honour_img)) {
            com.priviren.gsonbean.topicbean.user.HonoursData h = new com.priviren.gsonbean.topicbean.user.HonoursData();
            h.honour_sign = honours.honour_sign;
            h.honour_img = honours.honour_img;
            h.honour_desc = honours.honour_desc;
            users.honours.add(h);
        }
        if (conferenceData != null) {
            users.getConferenceStatus().type = conferenceData.confStatus;
            users.getConferenceStatus().expireTime = conferenceData.expireTime;
            users.getConferenceStatus().jump = conferenceData.jump;
        }
        users.relation.fansCount = fansCount;
        users.relation.followCount = followingCount;
        users.account.allEarnPoint = allEarnPoint;
        return users;
    }

    public boolean isRoomPositionLocked() {
        return roomPositionLocked;
    }

    public void setRoomPositionLocked(boolean roomPositionLocked) {
        this.roomPositionLocked = roomPositionLocked;
    }

    // Ids travel as decimal text here and as ints in Users; text that is no number gives 0.
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
