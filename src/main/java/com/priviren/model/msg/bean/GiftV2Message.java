/*
 * Carries a gift event of type "gift" with sender, receiver, gift, count and several numeric ids,
 * exposed through plain accessors. toAudienceGift copies the sender, gift, amount, honours and
 * receiver into an AudienceGift stamped with the current time. The ids are stored separately from
 * the Users and Gift objects, and nothing here keeps them in step.
 */
package com.priviren.model.msg.bean;

import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;

public class GiftV2Message extends AbstractMessage {

    public Users createrUsers;
    public Users toUsers;
    public Gift gift;
    public long liveId;
    public int amount;
    public int fromUserId;
    public int toUserId;
    private int imGiftFromUserId;
    /**
     * Stored apart from gift.id; setGiftId does not touch the Gift object.
     */
    private int giftId;

    public GiftV2Message(Users createrUsers, Users toUsers, Gift gift, long liveId, int amount, int fromUserId, int toUserId, int imGiftFromUserId, int giftId) {
        super("gift");
        this.createrUsers = createrUsers;
        this.toUsers = toUsers;
        this.gift = gift;
        this.liveId = liveId;
        this.amount = amount;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.imGiftFromUserId = imGiftFromUserId;
        this.giftId = giftId;
    }

    public String getLiveId() {
        return liveId + "";
    }

    /**
     * Returns the sender id as a string, e.g. 42 becomes "42", while getToUserId returns the raw
     * int.
     */
    public String getFromUserId() {
        return fromUserId + "";
    }

    public Users getCreaterUsers() {
        return createrUsers;
    }

    public void setCreaterUsers(Users createrUsers) {
        this.createrUsers = createrUsers;
    }

    public Users getToUsers() {
        return toUsers;
    }

    public void setToUsers(Users toUsers) {
        this.toUsers = toUsers;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getImGiftFromUserId() {
        return imGiftFromUserId;
    }

    public void setImGiftFromUserId(int imGiftFromUserId) {
        this.imGiftFromUserId = imGiftFromUserId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * Unlike the conversions in GiftTextMessage, nothing here checks createrUsers for null, so it
     * must be set before calling.
     */
    public AudienceGift toAudienceGift() {
        AudienceGift audienceGift = new AudienceGift();
        audienceGift.fromUser = createrUsers.toUserBean();
        audienceGift.gift = gift;
        audienceGift.amount = amount;
        HonoursData honoursData = createrUsers.getHonoursData();
        if (honoursData != null) {
            audienceGift.honoursData = honoursData.toUserHonoursData();
        }
        // The time is taken when the conversion runs, not when the message was created, so
        // converting twice gives different times.
        audienceGift.time = System.currentTimeMillis();
        // The receiver is passed as the Users object itself, while the sender is converted with
        // toUserBean.
        audienceGift.toUserInfo = toUsers;
        return audienceGift;
    }
}
