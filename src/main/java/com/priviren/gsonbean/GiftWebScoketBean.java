/*
 * Holds a gift event and builds a GiftV2Message from it. Alongside the matched sender and receiver
 * records, the message gets the amount, both raw ids, the gift id and a separately set
 * imGiftFromUserId.
 */
package com.priviren.gsonbean;

import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.Gift;
import com.priviren.model.msg.bean.GiftV2Message;

import java.util.List;

public class GiftWebScoketBean {
    public String msgType;//信息类型
    public String version;
    public long roomId = 0;//房间ID
    public long msgId; //礼物的msgId
    public Gift gift;//礼物信息
    public int fromUserId;//送出礼物的用户ID
    public int toUserId;//收到礼物的用户ID
    public int amount;//礼物数量
    public int giftId;//礼物ID
    public List<Users> users; //用户信息
    /**
     * Private with accessors, unlike the public fields. It stays 0 unless setImGiftFromUserId is
     * called before toGiftV2Message.
     */
    private int imGiftFromUserId;

    public int getImGiftFromUserId() {
        return imGiftFromUserId;
    }

    public void setImGiftFromUserId(int imGiftFromUserId) {
        this.imGiftFromUserId = imGiftFromUserId;
    }

    /**
     * Null unless users and gift are non-null and both ids are found. The fromUserId test comes
     * first, so equal sender and receiver ids give no receiver and a null result.
     */
    public GiftV2Message toGiftV2Message() {
        GiftV2Message msg = null;
        if (users != null) {
            Users fromUser = null;
            Users toUser = null;
            for (Users item : users) {
                if (item.id == fromUserId) {
                    fromUser = item;
                } else if (item.id == toUserId) {
                    toUser = item;
                }
            }
            if (fromUser != null && toUser != null && gift != null) {
                msg = new GiftV2Message(fromUser, toUser, gift, roomId, amount, fromUserId, toUserId, imGiftFromUserId, giftId);
            }
        }
        return msg;
    }

}
