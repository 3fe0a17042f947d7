package com.base.danmaku;

import com.priviren.model.User;

/**
 * One item of the danmaku (scrolling comment) layer.
 */
public class DanmakuItem {

    // 0 = gift notice.
    public int type;
    public String userId;
    public String userName;
    public int gender;
    public String gift_action;
    public String text;
    public int giftId;
    public User.HonoursData honoursData;
    public String coverUrl;
    public User toUserInfo;

    public DanmakuItem() {
    }
}
