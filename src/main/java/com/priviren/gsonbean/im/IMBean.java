/*
 * Outer IM message envelope: a type string, the IMMsgBean message and the IMUserBean users. It
 * declares delivery status codes 0 to 6 and message type codes in string and int form. The two
 * sets do not line up one to one: syshint has only a string, and IM_TYPE_SYSVALUE (9) only an int.
 * getMsgType turns stored "null" or "NULL" text into an empty string.
 */
package com.priviren.gsonbean.im;

import com.priviren.gsonbean.BaseBean;

/**
 * IM消息实体类
 */
public class IMBean extends BaseBean {
    //发送消息过程中的状态
    public static final int IM_STATUS_UNREAD = 0;// 未读
    /**
     * Same numbering that the state field of IMMsgBean lists in its comment.
     */
    public static final int IM_STATUS_READ = 1;// 已读
    public static final int IM_STATUS_PLAYED = 2;// 已播放
    public static final int IM_STATUS_SENDING = 3;// 发送中
    public static final int IM_STATUS_SENDFAIL = 4;// 发送失败
    public static final int IM_STATUS_SENT = 5;// 已发送
    public static final int IM_STATUS_BAN = 6;// 发送中被屏蔽

    //消息类型(msgType)
    public static final String IM_TYPE_TEXT_CONTENT = "text";//文字
    /**
     * String codes for msgType. The int codes 0 to 8 below follow the same order, from text = 0 to
     * systime = 8.
     */
    public static final String IM_TYPE_AUDIO_CONTENT = "audio";//语音
    public static final String IM_TYPE_GIFT_CONTENT = "gift";//礼物
    public static final String IM_TYPE_SYSTOPIC_CONTENT = "systopic";//系统推送帖子
    public static final String IM_TYPE_DUECHAT_CONTENT = "dueChat";  //2v2过期
    public static final String IM_TYPE_SYSNOTIFY_CONTENT = "sysnotify";  // 3v4过期
    public static final String IM_TYPE_IMAGE_CONTENT = "image";
    public static final String IM_TYPE_VIDEO_CONTENT = "video";
    public static final String IM_TYPE_SYSTIME_CONTENT = "systime";
    public static final String IM_TYPE_SYSHINT_CONTENT = "syshint";  //提示文字
    /**
     * No method in this class converts between these int codes and the string codes.
     */
    public static final int IM_TYPE_TEXT = 0;   //文字
    public static final int IM_TYPE_AUDIO = 1;  //音频
    public static final int IM_TYPE_GIFT = 2;   //礼物
    public static final int IM_TYPE_SYSTOPIC = 3; //系统帖子推送
    public static final int IM_TYPE_DUECHAT = 4; //2v2过期
    public static final int IM_TYPE_SYSNOTIFY = 5; //3v4过期
    public static final int IM_TYPE_IMAGE = 6; //图片
    public static final int IM_TYPE_VIDEO = 7;  //视频
    public static final int IM_TYPE_SYSTIME = 8;  //IM时间消息
    public static final int IM_TYPE_SYSVALUE = 9; //逻辑消息


    private String msgType; //"text":文本,"audio":语音,"gift":礼物,"systopic":系统帖子推送,"dueChat":2v2过期,"sysnotify":3v4过期,"image","video"
    private IMMsgBean msg;
    private IMUserBean users;


    /**
     * A real null is returned unchanged. Only the text forms are rewritten, and the rewrite is
     * stored in the field.
     */
    public String getMsgType() {
        if ("null".equals(msgType) || "NULL".equals(msgType)) {
            msgType = "";
        }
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

    public IMUserBean getUsers() {
        return users;
    }

    public void setUsers(IMUserBean users) {
        this.users = users;
    }

    public IMBean() {
        super();
    }

    public IMBean(String msgType, IMMsgBean msg, IMUserBean users) {
        this.msgType = msgType;
        this.msg = msg;
        this.users = users;
    }
}
