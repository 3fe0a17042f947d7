package com.priviren.model.msg.bean;

import com.priviren.model.User;

import org.json.JSONObject;

/**
 * Payload that DueMessageUtils hands to its observers. type names the event ("join_room",
 * "chat_user_status", "stop-conference", ...); the other fields are set as the event carries them.
 */
public class ObServerMessage {

    public String type;
    public ActionMessage actionMessage;
    public long chatId;
    // Set when a stop comes from a failed request rather than from the other side.
    public boolean isError;
    public ChatInfo chatInfo;
    public Qiniu qiniu;

    /**
     * Who the chat is with.
     */
    public static class ChatInfo {
        public User user;
    }

    /**
     * The RTC room to join.
     */
    public static class Qiniu {
        public String roomName;
        public String roomToken;
    }

    public ObServerMessage(String type) {
        this.type = type;
    }

    public ObServerMessage(String type, boolean isError) {
        this.type = type;
        this.isError = isError;
    }

    public ObServerMessage(String type, ActionMessage actionMessage) {
        this.type = type;
        this.actionMessage = actionMessage;
    }

    public ObServerMessage(String type, ActionMessage actionMessage, long chatId) {
        this.type = type;
        this.actionMessage = actionMessage;
        this.chatId = chatId;
    }

    /**
     * From a room JSON: {chatId, roomName, roomToken, user}. The conference token carries only
     * roomName and roomToken.
     */
    public ObServerMessage(JSONObject json, String type) {
        this.type = type;
        chatId = json.optLong("chatId");
        qiniu = new Qiniu();
        qiniu.roomName = json.optString("roomName");
        qiniu.roomToken = json.optString("roomToken");
        chatInfo = new ChatInfo();
        chatInfo.user = new User(json.optJSONObject("user"));
    }
}
