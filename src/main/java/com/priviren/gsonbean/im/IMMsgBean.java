/*
 * One message inside an IM envelope: ids for the message, sender and receiver as strings, the
 * type, the content, a jump target, the creation time, a display string for that time, the
 * delivery state and a local id. msgId, fromUserId, toUserId and msgType start as empty strings,
 * while tips, localMsgId, content and jump start null. The getters for the string fields rewrite
 * stored "null" or "NULL" text to an empty string, as ContentBean's do.
 */
package com.priviren.gsonbean.im;

import com.priviren.gsonbean.BaseBean;

/**
 * 会话消息包裹
 */
public class IMMsgBean extends BaseBean {

    private String msgId = "";
    private String fromUserId = "";
    private String toUserId = "";
    private String msgType = "";//"text":文本,"audio":语音,"gift":礼物,"systopic":系统帖子推送,"dueChat":2v2过期,"sysnotify":3v4过期,"image","video"
    private ContentBean content;
    private JumpBean jump;

    private long createTime; //消息时间
    private String tips; //消息时间转化字串
    /**
     * Numbered like IMBean's IM_STATUS_ constants; setState takes any int, with no range check.
     */
    private int state; //0:未读,1:已读,2:已播放,3:发送中,4:发送失败,5:已发送,6:发送中被屏蔽
    private String localMsgId;                //本地消息id

    public IMMsgBean() {
        super();
    }

    /**
     * Leaves content and jump null, so they must be set through setContent and setJump. A null
     * argument stays null and replaces the empty-string default.
     */
    public IMMsgBean(String msgId, String fromUserId, String toUserId, String msgType, long createTime, String tips, int state, String localMsgId) {
        this.msgId = msgId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.msgType = msgType;
        this.createTime = createTime;
        this.tips = tips;
        this.state = state;
        this.localMsgId = localMsgId;
    }

    /**
     * A "NULL" local id reads as "", but a real null still reads as null, so callers comparing ids
     * handle both.
     */
    public String getLocalMsgId() {
        if ("null".equals(localMsgId) || "NULL".equals(localMsgId)) {
            localMsgId = "";
        }
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public String getMsgId() {
        if ("null".equals(msgId) || "NULL".equals(msgId)) {
            msgId = "";
        }
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromUserId() {
        if ("null".equals(fromUserId) || "NULL".equals(fromUserId)) {
            fromUserId = "";
        }
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        if ("null".equals(toUserId) || "NULL".equals(toUserId)) {
            toUserId = "";
        }
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getMsgType() {
        if ("null".equals(msgType) || "NULL".equals(msgType)) {
            msgType = "";
        }
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public JumpBean getJump() {
        return jump;
    }

    public void setJump(JumpBean jump) {
        this.jump = jump;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTips() {
        if ("null".equals(tips) || "NULL".equals(tips)) {
            tips = "";
        }
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes the fields directly, so the getter rewrites are not applied, and content and jump
     * appear only when set. With only the defaults it gives msgId='', fromUserId='', toUserId='',
     * msgType='', createTime=0, tips='null', state=0, localMsgId='null'}.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("msgId='" + msgId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", msgType='" + msgType + '\'');
        if (content != null) {
            sb.append(", content=" + content.toString());
        }
        if (jump != null) {
            sb.append(", jump=" + jump.toString());
        }
        sb.append(", createTime=" + createTime +
                ", tips='" + tips + '\'' +
                ", state=" + state +
                ", localMsgId='" + localMsgId + '\'' +
                '}');
        return sb.toString();
    }
}
