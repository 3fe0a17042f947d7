/*
 * Message object for conference events, handed to observers as their data. It holds a type string
 * from the constants below plus room name, token, expiry time and a free payload. Each constructor
 * sets only its own fields and leaves the others null or 0.
 * ConferenceRequestOhterUserInfoLayout.update switches on type and, for the status type, reads
 * data as an ActionMessage.
 */
package com.base.widget.conference;

public class ConferenceRequestStatusObservable {
    /**
     * 停止推流失败 广播
     */
    public static final String REQUEST_CONFERENCE_LIVE_RETRY_STOP = "retry-stop-conference";
    /**
     * 连麦加入成功
     */
    public static final String REQUEST_CONFERENCE_LINE_JOIN = "join_conference";
    /**
     * 连麦退出
     */
    public static final String REQUEST_CONFERENCE_LINE_STOP = "stop-conference";
    /**
     * 连麦等待
     */
    public static final String REQUEST_CONFERENCE_LINE_STATUS_WAITING = "line_waiting";

    /**
     * 连麦状态
     */
    public static final String REQUEST_CONFERENCE_LINE_CONFERENCE_STATUS = "stop-conference-status";

    /**
     * 查询直播间成员更新
     */
    public static final String REQUEST_CONFERENCE_LINE_REFRESH_USERS = "refresh-live-users";


    /**
     * Receivers compare this with a String switch, so it must equal one of the constants exactly.
     */
    public String type;
    public String roomName;
    public String roomToken;
    /**
     * For REQUEST_CONFERENCE_LINE_CONFERENCE_STATUS the receiver casts this to ActionMessage.
     */
    public Object data;//参数
    public long expireTime;

    public ConferenceRequestStatusObservable(String type, String roomName, String roomToken, long expireTime) {
        this.type = type;
        this.roomName = roomName;
        this.roomToken = roomToken;
        this.expireTime = expireTime;
    }

    /**
     * The int expiry is widened to long; roomName, roomToken and data stay null.
     */
    public ConferenceRequestStatusObservable(String type, int expireTime) {
        this.type = type;
        this.expireTime = expireTime;
    }

    public ConferenceRequestStatusObservable(String type, Object o) {
        this.type = type;
        this.data = o;
    }

    public ConferenceRequestStatusObservable(String type) {
        this.type = type;
    }
}
