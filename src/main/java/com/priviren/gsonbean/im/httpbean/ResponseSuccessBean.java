/*
 * Wraps one successful IM response: the message type, the message, and the sender's and receiver's
 * profiles, all taken by the constructor and readable through accessors.
 */
package com.priviren.gsonbean.im.httpbean;

import com.priviren.gsonbean.BaseBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;

public class ResponseSuccessBean extends BaseBean {

    /**
     * errorcode and errormsg are not set by the constructor and have no getter or setter in this
     * class.
     */
    private int errorcode;
    private String errormsg;
    private String msgType;       // msg的类型，结合msg里面的type
    private IMMsgBean msg;               // 每一条消息
    private IMUserBean fromUserBean;      // 发送者的信息
    private IMUserBean toUserBean;        // 接收者的信息


    /**
     * Stores the given objects as they are, so the message and user beans are shared with the
     * caller.
     */
    public ResponseSuccessBean(String msgType, IMMsgBean msg, IMUserBean fromUserBean, IMUserBean toUserBean) {
        this.msgType = msgType;
        this.msg = msg;
        this.fromUserBean = fromUserBean;
        this.toUserBean = toUserBean;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public IMMsgBean getMsg() {
        return msg;
    }

    public void setMsg(IMMsgBean msg) {
        this.msg = msg;
    }

    public IMUserBean getFromUserBean() {
        return fromUserBean;
    }

    public void setFromUserBean(IMUserBean fromUserBean) {
        this.fromUserBean = fromUserBean;
    }

    public IMUserBean getToUserBean() {
        return toUserBean;
    }

    public void setToUserBean(IMUserBean toUserBean) {
        this.toUserBean = toUserBean;
    }

    @Override
    public String toString() {
        // Calls toString on msg and on both user beans, so all three must be non-null or this
        // throws NullPointerException.
        return "ResponseSuccessBean{" +
                "msgType='" + msgType + '\'' +
                ", msg=" + msg.toString() +
                ", fromUserBean=" + fromUserBean.toString() +
                ", toUserBean=" + toUserBean.toString() +
                '}';
    }
}
