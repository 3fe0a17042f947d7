/*
 * Like ResponseSuccessBean, wraps one IM response with its message type, message, sender and
 * receiver. Here the error code and error message are also taken by the constructor and exposed
 * through getters and setters.
 */
package com.priviren.gsonbean.im.httpbean;

import com.priviren.gsonbean.BaseBean;
import com.priviren.gsonbean.im.IMMsgBean;
import com.priviren.gsonbean.im.IMUserBean;

public class ResponseSuccessTwoBean extends BaseBean {

    private int errorcode;      // 错误码
    private String errormsg;        // 错误信息
    private String msgType;       // msg的类型，结合msg里面的type
    private IMMsgBean msg;               // 每一条消息
    private IMUserBean fromUserBean;      // 发送者的信息
    private IMUserBean toUserBean;        // 接收者的信息


    /**
     * Stores all six values as given, with no checks; the message and user beans stay shared with
     * the caller.
     */
    public ResponseSuccessTwoBean(int errorcode, String errormsg, String msgType, IMMsgBean msg, IMUserBean fromUserBean, IMUserBean toUserBean) {
        this.errorcode = errorcode;
        this.errormsg = errormsg;
        this.msgType = msgType;
        this.msg = msg;
        this.fromUserBean = fromUserBean;
        this.toUserBean = toUserBean;
    }

    /**
     * The error code is a plain int, so an unset value reads as 0.
     */
    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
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
        // msg, fromUserBean and toUserBean are dereferenced here, so each must be non-null.
        // errormsg and msgType may be null and then print as null.
        return "ResponseSuccessTwoBean{" +
                "errorcode=" + errorcode +
                ", errormsg='" + errormsg + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msg=" + msg.toString() +
                ", fromUserBean=" + fromUserBean.toString() +
                ", toUserBean=" + toUserBean.toString() +
                '}';
    }
}
