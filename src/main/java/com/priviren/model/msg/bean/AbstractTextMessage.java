/*
 * Carries a user's text line and its room context, on top of the sender fields that
 * AbstractUserMessage fills; each of the three constructors fills a different subset of the fields
 * and leaves the rest null.
 */
package com.priviren.model.msg.bean;

import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.User;

/**
 * A text line from a user in a room, optionally addressed to another user (gift notices).
 */
public abstract class AbstractTextMessage extends AbstractUserMessage {

    public String text;
    public String coverUrl;
    public String roomId;
    public String liveId;
    /**
     * Set only by the second constructor, together with gift_action.
     */
    public Users toUserInfo;
    // How a gift was sent (named apart from TextMessage's own giftAction field).
    public String gift_action;

    /**
     * Room chat form: sets roomId and liveId, while toUserInfo and gift_action stay null.
     */
    public AbstractTextMessage(String userId, String userName, String text, String msgType, int gender, String coverUrl,
                               String roomId, String liveId, User.HonoursData honoursData) {
        super(userId, userName, msgType, gender, honoursData);
        this.text = text;
        this.coverUrl = coverUrl;
        this.roomId = roomId;
        this.liveId = liveId;
    }

    /**
     * Gift notice form: sets the recipient and the gift action, but takes no roomId, so roomId
     * stays null.
     */
    public AbstractTextMessage(String userId, String userName, String text, String msgType, int gender, String coverUrl,
                               String liveId, User.HonoursData honoursData, Users toUserInfo, String giftAction) {
        super(userId, userName, msgType, gender, honoursData);
        this.text = text;
        this.coverUrl = coverUrl;
        this.liveId = liveId;
        this.toUserInfo = toUserInfo;
        this.gift_action = giftAction;
    }

    /**
     * Only the text is set; coverUrl, roomId, liveId and both gift fields stay null.
     */
    public AbstractTextMessage(String userId, String userName, String text, String msgType, int gender, User.HonoursData honoursData) {
        super(userId, userName, msgType, gender, honoursData);
        this.text = text;
    }
}
