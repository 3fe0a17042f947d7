/*
 * Holds a gift event tagged "gift-text" and converts it for display: toDanmakuItem builds a
 * DanmakuItem and toTextMessage builds a chat TextMessage, both from the same sender, gift and
 * receiver fields. Each conversion returns null unless both createrUsers and gift are set, so
 * callers must check the result.
 */
package com.priviren.model.msg.bean;

import com.base.danmaku.DanmakuItem;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.Gift;
import com.priviren.model.User;

public class GiftTextMessage extends AbstractMessage {
    //创建者
    public Users createrUsers;
    public Users toUsers;
    public long liveId;
    public Gift gift;
    public boolean ondisplay;

    public GiftTextMessage(Users createrUsers, Users toUsers, long liveId, Gift gift, boolean ondisplay) {
        super("gift-text");
        this.createrUsers = createrUsers;
        this.toUsers = toUsers;
        this.liveId = liveId;
        this.gift = gift;
        this.ondisplay = ondisplay;
    }

    /**
     * Renders the numeric id as text, e.g. 1024 becomes "1024".
     */
    public String getLiveId() {
        return liveId + "";
    }

    public DanmakuItem toDanmakuItem() {
        DanmakuItem danmakuItem = null;
        if (createrUsers != null && gift != null) {
            danmakuItem = new DanmakuItem();
            danmakuItem.type = 0;
            danmakuItem.userId = createrUsers.getId();
            danmakuItem.userName = createrUsers.displayName;
            danmakuItem.gender = User.parseGenderFromStr(createrUsers.gender);
            danmakuItem.gift_action = gift.gift_action;
            danmakuItem.text = gift.desc;
            danmakuItem.giftId = gift.id;
            HonoursData honoursData = createrUsers.getHonoursData();
            if (honoursData != null) {
                danmakuItem.honoursData = honoursData.toUserHonoursData();
            }
            danmakuItem.coverUrl = createrUsers.coverUrl;
            // toUsers is read without a null check, so it must be set whenever createrUsers and
            // gift are.
            danmakuItem.toUserInfo = toUsers.toUserBean();
        }
        return danmakuItem;
    }

    public TextMessage toTextMessage() {
        TextMessage textMessage = null;
        if (createrUsers != null && gift != null) {
            HonoursData honoursData = createrUsers.getHonoursData();
            // Uses the TextMessage constructor that carries the receiver and gift action;
            // ondisplay is not passed on, and a missing honours record becomes null.
            textMessage = new TextMessage(createrUsers.getId(), createrUsers.displayName, gift.desc,
                    User.parseGenderFromStr(createrUsers.gender), createrUsers.coverUrl,
                    liveId + "", gift.id,
                    (honoursData != null ? honoursData.toUserHonoursData() : null),
                    toUsers, gift.gift_action);
        }
        return textMessage;
    }
}
