/*
 * Holds one gift event as public fields, with the users it mentions, and turns it into a
 * GiftTextMessage by finding the sender and receiver records in that list by id.
 */
package com.priviren.gsonbean;

import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.Gift;
import com.priviren.model.msg.bean.GiftTextMessage;

import java.util.List;

public class GiftTextWebscoketBean {
    public String msgType;//信息类型
    public boolean ondisplay;
    public long roomId = 0;//房间ID
    public Gift gift;//礼物信息
    public int fromUserId;//送出礼物的用户ID
    public int toUserId;//收到礼物的用户ID
    public int amount;//礼物数量
    public int giftId;//礼物ID
    public List<Users> users; //用户信息

    /**
     * Returns null when users or gift is null, or when either id has no match. The fromUserId test
     * runs first, so fromUserId 7 with toUserId 7 leaves no receiver and returns null. If an id
     * repeats, the last match wins.
     */
    public GiftTextMessage toGiftTextMessage() {
        GiftTextMessage msg = null;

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
                msg = new GiftTextMessage(fromUser, toUser, roomId, gift, ondisplay);
            }
        }
        return msg;

    }

}
