package com.priviren.model.msg.bean;

/**
 * IM message built on ActionMessage. It adds a creation time, id and type, none of which have
 * setters.
 */
public class IMMessage extends ActionMessage {

    private long msgCreateTime;

    private String msgId;          //消息id
    private String mstType;        //消息类型
    /**
     * IM消息的构造方法
     *
     * @param strIMFromUserId 发起方
     * @param strIMToUserId   接收方
     * @param createTime      消息创建时间
     * @param msgId           消息id
     * @param mstType         消息类型
     * @param desc            消息文本
     */
    public IMMessage(String strIMFromUserId, String strIMToUserId, long createTime, String msgId, String mstType, String desc) {
        super(strIMFromUserId, strIMToUserId, desc);
        this.msgCreateTime = createTime;
        this.msgId = msgId;
        this.mstType = mstType;
    }

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    /**
     * Overwrites the inherited actionType field and leaves the stored mstType unchanged.
     */
    public void setMessageActionType(String mType) {
        this.actionType = mType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMstType() {
        return mstType;
    }


}
