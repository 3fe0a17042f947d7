package com.priviren.model.msg.bean;

import com.priviren.model.User;

/**
 * A message sent by a user: who sent it, gender (1 = female) and title badge.
 */
public abstract class AbstractUserMessage extends AbstractMessage {

    public String userId;
    public String userName;
    public int gender;
    public User.HonoursData honoursData;

    public AbstractUserMessage(String userId, String userName, String msgType, int gender, User.HonoursData honoursData) {
        super(msgType);
        this.userId = userId;
        this.userName = userName;
        this.gender = gender;
        this.honoursData = honoursData;
    }
}
