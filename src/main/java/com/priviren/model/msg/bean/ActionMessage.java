package com.priviren.model.msg.bean;

import com.priviren.model.LiveInfo;
import com.priviren.model.User;

/**
 * An "action" frame from the message channel. actionType selects the handler
 * ("im_message_add", "join-conference", "conference-status", ...); the other fields are filled
 * as the action carries them.
 */
public class ActionMessage extends AbstractMessage {

    public String actionType;
    public String strIMFromUserId;
    public String strIMToUserId;
    public String text;
    public LiveInfo live;
    public User user;
    // Chat or conference status (chat: 1 connected, 2/3 ended; conference: 0 waiting, 1 linked, 2 cancelled).
    public int status;
    public long chatId;
    // Extra payload handed on as is (e.g. the refreshed live users).
    public Object data;
    public StartLiveNotifyMessage startLiveNotifyMessage;

    public ActionMessage(String strIMFromUserId, String strIMToUserId, String text) {
        super("action");
        this.strIMFromUserId = strIMFromUserId;
        this.strIMToUserId = strIMToUserId;
        this.text = text;
    }
}
