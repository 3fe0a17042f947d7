package com.priviren.model;

import com.priviren.gsonbean.topicbean.user.Users;

/**
 * One gift shown on screen: who sent it, to whom, how many.
 */
public class AudienceGift {

    public User fromUser;
    public Users toUserInfo;
    public Gift gift;
    public int amount;
    public User.HonoursData honoursData;
    // When it was received or sent, in ms.
    public long time;
    public String gift_uuid;
    // Came in over the websocket from another user.
    public boolean fromScoketGiftData;
    // Sent to the author of a topic post.
    public boolean fromSubject;

    public AudienceGift() {
    }

    /**
     * Two entries are equal when they show the same gift (same gift id).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudienceGift)) {
            return false;
        }
        AudienceGift other = (AudienceGift) o;
        if (gift == null || other.gift == null) {
            return gift == other.gift;
        }
        return gift.id == other.gift.id;
    }

    @Override
    public int hashCode() {
        return gift == null ? 0 : gift.id;
    }
}
